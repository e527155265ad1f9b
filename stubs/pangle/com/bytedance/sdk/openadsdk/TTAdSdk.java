// Stand-in for the Pangle ad SDK (not the real SDK): ads are local placeholders; nothing is fetched or reported.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.util.Log;

public class TTAdSdk {
    private static TTAdManager sAdManager;

    /** Call once from Application.onCreate. */
    public static TTAdManager init(Context context) {
        Log.i("TTAdSdk", "stand-in for " + context.getPackageName() + ": placeholder ads, no network");
        sAdManager = new TTAdManager();
        return sAdManager;
    }

    /** The manager made by init, or null before it. */
    public static TTAdManager getAdManager() {
        return sAdManager;
    }
}
