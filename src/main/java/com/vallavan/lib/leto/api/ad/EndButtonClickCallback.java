/*
 * Handles the router result for the end-of-video button, which VideoCompletionListener uses when a
 * yike ad has no end html, url or image. parent.parent is the VideoPreparedListener that holds the
 * presenter, context and ad listener. Opening reports a click to the listener. It then downloads
 * or opens the app for adActionType 2, and otherwise shows the ext.endbuttonurl landing page
 * unless landing pages are disabled.
 */
package com.vallavan.lib.leto.api.ad;

import com.vallavan.lib.leto.api.ad.view.AdClickRouter;
import com.vallavan.lib.leto.api.ad.view.LandingPageView;
import com.vallavan.lib.leto.api.constant.Constant;
import com.pelnefen.game.base.ad.LetoAd;

public class EndButtonClickCallback implements AdClickRouter.AdClickRouterListener {
    public final VideoCompletionListener parent;

    public EndButtonClickCallback(VideoCompletionListener reference) {
        this.parent = reference;
    }

    @Override
    public void onOpen() {
        if (null != parent.parent.adListener) {
            parent.parent.adListener.onClick();
        }

        if (parent.parent.presenter.adBean.adActionType == 2) {
            parent.parent.presenter.openOrDownload(parent.parent.context);

        } else {
            // 广告开关判断
            if (!LetoAd.isDisableLandingPage()) {
                // Any landing page the presenter already holds is closed first, so only one stays
                // open.
                if (null != parent.parent.presenter.landingPageView) {
                    parent.parent.presenter.landingPageView.close();
                    parent.parent.presenter.landingPageView = null;
                }
                parent.parent.presenter.landingPageView = new LandingPageView();
                // 落地页请求地址创建
                parent.parent.presenter.landingPageView.show(parent.parent.context, parent.parent.presenter.adBean.video.ext.endbuttonurl,
                        Constant.yk_type_url, new EndButtonLandingCallback(this));
            }

        }
    }

    @Override
    public void onClose() {

    }
}
