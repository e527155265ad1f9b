package com.pelnefen.game.base.ad;

import android.content.Context;

/** The ads' configuration for a game; none until the ads are set up ([SDK-ADS-1]). */
public abstract class AdManager {
    public static boolean tmTaskEnabled;

    private static AdManager instance;

    public static AdManager getInstance() {
        return instance;
    }

    public abstract void loadConfig();

    public abstract void getTmTaskList(Context context);
}
