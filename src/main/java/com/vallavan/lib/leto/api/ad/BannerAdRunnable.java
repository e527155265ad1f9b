/*
 * Makes a fetched ad the banner's current ad, on the UI thread. For the one platform whose answer
 * carries a fallback SDK ad, it builds a type 1 config from the fallback's platform, app id and
 * position id, and loads it through AdManager with the banner's listener. Otherwise it wraps the
 * fetched bean in an MgcBannerAd that counts as loaded at once. Either way it then rebuilds the
 * report URLs with an origin, asks the banner to show and saves the bean as JSON under a fixed
 * key.
 */
package com.vallavan.lib.leto.api.ad;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.vallavan.lib.leto.api.ad.banner.MgcBannerAd;
import com.pelnefen.game.base.ad.AdManager;
import com.pelnefen.game.base.ad.bean.AdConfig;
import com.pelnefen.game.base.ad.bean.mgc.FallbackAd;
import com.pelnefen.game.base.util.LetoFileUtil;

public class BannerAdRunnable implements Runnable{
    public final BannerAdCallback callback;
    public BannerAdRunnable(BannerAdCallback callback){this.callback = callback;}
    @Override
    public void run() {
        int origin;

        // The platform match ignores case. If the platform matches but no fallbackAd came with the
        // answer, the fetched ad is used as is.
        if ("yike".equalsIgnoreCase(callback.config.getPlatform()) && callback.banner.adBean.fallbackAd != null) {
            final AdConfig config = new AdConfig();

            config.setType(1);
            FallbackAd fallbackAd = callback.banner.adBean.fallbackAd;
            String platform = fallbackAd.platform;
            String appId = fallbackAd.appId;
            String posId = fallbackAd.posId;
            config.setPlatform(platform);
            config.setApp_id(appId);
            config.setBanner_pos_id(posId);
            // posId keeps the requested config's position id, while appId becomes the fallback's
            // app id only once its SDK is found.
            callback.banner.adBean.posId = callback.config.getBanner_pos_id();
            // Origin 3 marks the fallback path in the report URLs; the other path passes the
            // config id.
            origin = 3;
            boolean adSdkFounded = false;
            if (!TextUtils.isEmpty(platform)) {

                // The banner's context must be an Activity for both this check and createBannerAd.
                boolean founded = AdManager.getInstance().isAdSdkAvailable(platform, (Activity) BannerAd.getContext(callback.banner), config);
                if (founded) {
                    adSdkFounded = true;
                    if (callback.banner.ad != null) {
                        callback.banner.ad.destroy();
                        callback.banner.ad = null;
                    }
                    // adLoaded is set once the fallback ad's listener reports onAdLoaded.
                    callback.banner.ad = AdManager.getInstance().createBannerAd((Activity) BannerAd.getContext(callback.banner), config, callback.banner.adContainer, callback.banner.orientation, callback.banner.adListener);
                    callback.banner.ad.mAdViewProvder = callback.banner.adViewProvider;
                    callback.banner.ad.load();
                    // Marked as an SDK ad, so the listener reports its exposures and clicks, and
                    // given a fixed platform string.
                    callback.banner.adBean.finalAdFrom = 2;
                    callback.banner.adBean.platform = "toutiao";

                }

            }

            // When the fallback SDK is unavailable the next config is tried, and this ad is
            // neither reported, shown nor saved.
            if (!adSdkFounded) {
                AdManager.getInstance().markAdResult(false);
                if (!AdManager.getInstance().isAdConfigExhausted()) {
                    callback.banner.requestAd();
                } else {
                    BannerAd.handleLoadFailure(callback.banner);
                }
                return;
            }

            callback.banner.adBean.appId = appId;
        } else {
            if (callback.banner.ad != null) {
                callback.banner.ad.destroy();
                callback.banner.ad = null;
            }
            callback.banner.ad = new MgcBannerAd(BannerAd.getContext(callback.banner), callback.banner.adContainer, callback.config, callback.banner.orientation, callback.banner.adListener, callback.banner.adBean);
            ((MgcBannerAd) callback.banner.ad).setAdViewProvider(callback.banner.adViewProvider);
            // The fetched ad counts as loaded here, so triggerShowAd below displays it at once if
            // show was already called.
            callback.banner.adLoaded = true;
            callback.banner.loading = false;

            callback.banner.adBean.finalAdFrom = 1;
            callback.banner.adBean.platform = callback.config.platform;
            callback.banner.adBean.appId = callback.config.getApp_id();
            callback.banner.adBean.posId = callback.config.getBanner_pos_id();
            origin = callback.config.id;
        }
        // Must follow the adBean updates above, because the report URLs are built from its appId
        // and posId.
        BannerAd.initReportUrls(callback.banner, origin);
        BannerAd.triggerShowAd(callback.banner);
        LetoFileUtil.saveJson(BannerAd.getContext(callback.banner), new Gson().toJson(callback.banner.adBean), "AD_" + "BANNER");



    }
}
