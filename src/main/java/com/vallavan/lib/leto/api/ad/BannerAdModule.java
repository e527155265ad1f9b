/*
 * Keeps each of the game's banners in a map by ad id and routes the create, show, hide and destroy
 * calls to it; every call except create first looks the banner up by the params' adId. Answers go
 * out through handlerCallBackResult on the main thread, and the banners report their events back
 * through this module as their AdPage.
 */
package com.vallavan.lib.leto.api.ad;

import android.content.Context;

import com.vallavan.lib.leto.api.AbsModule;
import com.vallavan.lib.leto.api.LetoApi;
import com.vallavan.lib.leto.interfaces.IApiCallback;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/** Serves a game's banners: create (adId, adIntervals, style) loads one; show, hide, destroy by adId. */
@LetoApi(names = {"BannerAd_create", "BannerAd_show", "BannerAd_hide", "BannerAd_destroy"})
public class BannerAdModule extends AbsModule implements AdPage {
    private final Map<Integer, BannerAd> banners = new HashMap<>();

    public BannerAdModule(Context context) {
        super(context);
    }

    public void create(String service, String data, IApiCallback callback) throws Exception {
        BannerAd banner = new BannerAd(this, getLetoContainer().getAppConfig());
        banner.applyConfig(new JSONObject(data));
        // A second create with an id already in use replaces the earlier banner and destroys it,
        // so the map holds one banner per id.
        BannerAd old = banners.put(banner.getAdId(), banner);
        if (old != null) {
            old.destroy();
        }
        JSONObject result = new JSONObject();
        // The page gets the id back, e.g. {"adId":3,"errMsg":"BannerAd_create:ok"}.
        result.put("adId", banner.getAdId());
        handlerCallBackResult(callback, service, 0, result);
    }

    public void show(String service, String data, IApiCallback callback) throws Exception {
        BannerAd banner = find(data, callback);
        if (banner != null) {
            banner.show();
            handlerCallBackResult(callback, service, 0, null);
        }
    }

    public void hide(String service, String data, IApiCallback callback) throws Exception {
        BannerAd banner = find(data, callback);
        if (banner != null) {
            banner.hide();
            handlerCallBackResult(callback, service, 0, null);
        }
    }

    public void destroy(String service, String data, IApiCallback callback) throws Exception {
        BannerAd banner = find(data, callback);
        if (banner != null) {
            banner.destroy();
            // Removed after it is destroyed, so a later show or hide of this id is answered as
            // unknown.
            banners.remove(banner.getAdId());
            handlerCallBackResult(callback, service, 0, null);
        }
    }

    /** The banner of data's adId; an unknown one is answered "广告不存在", as an unknown interstitial is. */
    private BannerAd find(String data, IApiCallback callback) throws Exception {
        // A missing adId reads as 0. The unknown-banner answer uses the fixed message as its name,
        // giving errMsg "广告不存在:fail", and the caller then sends nothing more.
        BannerAd banner = banners.get(new JSONObject(data).optInt("adId", 0));
        if (banner == null) {
            callback.onResult(packageResultData("广告不存在", 1, null));
        }
        return banner;
    }

    @Override
    public void notifyServiceSubscribeHandlerInUi(final String event, final JSONObject data) {
        // runOnUiThread runs the call at once on the main thread and posts it from any other
        // thread.
        runOnUiThread(() -> notifyServiceSubscribeHandler(event, data));
    }

    @Override
    public void onDestroy() {
        for (BannerAd banner : banners.values()) {
            banner.destroy();
        }
    }
}
