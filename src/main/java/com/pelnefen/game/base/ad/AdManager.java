package com.pelnefen.game.base.ad;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.pelnefen.game.base.ad.bean.AdConfig;
import com.pelnefen.game.base.ad.bean.MgcAdNewPolicy;
import com.pelnefen.game.base.ad.bean.adview.AdViewAdResult;
import com.pelnefen.game.base.ad.bean.mgc.MgcAdBean;
import com.pelnefen.game.base.ad.net.AdPolicyRequest;
import com.pelnefen.game.base.ad.net.IAdCallback;
import com.pelnefen.game.base.ad.sdk.SdkAd;
import com.pelnefen.game.base.ad.util.AdViewUtil;
import com.pelnefen.game.base.util.DensityUtil;
import com.vallavan.lib.leto.api.adpush.PushAppManager;
import com.vallavan.lib.leto.trace.LetoTrace;

import app.http.Volley;
import app.http.client.HttpResponseListener;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The ad sources of the ad policy, in the policy's order (each strategy's rank, adstrategy), and
 * the banner and video waterfalls' places in them; makes the ads of the ad SDK platforms; the TM
 * network's videos, tasks and reports (at the TM source's url, action=...).
 */
public class AdManager {
    private static final String TAG = "AdManager";
    public static boolean tmTaskEnabled;

    private static AdManager instance;

    private final Context context;
    private List<AdConfig> adConfigs = new ArrayList<>();
    private int adConfigIndex;
    private int videoAdIndex;
    private List<MgcAdBean> tmTasks = new ArrayList<>();
    public static final int FEED_WIDTH = 320;
    public static final int FEED_HEIGHT = 180;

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
                for (AdConfig config : configs) {
                    if (config.type == 8) {
                        PushAppManager.getInstance().load(context);
                    }
                }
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
                    config.skipVideoNum = ads.skip_ad_time;
                    config.task_success_coins = ads.task_success_coins;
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

    /** The sources with a banner slot (API networks, and ad SDKs this app has), or a video slot (any source but an SDK the app lacks). */
    private List<AdConfig> getSlotConfigs(boolean video) {
        List<AdConfig> list = new ArrayList<>();
        for (AdConfig config : adConfigs) {
            boolean source = config.type == 1 ? isAdSdkAvailable(config.platform, null, config) : video || config.type == 2;
            if (source && !TextUtils.isEmpty(video ? config.video_pos_id : config.banner_pos_id)) {
                list.add(config);
            }
        }
        return list;
    }

    private List<AdConfig> getBannerConfigs() {
        return getSlotConfigs(false);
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

    /** The video source the waterfall is at, or null when all were tried. */
    public AdConfig getVideoAdConfig(boolean horizontal) {
        List<AdConfig> videos = getSlotConfigs(true);
        return videoAdIndex < videos.size() ? videos.get(videoAdIndex) : null;
    }

    public int getVideoAdIndex() {
        return videoAdIndex;
    }

    public void setVideoAdIndex(int index) {
        videoAdIndex = index;
    }

    public void resetVideoAdIndex() {
        videoAdIndex = 0;
    }

    /** A failed source passes the waterfall on to the next; a good one keeps its place. */
    public void updateVideoAdIndex(boolean success) {
        if (!success) {
            videoAdIndex++;
        }
    }

    /** Whether every video source was tried. */
    public boolean isLastVideoAd() {
        return videoAdIndex >= getSlotConfigs(true).size();
    }

    /** The ads a finished task lets the user skip: those of the video source it came from. */
    public int getSkipAdNum() {
        AdConfig config = getVideoAdConfig(false);
        return config == null ? 0 : config.getSkipVideoNum();
    }

    /** Starts the platform's SDK for the source; false when the app has no SDK of that platform. */
    public boolean initAdPlatform(String platform, Activity activity, AdConfig config) {
        return isAdSdkAvailable(platform, activity, config);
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
        return createSdkAd(context, config, container, 1, listener, config.feed_pos_id, FEED_WIDTH, FEED_HEIGHT);
    }

    /** The platform's rewarded video (its landscape slot for orientation 2, when it has one). */
    public BaseVideoAd createVideoAd(Context context, AdConfig config, ViewGroup container, int orientation, IVideoAdListener listener) {
        String posId = orientation == 2 && !TextUtils.isEmpty(config.video_horizontal_pos_id) ? config.video_horizontal_pos_id : config.video_pos_id;
        return createSdkAd(context, config, container, orientation, listener, posId, 0, 0);
    }

    /** The platform's ad of the size in dp (a video without a container fills the screen), or null when the app has no SDK of that platform. */
    private SdkAd createSdkAd(Context context, AdConfig config, ViewGroup container, int orientation, IAdListener listener, String posId, int width, int height) {
        if (!isAdSdkAvailable(config.platform, null, config)) {
            return null;
        }
        return new SdkAd(context, container, config, orientation, listener, posId, DensityUtil.dip2px(context, width), DensityUtil.dip2px(context, height));
    }

    /** Fetches the TM network's download tasks, kept for the video slot's TM download sources. */
    public void getTmTaskList(Context context) {
        tm("tasks", new IAdCallback() {
            @Override
            public void onSuccess(List<MgcAdBean> ads) {
                tmTasks = ads;
            }

            @Override
            public void onFail(int code, String msg) {
                LetoTrace.w(TAG, "TM tasks: " + msg);
            }
        });
    }

    public void checkTmTaskList(Context context) {
        getTmTaskList(context);
    }

    /** Tells TM the first task was done; it leaves the list. */
    public void submitTmTaskList(Context context) {
        if (!tmTasks.isEmpty()) {
            tm("submit&adId=" + tmTasks.remove(0).adId, null);
        }
    }

    public void loadTmVideoAd(Context context, IAdCallback callback) {
        tm("video", callback);
    }

    /** The kept tasks, or those TM gives now. */
    public void loadTmDownloadAd(Context context, final IAdCallback callback) {
        if (!tmTasks.isEmpty()) {
            callback.onSuccess(tmTasks);
            return;
        }
        tm("tasks", new IAdCallback() {
            @Override
            public void onSuccess(List<MgcAdBean> ads) {
                tmTasks = ads;
                callback.onSuccess(ads);
            }

            @Override
            public void onFail(int code, String msg) {
                callback.onFail(code, msg);
            }
        });
    }

    public void reportShow(Context context) {
        tm("show", null);
    }

    public void reportExposure(Context context) {
        tm("exposure", null);
    }

    public void reportDownloadStart(Context context) {
        tm("download_start", null);
    }

    public void reportDownloaded(Context context, String apkPath) {
        tm("downloaded", null);
    }

    public void reportInstalled(Context context) {
        tm("installed", null);
    }

    public void reportOpened(Context context) {
        tm("opened", null);
    }

    /** A GET to the TM source (types 3 to 5) with the action; its ads (in AdView's form) go to the callback. */
    private void tm(String action, final IAdCallback callback) {
        AdConfig tm = null;
        for (AdConfig config : adConfigs) {
            if (tm == null && config.type >= 3 && config.type <= 5) {
                tm = config;
            }
        }
        if (tm == null || TextUtils.isEmpty(tm.url)) {
            if (callback != null) {
                callback.onFail(-1, "no TM source");
            }
            return;
        }
        Volley.get(tm.url + "?app_id=" + tm.app_id + "&posId=" + tm.video_pos_id + "&action=" + action, new HttpResponseListener() {
            @Override
            public void onSuccess(String content) {
                AdViewAdResult result = new Gson().fromJson(content, AdViewAdResult.class);
                if (callback != null) {
                    callback.onSuccess(result == null ? new ArrayList<>() : AdViewUtil.toMgcAdBeanList(result));
                }
            }

            @Override
            public void onFailure(int statusCode, String msg, String content) {
                if (callback != null) {
                    callback.onFail(statusCode, msg);
                }
            }
        });
    }
}
