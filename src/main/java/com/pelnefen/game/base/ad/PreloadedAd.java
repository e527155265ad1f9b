/*
 * Starts loading a video ad as soon as it is built and acts as that ad's listener itself. A
 * finished load marks it loaded, while a failure or a dismissal hands it to AdPreloader.drop.
 */
package com.pelnefen.game.base.ad;

import android.content.Context;

import com.pelnefen.game.base.ad.bean.AdConfig;

/** An ad SDK source's video loading ahead of its showing; whoever shows it takes its listener over. */
public class PreloadedAd implements IVideoAdListener {
    final AdConfig config;
    final boolean landscape;
    private final BaseVideoAd videoAd;
    boolean loaded;

    PreloadedAd(Context context, AdConfig config, boolean landscape) {
        this.config = config;
        this.landscape = landscape;
        // Orientation code 2 is asked for in landscape and 1 otherwise; because this object is the
        // listener, load results reach the callbacks below.
        videoAd = AdManager.getInstance().createVideoAd(context, config, null, landscape ? 2 : 1, this);
        videoAd.load();
    }

    public BaseVideoAd getVideoAd() {
        return videoAd;
    }

    @Override
    public void onAdLoaded(String platform, int count) {
        loaded = true;
    }

    @Override
    public void onFailed(String platform, String errMsg) {
        AdPreloader.drop(this);
    }

    @Override
    public void onDismissed(String platform) {
        AdPreloader.drop(this);
    }
}
