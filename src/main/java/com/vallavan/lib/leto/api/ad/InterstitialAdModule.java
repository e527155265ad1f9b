/*
 * Handles four interstitial calls, named in the annotation, over InterstitialAd objects kept in a
 * map by the id each reports after create. create parses the JSON config, builds the ad and stores
 * it. destroy, load and show find the ad by the adId field (0 when absent), answer with a
 * not-found message if it is missing, and otherwise call the matching method. Every call answers 0
 * on success and 1 on any thrown error.
 */
package com.vallavan.lib.leto.api.ad;

import android.content.Context;

import com.vallavan.lib.leto.api.AbsModule;
import com.vallavan.lib.leto.api.LetoApi;
import com.vallavan.lib.leto.interfaces.IApiCallback;
import com.vallavan.lib.leto.interfaces.ILetoContainer;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

@LetoApi(names = {
        "InterstitialAd_create", "InterstitialAd_show",
        "InterstitialAd_load", "InterstitialAd_destroy"})
public class InterstitialAdModule extends AbsModule {


    // A second ad that reports the same id replaces the earlier entry in the map.
    public Map<Integer, InterstitialAd> ads;

    public InterstitialAdModule(ILetoContainer container) {
        super(container);
        // Only this constructor sets _appConfig; the Context constructor leaves it as the base
        // class set it.
        this._appConfig = container.getAppConfig();
        this.ads = new HashMap<>();
    }

    public InterstitialAdModule(Context context) {
        super(context);
        this.ads = new HashMap<>();
    }

    public void create(String service, String data, IApiCallback callback) {
        // Any error, including malformed JSON, is answered as a failure.
        try {
            JSONObject cfg = new JSONObject(data);
            InterstitialAd interstitialAd = new InterstitialAd(getLetoContainer());
            interstitialAd.create(cfg);
            ads.put(interstitialAd.getAdId(), interstitialAd);
            JSONObject retData = new JSONObject();
            retData.put("adId", interstitialAd.getAdId());
            handlerCallBackResult(callback, service, 0, retData);
        } catch (Throwable error) {
            handlerCallBackResult(callback, service, 1, null);
        }
    }

    public void destroy(String service, String data, IApiCallback callback) {
        try {
            JSONObject cfg = new JSONObject(data);
            int adId = cfg.optInt("adId", 0);
            InterstitialAd interstitialAd = ads.get(adId);
            if (interstitialAd == null) {
                // The not-found answer goes straight to the callback through packageResultData,
                // with code 1.
                callback.onResult(packageResultData("广告不存在", 1, null));
                return;
            }
            interstitialAd.destroy();
            // Removed only after destroy returns; if destroy throws, the entry stays and the call
            // answers 1.
            ads.remove(adId);
            handlerCallBackResult(callback, service, 0, null);
        } catch (Throwable error) {
            handlerCallBackResult(callback, service, 1, null);
        }
    }

    public void load(String service, String data, IApiCallback callback) {
        try {
            JSONObject cfg = new JSONObject(data);
            int adId = cfg.optInt("adId", 0);
            InterstitialAd interstitialAd = ads.get(adId);
            if (interstitialAd == null) {
                callback.onResult(packageResultData("广告不存在", 1, null));
                return;
            }
            interstitialAd.load();
            handlerCallBackResult(callback, service, 0, null);
        } catch (Throwable error) {
            handlerCallBackResult(callback, service, 1, null);
        }
    }

    public void show(String service, String data, IApiCallback callback) {
        try {
            JSONObject cfg = new JSONObject(data);
            int adId = cfg.optInt("adId", 0);
            InterstitialAd interstitialAd = ads.get(adId);
            if (interstitialAd == null) {
                callback.onResult(packageResultData("广告不存在", 1, null));
                return;
            }
            interstitialAd.show();
            handlerCallBackResult(callback, service, 0, null);
        } catch (Throwable error) {
            handlerCallBackResult(callback, service, 1, null);
        }
    }
}
