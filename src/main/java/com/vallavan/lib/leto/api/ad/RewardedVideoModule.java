/*
 * Keeps the game's rewarded videos in a map keyed by adId, so one game can hold several at once.
 * create makes or reuses a video, and load, show and destroy all go through one lookup that fails
 * for an unknown adId. The activity's result, resume, pause and destroy callbacks are passed to
 * every video in the map.
 */
package com.vallavan.lib.leto.api.ad;

import android.content.Context;
import android.content.Intent;

import com.vallavan.lib.leto.api.AbsModule;
import com.vallavan.lib.leto.api.LetoApi;
import com.vallavan.lib.leto.interfaces.IApiCallback;
import com.vallavan.lib.leto.interfaces.ILetoContainer;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

/**
 * Serves a game's rewarded videos: create (adId) makes one, load, show and destroy by adId. The
 * screens a video starts answer here (onActivityResult), and the game's pause and resume reach a
 * playing video.
 */
@LetoApi(names = {"RewardedVideoAd_create", "RewardedVideoAd_load", "RewardedVideoAd_show", "RewardedVideoAd_destroy"})
public class RewardedVideoModule extends AbsModule {
    // Holds only videos that create stored and destroy has not removed; lookups that miss here
    // fail.
    private final Map<Integer, RewardedVideoAdModule> ads = new HashMap<>();

    public RewardedVideoModule(Context context) {
        super(context);
    }

    public RewardedVideoModule(ILetoContainer container) {
        super(container);
    }

    public void create(String service, String data, IApiCallback callback) throws Exception {
        JSONObject options = new JSONObject(data);
        // A create that repeats a known adId, or gives none (0), reuses that video and calls init
        // on it again.
        RewardedVideoAdModule ad = ads.get(options.optInt("adId", 0));
        if (ad == null) {
            ad = new RewardedVideoAdModule(this, getLetoContainer().getAppConfig());
        }
        ad.init(options);
        // The key is the id the video reports after init, and the game gets that same id back, so
        // later calls find it.
        ads.put(ad.getAdId(), ad);
        JSONObject result = new JSONObject();
        result.put("adId", ad.getAdId());
        handlerCallBackResult(callback, service, 0, result);
    }

    public void load(String service, String data, IApiCallback callback) throws Exception {
        on(service, data, callback, RewardedVideoAdModule::load);
    }

    public void show(String service, String data, IApiCallback callback) throws Exception {
        on(service, data, callback, RewardedVideoAdModule::show);
    }

    public void destroy(String service, String data, IApiCallback callback) throws Exception {
        on(service, data, callback, ad -> {
            ad.destroy();
            ads.remove(ad.getAdId());
        });
    }

    /** Acts on the video of data's adId; an unknown one is answered "广告不存在", as an unknown interstitial is. */
    private void on(String service, String data, IApiCallback callback, Consumer<RewardedVideoAdModule> action) throws Exception {
        // A call without an adId looks for video 0.
        RewardedVideoAdModule ad = ads.get(new JSONObject(data).optInt("adId", 0));
        if (ad == null) {
            // This failure is answered at once on the caller's thread, while answers that succeed
            // are posted to the main thread.
            callback.onResult(packageResultData("广告不存在", 1, null));
            return;
        }
        action.accept(ad);
        // The action runs first, so a destroy has already removed the video before the game hears
        // success.
        handlerCallBackResult(callback, service, 0, null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each video gets the result, and AbsModule.takeRequest can tell which one started that
        // screen.
        for (RewardedVideoAdModule ad : ads.values()) {
            ad.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onResume() {
        for (RewardedVideoAdModule ad : ads.values()) {
            ad.resume();
        }
    }

    @Override
    public void onPause() {
        for (RewardedVideoAdModule ad : ads.values()) {
            ad.pause();
        }
    }

    @Override
    public void onDestroy() {
        for (RewardedVideoAdModule ad : ads.values()) {
            ad.destroy();
        }
    }
}
