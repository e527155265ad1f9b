/*
 * Listens to the landing page that the yike branch of VideoAdClickListener opens for
 * alternateClickUrl. Opening from the page downloads or opens the app for adActionType 2, or hands
 * the url to an external viewer, and leaves the video paused. Closing the page resumes the video
 * the click paused: the countdown restarts from the saved remainingMs and isPaused clears.
 */
package com.vallavan.lib.leto.api.ad;

import android.content.Intent;
import android.net.Uri;

import com.vallavan.lib.leto.api.ad.view.LandingPageView;

/**
 * 视频点击按钮在落地页点击打开，关闭的回调处理
 */
public class VideoAdClickCallback implements LandingPageView.LandingPageListener {
    public final VideoAdClickListener parent;

    public VideoAdClickCallback(VideoAdClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onOpen() {
        if (parent.presenter.adBean.adActionType == 2) {
            parent.presenter.openOrDownload(parent.context);
        } else {
            Uri uri = Uri.parse(parent.presenter.adBean.alternateClickUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // 用可以接受网页类型数据的浏览器处理该intent对象
            if (intent.resolveActivity(parent.context.getPackageManager()) != null) {
                parent.context.startActivity(intent);
            }
        }

    }

    @Override
    public void onClose() {
        // Acts only when the click had paused a playing video; otherwise playback state is left as
        // it is.
        if (parent.presenter.isPaused) {
            if (null != parent.presenter.countDownTimer) {
                parent.presenter.countDownTimer.cancel();
            }
            parent.presenter.startCountDown(parent.presenter.remainingMs);
            parent.presenter.videoView.start();
            parent.presenter.isPaused = false;
        }
    }
}
