package com.pelnefen.game.base.ad;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.text.TextUtils;

import com.pelnefen.game.base.ad.bean.AdConfig;
import com.pelnefen.game.base.util.DensityUtil;
import com.vallavan.lib.leto.config.AppConfig;

/** What ads can be had ahead of time: the ad SDK source's video, loaded before it is shown. */
public class AdPreloader {
    private static AdPreloader instance;
    private static PreloadedAd video;

    private final Context context;

    private AdPreloader(Context context) {
        this.context = context;
    }

    public static synchronized AdPreloader getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new AdPreloader(context.getApplicationContext());
        }
        return instance;
    }

    /** Feed ads come from an ad SDK: enabled while the ad policy has an SDK source. */
    public boolean isFeedAdEnabled() {
        return AdManager.getInstance() != null && AdManager.getInstance().getSdkAdConfig() != null;
    }

    /** A feed ad's size in px. */
    public Point getFeedAdSize() {
        return new Point(DensityUtil.dip2px(context, AdManager.FEED_WIDTH), DensityUtil.dip2px(context, AdManager.FEED_HEIGHT));
    }

    /** The video loaded for this source, handed over once; null when there is none. */
    public PreloadedAd getPreloadedAd(AdConfig config, AppConfig appConfig) {
        if (video == null || !video.loaded || video.config != config) {
            return null;
        }
        PreloadedAd ad = video;
        video = null;
        return ad;
    }

    public static boolean isVideoPreloaded(boolean landscape) {
        return video != null && video.loaded && video.landscape == landscape;
    }

    /** Loads the ad SDK source's video, for the screen's orientation now, unless one is there. */
    public static void preloadVideoIfNeeded() {
        AdConfig config = AdManager.getInstance() == null ? null : AdManager.getInstance().getSdkAdConfig();
        if (video == null && instance != null && config != null && !TextUtils.isEmpty(config.video_pos_id)) {
            boolean landscape = instance.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
            video = new PreloadedAd(instance.context, config, landscape);
        }
    }

    /** An interstitial can be shown at once: the ad SDK source (which loads it at once) has an interstitial slot. */
    public static boolean isInterstitialPreloaded() {
        AdConfig config = AdManager.getInstance() == null ? null : AdManager.getInstance().getSdkAdConfig();
        return config != null && !TextUtils.isEmpty(config.interstitial_pos_id);
    }

    static void drop(PreloadedAd ad) {
        if (video == ad) {
            video = null;
        }
    }
}
