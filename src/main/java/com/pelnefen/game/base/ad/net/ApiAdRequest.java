/*
 * Picks the API network from the ad source's platform, matched without regard to case. Any other
 * platform fails at once with code -1 and a message naming it.
 */
package com.pelnefen.game.base.ad.net;

import android.content.Context;

import com.pelnefen.game.base.ad.bean.AdConfig;

/** Loads a video ad from the API network the ad source names. */
public class ApiAdRequest {
    public static void loadVideoAd(Context context, AdConfig config, IAdCallback callback) {
        if ("adview".equalsIgnoreCase(config.platform)) {
            AdViewApi.loadAdViewVideo(context, config.app_id, config.video_pos_id, callback);
        } else if ("yike".equalsIgnoreCase(config.platform)) {
            YikeAdRequest.loadYikeVideo(context, config, callback);
        } else {
            callback.onFail(-1, "unknown ad platform " + config.platform);
        }
    }
}
