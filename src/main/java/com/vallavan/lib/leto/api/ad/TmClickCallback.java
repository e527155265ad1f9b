/*
 * Reacts to the AdClickRouter started by the tm branch of VideoAdClickListener, acting on the
 * presenter and context held by that listener. On open, adActionType 2 leads to openOrDownload
 * followed by a resume of playback the click had paused. Other types open alternateClickUrl in any
 * activity that can view it. On close, paused playback resumes.
 */
package com.vallavan.lib.leto.api.ad;

import android.content.Intent;
import android.net.Uri;

import com.vallavan.lib.leto.api.ad.view.AdClickRouter;

/**
 * tm 平台广告按钮打开后处理的回调动作
 */
class TmClickCallback implements AdClickRouter.AdClickRouterListener {
    public final VideoAdClickListener parent;

    public TmClickCallback(VideoAdClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onOpen() {
        if (parent.presenter.adBean.adActionType == 2) {
            parent.presenter.openOrDownload(parent.context);
            if (parent.presenter.isPaused) {
                // The old countdown is cancelled before a new one starts from the remainingMs
                // saved at the pause, so two timers never update the same view.
                if (null != parent.presenter.countDownTimer) {
                    parent.presenter.countDownTimer.cancel();
                }
                parent.presenter.startCountDown(parent.presenter.remainingMs);
                parent.presenter.videoView.start();
                parent.presenter.isPaused = false;
            }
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
