/*
 * Takes an interstitial from loading through showing to closing, using two flags: loaded, set when
 * the SDK reports a load, and showRequested, set by show. show loads when there is no ad, and the
 * ad is displayed once both flags hold, whether the load finishes before or after the request.
 * Closing, failing or destroying drops the ad and resets both flags, so the next show starts a new
 * load.
 */
package com.vallavan.lib.leto.api.ad;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.pelnefen.game.base.ad.AdManager;
import com.pelnefen.game.base.ad.BaseAd;
import com.pelnefen.game.base.ad.IAdListener;
import com.pelnefen.game.base.ad.bean.AdConfig;
import com.vallavan.lib.leto.interfaces.ILetoContainer;

import org.json.JSONObject;

/**
 * A game's interstitial ad, from the ad policy's ad SDK source, shown over the game (a dimmed
 * layer) until it is closed. The game hears onAppInterstitialAdLoad, onAppInterstitialAdError and
 * onAppInterstitialAdClose {adId}.
 */
public class InterstitialAd implements IAdListener {
    private final ILetoContainer container;
    private final FrameLayout layer;
    private int adId;
    private BaseAd ad;
    private boolean loaded;
    private boolean showRequested;

    public InterstitialAd(ILetoContainer container) {
        this.container = container;
        layer = new FrameLayout(container.getLetoContext());
        // A semi-transparent black layer; because it is clickable, it takes the taps that would
        // otherwise reach the game beneath it.
        layer.setBackgroundColor(0x99000000);
        layer.setClickable(true);
    }

    public void create(JSONObject config) {
        adId = config.optInt("adId", 0);
    }

    public int getAdId() {
        return adId;
    }

    public void load() {
        AdConfig config = AdManager.getInstance().getSdkAdConfig();
        if (config == null) {
            // With no ad config, the failure goes through onFailed, so the game hears
            // onAppInterstitialAdError just as it does for an SDK failure.
            onFailed("", "no interstitial ad source");
            return;
        }
        Context context = container.getLetoContext();
        ad = AdManager.getInstance().createInterstitialAd(context, config, layer, context.getResources().getConfiguration().orientation, this);
        ad.load();
    }

    public void show() {
        // Set before load, so onAdLoaded, which may come later, knows to display.
        showRequested = true;
        if (ad == null) {
            load();
        } else if (loaded) {
            // An ad that exists but has not loaded yet is left alone; onAdLoaded will display it.
            display();
        }
    }

    private void display() {
        // The layer is added only once; the host context has to be an Activity here.
        if (layer.getParent() == null) {
            ((Activity) container.getLetoContext()).addContentView(layer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
        ad.show();
    }

    public void destroy() {
        if (ad != null) {
            ad.destroy();
        }
        close();
    }

    /** Done with this ad: a later show() loads another. */
    private void close() {
        ad = null;
        loaded = false;
        showRequested = false;
        if (layer.getParent() != null) {
            ((ViewGroup) layer.getParent()).removeView(layer);
        }
    }

    private void notify(String event, String errMsg) {
        JSONObject data = new JSONObject();
        try {
            data.put("adId", adId);
            if (errMsg != null) {
                data.put("errMsg", errMsg);
            }
        } catch (Exception e) {
            // adId and a string always fit
        }
        container.notifyServiceSubscribeHandler(event, data.toString(), 0);
    }

    @Override
    public void onAdLoaded(String platform, int count) {
        loaded = true;
        notify("onAppInterstitialAdLoad", null);
        if (showRequested) {
            display();
        }
    }

    @Override
    public void onFailed(String platform, String errMsg) {
        // State is reset before the event goes out, so a listener that calls show again gets a
        // fresh load instead of the failed ad.
        close();
        notify("onAppInterstitialAdError", errMsg);
    }

    @Override
    public void onDismissed(String platform) {
        close();
        notify("onAppInterstitialAdClose", null);
    }
}
