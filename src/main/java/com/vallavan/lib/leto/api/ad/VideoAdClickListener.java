/*
 * Handles taps on the action button that bindView wires up, choosing a branch by the ad config's
 * platform. yike and tm ads whose finalAdFrom is not 3 get their own handling and return early.
 * All other ads, including those with finalAdFrom 3, fall through to the default branch.
 * Non-download branches route the click, pause the video while saving the remaining time, and
 * report the click through reportClick, which sends only once. The matching callbacks resume
 * playback later.
 */
package com.vallavan.lib.leto.api.ad;

import android.content.Context;
import android.view.View;

import com.vallavan.lib.leto.api.ad.view.AdClickRouter;
import com.vallavan.lib.leto.api.ad.view.LandingPageView;
import com.vallavan.lib.leto.api.constant.Constant;
import com.pelnefen.game.base.ad.LetoAd;

/**
 * 视频广告按钮点击监听器
 */
class VideoAdClickListener implements View.OnClickListener {

    public final VideoAdPresenter presenter;
    public final Context context;

    public VideoAdClickListener(VideoAdPresenter presenter, Context context) {
        this.presenter = presenter;
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        // yike 平台分支
        if (presenter.adConfig != null && "yike".equalsIgnoreCase(presenter.adConfig.getPlatform())) {
            // finalAdFrom 3 skips this branch and ends in the default branch below.
            if (presenter.adBean.finalAdFrom != 3) {
                // 下载类广告
                if (presenter.adBean.adActionType == 2) {
                    // The yike download path returns without calling reportClick.
                    presenter.openOrDownload(context);
                } else {
                    // 常规广告处理（跳转落地页）
                    if (!LetoAd.isDisableLandingPage()) {
                        presenter.landingPageView = new LandingPageView();
                        // VideoAdClickCallback resumes playback when this page closes.
                        presenter.landingPageView.show(context, presenter.adBean.alternateClickUrl,
                                Constant.yk_type_url, new VideoAdClickCallback(this));
                        // 暂停视频播放
                        if (presenter.videoView.isPlaying()) {
                            // Saved before pausing so a resume can continue the countdown; for
                            // example, a 30000 ms video paused at 18000 leaves 12000 ms.
                            presenter.remainingMs = presenter.videoDurationMs - presenter.videoView.getCurrentPosition();
                            if (null != presenter.countDownTimer) {
                                presenter.countDownTimer.cancel();
                            }
                            // isPaused tells the close callbacks that there is playback to resume.
                            presenter.isPaused = true;
                            presenter.videoView.pause();
                        }
                    }
                    // 报告点击事件
                    presenter.reportClick();
                }
                return;
            }
        }

        // tm 平台分支
        if (presenter.adConfig != null && "tm".equalsIgnoreCase(presenter.adConfig.getPlatform())) {
            if (presenter.adBean.finalAdFrom != 3) {
                // 下载类广告
                if (presenter.adBean.adActionType == 2) {
                    presenter.openOrDownload(context);
                } else {
                    // Without ext no router runs, but the video still pauses and the click is
                    // still reported.
                    if (null != presenter.adBean.video.ext) {
                        new AdClickRouter().route(context, presenter.adBean, new TmClickCallback(this));
                    }
                    // 暂停视频播放
                    if (presenter.videoView.isPlaying()) {
                        presenter.remainingMs = presenter.videoDurationMs - presenter.videoView.getCurrentPosition();
                        if (null != presenter.countDownTimer) {
                            presenter.countDownTimer.cancel();
                        }
                        presenter.isPaused = true;
                        presenter.videoView.pause();
                    }
                    // 报告点击事件
                    presenter.reportClick();
                }
                return;
            }
        }

        // 默认处理分支
        if (null != presenter.adBean.video.ext) {
            // DefaultClickCallback handles the router's open and close events for this branch.
            new AdClickRouter().route(context, presenter.adBean, new DefaultClickCallback(this));
        }
        // 暂停视频播放
        if (presenter.videoView.isPlaying()) {
            presenter.remainingMs = presenter.videoDurationMs - presenter.videoView.getCurrentPosition();
            if (null != presenter.countDownTimer) {
                presenter.countDownTimer.cancel();
            }
            presenter.isPaused = true;
            presenter.videoView.pause();
        }
        // 报告点击事件
        presenter.reportClick();
    }
}
