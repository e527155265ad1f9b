/*
 * Runs one banner ad slot for a page. applyConfig reads the slot id, refresh interval and
 * position, then starts a load that walks AdManager's list of ad configs. Each config gives either
 * an SDK ad made through AdManager or an ad fetched by MgcAdLoader, whose result comes back
 * through BannerAdCallback and BannerAdRunnable. Those classes share the flags adLoaded, loading,
 * shown and displayed, which decide whether a load starts and when showAd puts the ad on screen:
 * the ad appears only once show has set shown and a load has set adLoaded. The listener reports
 * load and error events to the page, reports exposure and click URLs at most once until the ad is
 * dismissed, and on failure moves to the next config until AdManager reports the list exhausted.
 */
package com.vallavan.lib.leto.api.ad;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.vallavan.lib.leto.config.AppConfig;
import com.vallavan.lib.leto.interfaces.ILetoContainer;
import com.vallavan.lib.leto.interfaces.ILetoContainerProvider;
import com.vallavan.lib.leto.trace.LetoTrace;
import com.vallavan.lib.leto.utils.MainHandler;
import com.pelnefen.game.base.ad.AdManager;
import com.pelnefen.game.base.ad.BaseAd;
import com.pelnefen.game.base.ad.IAdListener;
import com.pelnefen.game.base.ad.bean.AdConfig;
import com.pelnefen.game.base.ad.bean.MgcAdDotRequestBean;
import com.pelnefen.game.base.ad.bean.mgc.MgcAdBean;
import com.pelnefen.game.base.ad.net.MgcAdLoader;
import com.pelnefen.game.base.bean.ThirdUser;
import com.pelnefen.game.base.http.SdkApi;
import com.pelnefen.game.base.login.LoginManager;
import com.pelnefen.game.base.statistic.AdInfo;
import com.pelnefen.game.base.statistic.GameStatisticManager;
import com.pelnefen.game.base.statistic.StatisticEvent;
import com.pelnefen.game.base.util.BaseAppUtil;
import com.pelnefen.game.base.util.EncodeUtil;
import com.pelnefen.game.base.util.GameUtil;
import com.pelnefen.game.base.util.NetUtil;

import app.net.DeviceInfo;

import java.net.URLEncoder;
import java.util.List;

import org.json.JSONObject;

public class BannerAd {
    private final static String TAG = "f";
    public Context context;
    public AdViewProvider adViewProvider;
    public BaseAd ad;
    public AdPage page;
    public AppConfig appConfig;
    public int adId;
    /**
     * 1 when the app's requested orientation is portrait, 2 otherwise; it is passed to every
     * banner ad this slot creates.
     */
    public int orientation = 1;
    public IAdListener adListener;
    public int adInterval;
    public int marginLeft;
    public int marginTop;
    public int width;
    public int height;
    /**
     * adLoaded is set by onAdLoaded, or directly by BannerAdRunnable for a fetched ad. loading
     * stops loadIfNeeded from starting a second request while one is running.
     */
    public boolean adLoaded;
    public boolean shown = false;
    public boolean loading;
    public boolean displayed = false; //是否已runOnUiThread显示广告
    public boolean presented = false; //广告是否已经上报onPrensent
    public boolean clicked = false; //广告是否已经上报点击

    /**
     * Taken from the context when it is a container or a container provider; left null otherwise,
     * and the visibility changes below are then skipped.
     */
    public ViewGroup adContainer;
    /**
     * Describes the current ad. finalAdFrom 2 marks an ad created through an SDK (loadAd and the
     * fallback path), 1 a fetched ad, and the listener only reports exposures and clicks for 2.
     */
    public MgcAdBean adBean;

    /**
     * The page's context is taken once here. getRequestedOrientation must not return null, because
     * equalsIgnoreCase is called on it.
     */
    public BannerAd(AdPage page, AppConfig appConfig) {
        this.page = page;
        this.context = page.getContext();
        this.appConfig = appConfig;
        this.adViewProvider = new AdViewProvider(page);
        if (context instanceof ILetoContainer) {
            adContainer = ((ILetoContainer) context).getAdContainer();
        } else if (context instanceof ILetoContainerProvider) {
            adContainer = ((ILetoContainerProvider) context).getLetoContainer().getAdContainer();
        }
        if (this.appConfig.getRequestedOrientation().equalsIgnoreCase("portrait")) {
            orientation = 1;
        } else {
            orientation = 2;
        }
        // One listener serves every SDK ad this slot creates, including fallback ads made in
        // BannerAdRunnable, so all of them update the same flags.
        this.adListener = new IAdListener() {

            @Override
            public void onAdLoaded(String platform, int count) {
                adLoaded = true;
                loading = false;
                JSONObject result = new JSONObject();
                try {
                    result.put("adId", adId);
                } catch (Exception e) {

                }
                page.notifyServiceSubscribeHandlerInUi("onAppBannerAdLoad", result);
                // Displays only if show was already called; otherwise the loaded ad waits until
                // show calls showAd.
                showAd();
            }

            @Override
            public void onStimulateSuccess(String platform) {

            }


            //点击时调用
            @Override
            public void onClick(String platform) {
                LetoTrace.d(TAG, "onClick");
                // Only ads with finalAdFrom 2 report clicks, and clicked keeps it to once until
                // onDismissed clears it.
                if (adBean == null || adBean.finalAdFrom != 2) {
                    return;
                }
                if (clicked) {
                    return;
                }
                if (adBean != null && adBean.clickReportUrls != null && adBean.clickReportUrls.size() > 0) {
                    for (int i = 0; i < adBean.clickReportUrls.size(); i++) {
                        AdReporter.report(adBean.clickReportUrls.get(i), null);
                    }
                }
                if (adBean != null && !TextUtils.isEmpty(adBean.mgcClickReportUrl)) {
                    AdReporter.report(adBean.mgcClickReportUrl, null);
                }
                clicked = true;
            }

            //展示时调用
            @Override
            public void onPresent(String platform) {
                LetoTrace.d(TAG, "onPresent");
                if (adBean == null || adBean.finalAdFrom != 2) {
                    return;
                }
                if (presented) {
                    return;
                }
                if (adBean != null && adBean.exposeReportUrls != null && adBean.exposeReportUrls.size() > 0) {
                    int type = 0;
                    // Exposure URLs are grouped under string keys; only the list under the key "0"
                    // is reported.
                    List<String> reportUrls = adBean.exposeReportUrls.get(type + "");
                    if (reportUrls != null && reportUrls.size() > 0) {
                        for (int i = 0; i < reportUrls.size(); i++) {
                            AdReporter.report(reportUrls.get(i), null);
                        }
                    }
                }
                if (adBean != null && !TextUtils.isEmpty(adBean.mgcExposeReportUrl)) {
                    AdReporter.report(adBean.mgcExposeReportUrl, null);
                }
                presented = true;
            }

            @Override
            public void onFailed(String platform, String errMsg) {

                // The failed ad is dropped and every flag but shown is cleared before the page is
                // told, so a later retry starts from a clean state.
                ad = null;
                adLoaded = false;
                loading = false;
                displayed = false;
                JSONObject result = new JSONObject();
                try {
                    result.put("adId", adId);
                    result.put("errCode", "-1");
                    result.put("errMsg", errMsg);
                } catch (Exception e) {

                }
                page.notifyServiceSubscribeHandlerInUi("onAppBannerAdError", result);
                // Each failure moves AdManager on by one config. If any remain, loading is set
                // again and requestAd tries the next one; otherwise the slot ends in
                // notifyLoadFailed.
                AdManager.getInstance().markAdResult(false);
                if (!AdManager.getInstance().isAdConfigExhausted()) {
                    loading = true;
                    requestAd();
                } else {
                    notifyLoadFailed();
                }
            }

            //关闭时调用
            @Override
            public void onDismissed(String platform) {
                LetoTrace.d(TAG, "onDismissed");
                // Clearing these lets the next showing of an ad report its exposure and click
                // again.
                presented = false;
                clicked = false;
                if (adViewProvider != null) {
                    adViewProvider.removeAdView();
                }
            }
        };

    }

    // Accessors used by BannerAdCallback and BannerAdRunnable
    public static AdPage getPage(BannerAd banner) {
        return banner.page;
    }

    public static Context getContext(BannerAd banner) {
        return banner.context;
    }

    public static void handleLoadFailure(BannerAd banner) {
        banner.notifyLoadFailed();
    }

    public static void initReportUrls(BannerAd banner, int origin) {
        banner.buildReportUrls(origin);
    }

    public static void triggerShowAd(BannerAd banner) {
        banner.showAd();
    }

    /**
     * Runs on the UI thread and displays only when show was requested, a load finished and nothing
     * is on screen yet, so the calls from both show and onAdLoaded display the ad once. If ads
     * were disabled in the meantime, all flags are cleared instead.
     */
    private void showAd() {

        page.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (shown && adLoaded && !displayed) {
                    if (appConfig.isAdEnabled()) {
                        if (adContainer != null) {
                            adContainer.setVisibility(View.VISIBLE);
                        }
                        if (ad != null && !ad.isFailed())
                            ad.show();
                        displayed = true;
                        // Success is recorded with AdManager as soon as the slot is marked
                        // displayed.
                        AdManager.getInstance().markAdResult(true);
                    } else {
                        shown = false;
                        adLoaded = false;
                        loading = false;
                        displayed = false;
                    }

                }

            }
        });
    }

    /**
     * Starts over from the first config only when nothing is loaded or loading. For example, a
     * second applyConfig while the first request is still running starts no new request.
     */
    private void loadIfNeeded() {
        if (!adLoaded && !loading) {
            AdManager.getInstance().resetAdConfigIndex();
            loading = true;
            requestAd();
        }
    }

    /**
     * Ends a load for good: it clears every flag including shown, resets the config index so a
     * later show starts again from the first config, and tells the page with a fixed message.
     */
    private void notifyLoadFailed() {
        adLoaded = false;
        loading = false;
        shown = false;
        displayed = false;
        AdManager.getInstance().resetAdConfigIndex();
        try {
            JSONObject result = new JSONObject();
            result.put("adId", adId);
            result.put("errCode", "-1");
            result.put("errMsg", "failed to load default banner ad");
            page.notifyServiceSubscribeHandlerInUi("onAppBannerAdError", result);
        } catch (Exception e) {

        }
    }

    /**
     * Takes the next config for width by height, and null means none remain. BannerAdCallback and
     * BannerAdRunnable call this to move on after a failure.
     */
    public void requestAd() {
        AdConfig config = AdManager.getInstance().getNextAdConfig(width, height);
        if (config != null) {
            // The interval, position and size set by applyConfig are copied into every config
            // tried.
            config.setMgcAdInterval(adInterval);
            config.setMgcLeft(marginLeft);
            config.setMgcTop(marginTop);
            config.setMgcWidth(width);
            config.setMgcHeight(height);
            // Type 1 goes through an ad SDK via loadAd and type 2 through MgcAdLoader. Any other
            // type is only logged, and loading stays as it was. An SDK ad that can't be made or
            // started fails like one that failed to load.
            if (config.type == 1) {
                if (!loadAd(config)) {
                    adListener.onFailed(config.platform, "failed to create banner ad");
                }
            } else if (config.type == 2) {
                requestMgcAd(config);
            } else {
                LetoTrace.w(TAG, "unknow ad config");
            }
        } else {
            notifyLoadFailed();
        }
    }

    /**
     * Passes configuration change flags to the view provider, if it has not been released by
     * destroy.
     */
    public void updateAdView(int configChanges) {
        if (adViewProvider != null) {
            adViewProvider.updateAdView(context, configChanges);
        }
    }

    /**
     * Missing keys become 0, and without a style object the previous margins and size stay.
     * Example: {"adId":3,"style":{"width":300}} gives adId 3, width 300, height 0 and margins 0. A
     * load then starts unless one is loaded or running, so the ad is fetched before show.
     */
    public void applyConfig(JSONObject adConfig) {
        adId = adConfig.optInt("adId", 0);
        adInterval = adConfig.optInt("adIntervals", 0);
        JSONObject style = adConfig.optJSONObject("style");
        if (style != null) {
            marginLeft = style.optInt("left", 0);
            marginTop = style.optInt("top", 0);
            width = style.optInt("width", 0);
            height = style.optInt("height", 0);
        }
        if (adViewProvider != null) {
            adViewProvider.setAdId(adId);
        }
        loadIfNeeded();
    }

    /**
     * Acts once per hidden period: shown guards it, and hide, destroy or a terminal failure clears
     * it. When nothing is loaded it starts a load, and showAd then waits for onAdLoaded or
     * BannerAdRunnable to call it again.
     */
    public void show() {
        if (appConfig.isAdEnabled() && !shown) {
            shown = true;
            if (!adLoaded && !loading) {
                loadIfNeeded();

            }
            showAd();
        }
    }

    /**
     * adLoaded and ad are kept, so a later show displays the same ad again without a new load.
     */
    public void hide() {
        if (ad != null) {
            ad.hide();
        }
        shown = false;
        displayed = false;
    }

    /**
     * Flags are cleared first, so a showAd still queued on the UI thread finds shown false and
     * does nothing. The container is hidden through a post to MainHandler.
     */
    public void destroy() {
        shown = false;
        adLoaded = false;
        loading = false;
        displayed = false;

        if (adViewProvider != null) {
            adViewProvider.removeAdView();
            adViewProvider.release();
            adViewProvider = null;
        }
        if (ad != null) {
            ad.destroy();
            ad = null;
        }
        adBean = null;
        if (adContainer != null) {
            MainHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    adContainer.setVisibility(View.GONE);

                }
            });
        }
    }

    /**
     * Replaces any earlier ad with one from createBannerAd and logs a request event. It then fills
     * adBean as an SDK ad before buildReportUrls, which reads it, and starts the load. It returns
     * true only when load was called; a null ad or any exception gives false, which requestAd
     * treats as a failure. The context must be an Activity, or the cast throws and false is
     * returned.
     */
    private boolean loadAd(final AdConfig configInfo) {
        AppConfig appConfig = this.appConfig;
        boolean handled = false;
        try {
            if (configInfo != null) {
                if (ad != null) {
                    ad.destroy();
                    ad = null;
                }
                ad = AdManager.getInstance().createBannerAd((Activity) context, configInfo, adContainer, orientation, adListener);
                if (ad != null) {
                    AdInfo adInfo = new AdInfo();
                    adInfo.setAd_type(0);
                    adInfo.setApp_id(appConfig.getAppId());
                    adInfo.setChannel_id(BaseAppUtil.getChannelID(context));
                    adInfo.setMobile(LoginManager.getUserId(context));
                    adInfo.setOrigin(configInfo.id);
                    adInfo.setAction_type(ad.getActionType());
                    GameStatisticManager.statisticGameLog(context, appConfig.getAppId(), StatisticEvent.LETO_INGAMEAD_REQUEST.ordinal(), this.appConfig.getScene(), this.appConfig.getClientKey(), 0, 0, "", this.appConfig.getPackageType(), this.appConfig.getMgcGameVersion(), new Gson().toJson(adInfo), appConfig.getCompact(), 0, null);

                    // An existing adBean is reused, and only these four fields and the two report
                    // URLs are overwritten.
                    if(adBean==null){
                        adBean = new MgcAdBean();
                    }
                    adBean.finalAdFrom = 2;
                    adBean.appId = configInfo.app_id;
                    adBean.posId = configInfo.banner_pos_id;
                    adBean.platform = configInfo.platform;
                    buildReportUrls(configInfo.id);
                    if (ad != null) {
                        ad.load();
                        handled = true;
                    }
                }
            }
        } catch (Exception e) {

        }
        if (handled) {
            return true;
        } else {
            return false;
        }
    }
    /**
     * Reads adBean.appId and posId, so adBean must be filled in first. Both URLs carry the same
     * bean (ad_op 1 for the show, 2 for the click), serialized to JSON, passed through EncodeUtil
     * and URL-encoded into the mgc parameter.
     * Any exception leaves the previous URLs in place.
     */
    private void buildReportUrls(int origin){
        try{
            String channel = BaseAppUtil.getChannelID(context);
             MgcAdDotRequestBean adRequestBean = new MgcAdDotRequestBean();
            adRequestBean.ad_app_id = adBean.appId;
            adRequestBean.ad_posId = adBean.posId;
            adRequestBean.pt = 0;
            adRequestBean.gameid = appConfig != null ? appConfig.getAppId() : "";
            adRequestBean.pack = context.getPackageName();
            adRequestBean.gameagentid = channel;
            adRequestBean.origin = origin;
            adRequestBean.mobile = LoginManager.getUserId(context);
            ThirdUser info = GameUtil.getThirdUserInfo(context);
            if (info != null) {
                adRequestBean.guid = info.getGuid();
            }
            String androidId = DeviceInfo.getAndroidID(context);
            // The Android ID joined to the current time in milliseconds; an ID abc at 1000 ms
            // gives abc_1000.
            adRequestBean.code = androidId + "_" + String.valueOf(System.currentTimeMillis());

            adRequestBean.macid = DeviceInfo.getMacAddress(context);
            adRequestBean.androidid = androidId;
            adRequestBean.ua = DeviceInfo.getUserAgent(context);
            adRequestBean.imei = DeviceInfo.getIMEI(context);
            adRequestBean.device_id = DeviceInfo.getAndroidID(context);
            adRequestBean.mac = DeviceInfo.getMacAddress(context);
            adRequestBean.network = NetUtil.getNetworkType(context);
            adRequestBean.userua = DeviceInfo.getUserAgent(context);
            adRequestBean.local_ip = DeviceInfo.getIPAddress(context);
            adRequestBean.ad_op = 1;

            String url = SdkApi.getMgcAdShowDot();
            url = url + "?mgc=" + URLEncoder.encode(EncodeUtil.encode(new Gson().toJson(adRequestBean).getBytes()), "utf-8");
            // The show URL string is already built, so it keeps ad_op 1 and only the click URL
            // gets 2.
            adRequestBean.ad_op = 2;
            String clickReportUrl = SdkApi.getMgcAdClickDot();
            clickReportUrl = clickReportUrl + "?mgc=" + URLEncoder.encode(EncodeUtil.encode(new Gson().toJson(adRequestBean).getBytes()), "utf-8");
            adBean.mgcExposeReportUrl = url;
            adBean.mgcClickReportUrl = clickReportUrl;

        }catch (Exception e){

        }
    }

    /**
     * Logs a request event, then hands the config to MgcAdLoader. The answer arrives at a
     * BannerAdCallback that holds this banner and config, and loading stays true until that
     * callback settles it.
     */
    private void requestMgcAd(final AdConfig configInfo) {
        final AppConfig appConfig = this.appConfig;
        final Context context = this.context;
        if (configInfo == null) {
            notifyLoadFailed();
            return;
        }
        configInfo.setAdType(0);
        AdInfo adInfo = new AdInfo();
        adInfo.setAd_type(0);
        adInfo.setApp_id(appConfig.getAppId());
        adInfo.setChannel_id(BaseAppUtil.getChannelID(context));
        adInfo.setMobile(LoginManager.getUserId(context));
        adInfo.setOrigin(configInfo.id);
        GameStatisticManager.statisticGameLog(context, appConfig.getAppId(), StatisticEvent.LETO_INGAMEAD_REQUEST.ordinal(), this.appConfig.getScene(), this.appConfig.getClientKey(), 0, 0, "", this.appConfig.getPackageType(), this.appConfig.getMgcGameVersion(), new Gson().toJson(adInfo), appConfig.getCompact(), 0, null);
        MgcAdLoader.load(context, configInfo, new BannerAdCallback(this, configInfo));

    }

    public AdViewProvider getAdViewProvider() {
        return adViewProvider;
    }

    public int getAdId() {
        return adId;
    }


}
