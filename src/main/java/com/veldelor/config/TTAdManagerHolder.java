/*
 * Stateless static wrapper over the ad SDK's entry points.
 */
package com.veldelor.config;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

/**
 * 穿山甲广告SDK：App启动时初始化，之后用get()拿TTAdManager
 */
public class TTAdManagerHolder {

    public static TTAdManager get() {
        // Delegates to the SDK on every call, so init must have run first.
        return TTAdSdk.getAdManager();
    }

    public static void init(Context context) {
        TTAdSdk.init(context);
    }
}
