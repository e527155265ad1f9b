package com.pelnefen.game.base.ad;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.pelnefen.game.base.ad.bean.AdConfig;
import com.pelnefen.game.base.ad.bean.MgcAdNewPolicy;
import com.pelnefen.game.base.ad.net.AdPolicyRequest;
import com.pelnefen.game.base.ad.sdk.SdkAd;
import com.pelnefen.game.base.util.DensityUtil;
import com.vallavan.lib.leto.trace.LetoTrace;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The ad sources of the ad policy, in the policy's order (each strategy's rank, adstrategy), and
 * the banner waterfall's place in them; makes the ads of the ad SDK platforms.
 */
public class AdManager {
    private static final String TAG = "AdManager";
    public static boolean tmTaskEnabled;

    private static AdManager instance;

    private final Context context;
    private List<AdConfig> adConfigs = new ArrayList<>();
    private int adConfigIndex;

    private AdManager(Context context) {
        this.context = context;
    }

    public static void init(Context context) {
        instance = new AdManager(context.getApplicationContext());
    }

    public static AdManager getInstance() {
        return instance;
    }

    /** Fetches the ad policy; on an error the sources stay as they were. */
    public void loadConfig() {
        AdPolicyRequest.loadAdPolicy(context, new AdPolicyRequest.PolicyCallback() {
            @Override
            public void onPolicy(MgcAdNewPolicy policy) {
                List<AdConfig> configs = new ArrayList<>();
                if (policy.adstrategyinfo != null) {
                    policy.adstrategyinfo.sort(Comparator.comparingInt(s -> s.adstrategy));
                    for (MgcAdNewPolicy.AdStragtegy strategy : policy.adstrategyinfo) {
                        configs.add(toAdConfig(strategy));
                    }
                }
                adConfigs = configs;
                adConfigIndex = 0;
            }

            @Override
            public void onError(String code, String msg) {
                LetoTrace.w(TAG, "ad policy: " + msg);
            }
        });
    }

    /** A strategy's slots: Ads.type 1 banner, 2 video, 3 interstitial, 4 feed. */
    private static AdConfig toAdConfig(MgcAdNewPolicy.AdStragtegy strategy) {
        AdConfig config = new AdConfig();
        config.id = strategy.id;
        config.type = strategy.jointype;
        config.platform = strategy.name;
        config.app_id = strategy.SDKKEY;
        if (strategy.ads != null) {
            for (MgcAdNewPolicy.AdStragtegy.Ads ads : strategy.ads) {
                if (!TextUtils.isEmpty(ads.url)) {
                    config.url = ads.url;
                }
                if (ads.type == 1) {
                    config.banner_pos_id = ads.posId;
                    config.bannerToken = ads.token;
                } else if (ads.type == 2) {
                    config.video_pos_id = ads.posId;
                    config.videoToken = ads.token;
                } else if (ads.type == 3) {
                    config.interstitial_pos_id = ads.posId;
                } else if (ads.type == 4) {
                    config.feed_pos_id = ads.posId;
                }
            }
        }
        return config;
    }

    public List<AdConfig> getAdConfigs() {
        return adConfigs;
    }

    /** The sources with a banner slot: API networks, and ad SDKs this app has. */
    private List<AdConfig> getBannerConfigs() {
        List<AdConfig> banners = new ArrayList<>();
        for (AdConfig config : adConfigs) {
            boolean source = config.type == 2 || config.type == 1 && isAdSdkAvailable(config.platform, null, config);
            if (source && !TextUtils.isEmpty(config.banner_pos_id)) {
                banners.add(config);
            }
        }
        return banners;
    }

    /** The next banner source, or null when all were tried. */
    public AdConfig getNextAdConfig(int width, int height) {
        List<AdConfig> banners = getBannerConfigs();
        return adConfigIndex < banners.size() ? banners.get(adConfigIndex++) : null;
    }

    public void resetAdConfigIndex() {
        adConfigIndex = 0;
    }

    public boolean isAdConfigExhausted() {
        return adConfigIndex >= getBannerConfigs().size();
    }

    public void markAdResult(boolean success) {
        LetoTrace.d(TAG, "banner source " + adConfigIndex + (success ? " shown" : " failed"));
    }

    /** The first source of an ad SDK this app has, or null. */
    public AdConfig getSdkAdConfig() {
        for (AdConfig config : adConfigs) {
            if (config.type == 1 && isAdSdkAvailable(config.platform, null, config)) {
                return config;
            }
        }
        return null;
    }

    public boolean isAdSdkAvailable(String platform, Activity activity, AdConfig config) {
        return SdkAd.PLATFORM.equalsIgnoreCase(platform);
    }

    public BaseAd createBannerAd(Activity activity, AdConfig config, ViewGroup container, int orientation, IAdListener listener) {
        return createSdkAd(activity, config, container, orientation, listener, config.banner_pos_id, 320, 50);
    }

    public BaseAd createInterstitialAd(Context context, AdConfig config, ViewGroup container, int orientation, IAdListener listener) {
        return createSdkAd(context, config, container, orientation, listener, config.interstitial_pos_id, 300, 250);
    }

    public BaseAd createFeedAd(Context context, AdConfig config, ViewGroup container, IAdListener listener) {
        return createSdkAd(context, config, container, 1, listener, config.feed_pos_id, 320, 180);
    }

    /** The platform's ad of the size in dp, or null when the app has no SDK of that platform. */
    private BaseAd createSdkAd(Context context, AdConfig config, ViewGroup container, int orientation, IAdListener listener, String posId, int width, int height) {
        if (!isAdSdkAvailable(config.platform, null, config)) {
            return null;
        }
        return new SdkAd(context, container, config, orientation, listener, posId, DensityUtil.dip2px(context, width), DensityUtil.dip2px(context, height));
    }

    /** The TM task list; comes with the TM ads ([SDK-ADS-2]). */
    public void getTmTaskList(Context context) {
    }
}
