/*
 * Runs when the video reaches its end: it reports the final checkpoint and the VAST complete
 * stage, shows an end screen and marks the presenter completed. For yike ads whose finalAdFrom is
 * not 3, the end screen is picked in this order: end html in a landing page, end url in an
 * external viewer, end image in a landing page, and finally the ext end button through
 * AdClickRouter. Other ads only load ext.endimgurl as the video background. The completion flags
 * set last let the progress handler swap the countdown for the replay view.
 */
package com.vallavan.lib.leto.api.ad;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;

import com.vallavan.lib.leto.api.ad.view.AdClickRouter;
import com.vallavan.lib.leto.api.ad.view.LandingPageView;
import com.vallavan.lib.leto.api.constant.Constant;
import com.pelnefen.game.base.ad.LetoAd;
import com.pelnefen.game.base.util.GlideUtil;

public class VideoCompletionListener implements MediaPlayer.OnCompletionListener{


    public final VideoPreparedListener parent;

    public VideoCompletionListener(VideoPreparedListener parent) {
        this.parent = parent;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // Without ad data nothing is reported and the completion flags stay unchanged.
        if(null == parent.presenter.adBean || null== parent.presenter.adBean.video){
            return;
        }
        // 上报播放结束
        parent.presenter.reportCheckpoint(1);
        // Stage 2 sets trackerIndex to 3, so no stage fires again until reset.
        parent.presenter.reportTracker(2);

        if (null != parent.presenter.adConfig && "yike".equalsIgnoreCase(parent.presenter.adConfig.getPlatform()) && parent.presenter.adBean.finalAdFrom != 3) {
            if (!TextUtils.isEmpty(parent.presenter.adBean.video.endhtml)) {
                // Closes a landing page left from an earlier click, so only one is held.
                if (null != parent.presenter.landingPageView) {
                    parent.presenter.landingPageView.close();
                    parent.presenter.landingPageView = null;
                }

                // When landing pages are disabled, the end html is skipped entirely and no
                // fallback is tried.
                if (!LetoAd.isDisableLandingPage()) {
                    parent.presenter.landingPageView = new LandingPageView();
                    parent.presenter.landingPageView.show(parent.context, parent.presenter.adBean.video.endhtml,
                            Constant.yk_type_html, new EndHtmlCallback(this));
                }

            } else if (!TextUtils.isEmpty(parent.presenter.adBean.video.endurl)) {
                Uri uri = Uri.parse(parent.presenter.adBean.video.endurl);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // 用可以接受网页类型数据的浏览器处理该intent对象
                if (intent.resolveActivity(parent.context.getPackageManager()) != null) {
                    parent.context.startActivity(intent);
                }
            } else if (!TextUtils.isEmpty(parent.presenter.adBean.video.endimg)) {

                if (null != parent.presenter.landingPageView) {
                    parent.presenter.landingPageView.close();
                    parent.presenter.landingPageView = null;
                }

                if (!LetoAd.isDisableLandingPage()) {
                    parent.presenter.landingPageView = new LandingPageView();
                    parent.presenter.landingPageView.show(parent.context, parent.presenter.adBean.video.endimg,
                            Constant.yk_type_image, new EndImageCallback(this));
                }
            } else {
                if (null != parent.presenter.adBean.video.ext) {
                    new AdClickRouter().route(parent.context, parent.presenter.adBean, new EndButtonClickCallback(this));
                }
            }
        } else {
            // The context is cast to Activity so the image load can be skipped once the page is
            // destroyed.
            if (null != parent.presenter.adBean.video.ext && !TextUtils.isEmpty(parent.presenter.adBean.video.ext.endimgurl) &&
                    null != parent.context && !((Activity) parent.context).isDestroyed()) {
                // 设置结束图
                GlideUtil.loadImageResource(parent.context, parent.presenter.adBean.video.ext.endimgurl, new EndImageLoadListener(this));
            }
        }
        parent.presenter.completeCount++;
        // playState 3 is the value later macros substitute for __TYPE__.
        parent.presenter.playState = 3;
        parent.presenter.isStarted = false;
        parent.presenter.isPaused = false;
        // The progress handler reads isCompleted on its next tick to hide the countdown and show
        // the replay view.
        parent.presenter.isCompleted = true;
    }
}
