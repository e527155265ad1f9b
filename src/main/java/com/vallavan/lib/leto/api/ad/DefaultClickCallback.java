/*
 * Reacts to the outcome of the AdClickRouter started in the default branch of
 * VideoAdClickListener, working on the shared VideoAdPresenter reached through that listener. When
 * the router opens, download-type ads (adActionType 2) go to openOrDownload and playback then
 * resumes if the click paused it. Other ads open alternateClickUrl in any activity that can view
 * it. Closing resumes paused playback the same way.
 */
package com.vallavan.lib.leto.api.ad;

import android.content.Intent;
import android.net.Uri;

import com.vallavan.lib.leto.api.ad.view.AdClickRouter;

/**
 * 默认按钮打开后处理的回调策略
 */
class DefaultClickCallback implements AdClickRouter.AdClickRouterListener {
    public final VideoAdClickListener parent;

    public DefaultClickCallback(VideoAdClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onOpen() {
        // 广告类型处理 - 下载类广告
        if (parent.presenter.adBean.adActionType == 2) {
            parent.presenter.openOrDownload(parent.context);

            // 恢复视频播放状态
            if (parent.presenter.isPaused) {
                if (null != parent.presenter.countDownTimer) {
                    parent.presenter.countDownTimer.cancel();
                }
                // Restarts the countdown from the remainingMs saved when the click paused the
                // video, after cancelling the old timer so only one countdown ticks.
                parent.presenter.startCountDown(parent.presenter.remainingMs);
                parent.presenter.videoView.start();
                parent.presenter.isPaused = false;
            }
        }
        // 广告类型处理 - 跳转落地页
        else {
            Uri uri = Uri.parse(parent.presenter.adBean.alternateClickUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // The intent is started only when some activity resolves it, so a device with no
            // viewer leaves the click without effect instead of throwing.
            if (intent.resolveActivity(parent.context.getPackageManager()) != null) {
                parent.context.startActivity(intent);
            }
        }
    }

    @Override
    public void onClose() {
        // 关闭落地页后恢复视频播放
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
