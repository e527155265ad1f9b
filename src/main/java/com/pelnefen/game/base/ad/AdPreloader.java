package com.pelnefen.game.base.ad;

import android.content.Context;

/** What ads can be had ahead of time. */
public class AdPreloader {
    private static AdPreloader instance;

    private AdPreloader() {
    }

    public static synchronized AdPreloader getInstance(Context context) {
        if (instance == null) {
            instance = new AdPreloader();
        }
        return instance;
    }

    /** Feed ads come from an ad SDK: enabled while the ad policy has an SDK source. */
    public boolean isFeedAdEnabled() {
        return AdManager.getInstance() != null && AdManager.getInstance().getSdkAdConfig() != null;
    }
}
