package com.vallavan.lib.leto.api.adext;

import android.content.Context;

import com.pelnefen.game.base.ad.AdManager;
import com.pelnefen.game.base.ad.BaseAd;
import com.pelnefen.game.base.ad.IAdListener;
import com.pelnefen.game.base.ad.bean.AdConfig;
import com.vallavan.lib.leto.api.ApiContainer;

/** A feed ad (an ad inside a view or dialog) from the ad policy's ad SDK source; it tells the listener once it is loaded. */
public class FeedAd implements IAdListener {
    private final int adId;
    private final FeedAdView view;
    private final ApiContainer.IApiResultListener listener;
    private BaseAd ad;

    public FeedAd(Context context, int adId, ApiContainer.IApiResultListener listener) {
        this.adId = adId;
        this.listener = listener;
        view = new FeedAdView(context);
        AdConfig config = AdManager.getInstance().getSdkAdConfig();
        if (config == null) {
            onFailed("", "no feed ad source");
        } else {
            ad = AdManager.getInstance().createFeedAd(context, config, view, this);
            ad.load();
        }
    }

    public FeedAdView getView() {
        return view;
    }

    public int getAdId() {
        return adId;
    }

    public void destroy() {
        if (ad != null) {
            ad.destroy();
        }
        view.removeFromSuperview();
    }

    @Override
    public void onAdLoaded(String platform, int count) {
        ad.show();
        listener.onApiSuccess(ApiContainer.ApiName.LOAD_FEED_AD, adId);
    }

    @Override
    public void onFailed(String platform, String errMsg) {
        listener.onApiFailed(ApiContainer.ApiName.LOAD_FEED_AD, false);
    }

    @Override
    public void onDismissed(String platform) {
        view.removeFromSuperview();
    }
}
