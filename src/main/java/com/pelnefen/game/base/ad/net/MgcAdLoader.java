/*
 * Routes a banner request by the source's platform, matched case-insensitively: AdView gets only
 * the app id and banner slot, Yike the whole source, anything else fails with -1.
 */
package com.pelnefen.game.base.ad.net;

import android.content.Context;

import com.pelnefen.game.base.ad.bean.AdConfig;

/** Loads a banner from the API network the ad source names. */
public class MgcAdLoader {
    public static void load(Context context, AdConfig config, IAdCallback callback) {
        if ("adview".equalsIgnoreCase(config.platform)) {
            AdViewApi.loadAdViewBanner(context, config.app_id, config.banner_pos_id, callback);
        } else if ("yike".equalsIgnoreCase(config.platform)) {
            YikeAdRequest.loadYikeBanner(context, config, callback);
        } else {
            callback.onFail(-1, "unknown ad platform " + config.platform);
        }
    }
}
