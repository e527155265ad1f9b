/*
 * Listens to the landing page opened by EndButtonClickCallback; parent.parent.parent walks back
 * through EndButtonClickCallback and VideoCompletionListener to the VideoPreparedListener. Opening
 * reports a click, then downloads or opens the app for adActionType 2, or else hands
 * alternateClickUrl to any activity that can view it. Closing does nothing.
 */
package com.vallavan.lib.leto.api.ad;

import android.content.Intent;
import android.net.Uri;

import com.vallavan.lib.leto.api.ad.view.LandingPageView;

public class EndButtonLandingCallback implements LandingPageView.LandingPageListener {
    public final EndButtonClickCallback parent;

    public EndButtonLandingCallback(EndButtonClickCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onOpen() {
        if (null != parent.parent.parent.adListener) {
            parent.parent.parent.adListener.onClick();
        }
        if (parent.parent.parent.presenter.adBean.adActionType == 2) {
            parent.parent.parent.presenter.openOrDownload(parent.parent.parent.context);
        } else {
            Uri uri = Uri.parse(parent.parent.parent.presenter.adBean.alternateClickUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // 用可以接受网页类型数据的浏览器处理该intent对象
            if (intent.resolveActivity(parent.parent.parent.context.getPackageManager()) != null) {
                parent.parent.parent.context.startActivity(intent);
            }
        }
    }

    @Override
    public void onClose() {

    }
}
