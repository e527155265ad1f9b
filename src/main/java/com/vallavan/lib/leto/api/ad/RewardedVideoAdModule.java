/*
 * Loads and presents a rewarded video ad for one game container, then reports the outcome back to
 * the game. loadAd takes the current config from AdManager and tries a preloaded ad first.
 * Otherwise it dispatches on the config type to an SDK, API, TM video, download-task, integral or
 * push-app loader, and each failure steps forward through loadNextAd until the default ad ends the
 * chain. show() raises a loading dialog and sets showRequested. showIfNeeded presents only once
 * showRequested and adLoaded both hold, and the config type decides whether that is a native SDK
 * show, a video dialog or a started activity. Shared flags (adLoaded, loading, showRequested,
 * adShown) coordinate the asynchronous callbacks and are cleared on close, dismissal, failure or
 * activity result. Activity outcomes return through onActivityResult, which reports completion,
 * may award coins and sends a close event to the game.
 */
package com.vallavan.lib.leto.api.ad;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;

import com.google.gson.Gson;
import com.vallavan.lib.leto.LetoEvents;
import com.vallavan.lib.leto.api.AbsModule;
import com.vallavan.lib.leto.api.ad.view.AdEventListeners;
import com.vallavan.lib.leto.api.adpush.PushAppManager;
import com.vallavan.lib.leto.config.AppConfig;
import com.vallavan.lib.leto.dot.ThirdDotManager;
import com.vallavan.lib.leto.interfaces.ILetoContainer;
import com.vallavan.lib.leto.main.IntegralDownloadTaskActivity;
import com.vallavan.lib.leto.main.PushAppActivity;
import com.vallavan.lib.leto.main.TMRewardedVideoActivity;
import com.vallavan.lib.leto.mgc.AppChannel;
import com.vallavan.lib.leto.mgc.bean.AddCoinResultBean;
import com.vallavan.lib.leto.mgc.bean.GetUserCoinResultBean;
import com.vallavan.lib.leto.mgc.model.MGCSharedModel;
import com.vallavan.lib.leto.mgc.thirdparty.IMintage;
import com.vallavan.lib.leto.mgc.thirdparty.MintageRequest;
import com.vallavan.lib.leto.mgc.thirdparty.MintageResult;
import com.vallavan.lib.leto.mgc.util.MGCApiUtil;
import com.vallavan.lib.leto.mgc.util.MGCDialogUtil;
import com.vallavan.lib.leto.trace.LetoTrace;
import com.vallavan.lib.leto.utils.MainHandler;
import com.vallavan.lib.leto.utils.TimeUtil;
import com.vallavan.lib.leto.widget.RewardSuccessToast;
import com.vallavan.lib.leto.widget.RewardTipDialog;
import com.pelnefen.game.base.ad.AdManager;
import com.pelnefen.game.base.ad.AdPreloader;
import com.pelnefen.game.base.ad.BaseVideoAd;
import com.pelnefen.game.base.ad.IVideoAdListener;
import com.pelnefen.game.base.ad.PreloadedAd;
import com.pelnefen.game.base.ad.bean.AdConfig;
import com.pelnefen.game.base.ad.bean.MgcAdDotRequestBean;
import com.pelnefen.game.base.ad.bean.mgc.FallbackAd;
import com.pelnefen.game.base.ad.bean.mgc.MgcAdBean;
import com.pelnefen.game.base.ad.bean.mgc.PushAdBean;
import com.pelnefen.game.base.ad.net.AdRequestHelper;
import com.pelnefen.game.base.ad.net.ApiAdRequest;
import com.pelnefen.game.base.ad.net.IAdCallback;
import com.pelnefen.game.base.ad.util.AdCacheUtil;
import com.pelnefen.game.base.bean.LetoError;
import com.pelnefen.game.base.bean.ThirdUser;
import com.pelnefen.game.base.db.LoginControl;
import com.pelnefen.game.base.http.HttpCallbackDecode;
import com.pelnefen.game.base.http.SdkApi;
import com.pelnefen.game.base.login.LoginManager;
import com.pelnefen.game.base.statistic.AdInfo;
import com.pelnefen.game.base.statistic.GameStatisticManager;
import com.pelnefen.game.base.statistic.IntegralTaskReportManager;
import com.pelnefen.game.base.statistic.StatisticEvent;
import com.pelnefen.game.base.util.BaseAppUtil;
import com.pelnefen.game.base.util.DialogUtil;
import com.pelnefen.game.base.util.EncodeUtil;
import com.pelnefen.game.base.util.GameUtil;
import com.pelnefen.game.base.util.LetoFileUtil;
import com.pelnefen.game.base.util.MResource;
import com.pelnefen.game.base.util.NetUtil;
import com.pelnefen.game.base.util.ToastUtil;

import app.net.DeviceInfo;

import java.net.URLEncoder;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RewardedVideoAdModule {
    public static final String TAG = "l";

    /**
     * adLoaded is true once some source holds a ready ad, and loading is true while a request
     * chain is running. doLoad returns early if either is set, so two load chains never overlap
     * from that entry point.
     */
    public boolean adLoaded;
    public boolean loading;
    /**
     * Makes onPresent report exposure only once per ad. onDismissed clears it when the ad closes.
     */
    public boolean adLoadedShown = false;

    /**
     * Makes videoAdListener.onClick report click URLs only once per ad. onDismissed clears it.
     */
    public boolean adClicked = false;
    /**
     * Set by show(). showIfNeeded presents nothing without it, so a load finished through load()
     * alone waits until show() is called. Activity-based types clear it as soon as the activity
     * starts. SDK and dialog types keep it until a close callback.
     */
    public boolean showRequested = false;
    /**
     * Stops showIfNeeded from presenting the same ad twice when both a load callback and show()
     * call it.
     */
    public boolean adShown = false;
    /**
     * Set by each loader: 1 API, 2 SDK, 3 default, 4 TM video, 5 and 6 TM download, 7 and 8
     * integral, 9 push app. onVideoAdLoaded resets it to 0. videoAdListener acts on load and
     * failure only while it is 2. The activity result handlers accept only 4–8 or only 9.
     */
    public int adType = 0;
    public ViewGroup container;
    public BaseVideoAd videoAd;
    public AdConfig adConfig;
    /**
     * Set once in the constructor. With 2, a non-empty video_horizontal_pos_id is used as the
     * report posId instead of video_pos_id.
     */
    public int orientation = 1; // 1: portrait, 2: landscape
    /**
     * The AdManager video ad index saved in loadAd. The activity result handlers restore it with
     * setVideoAdIndex before they move the index on.
     */
    public int adSource = 0;
    /**
     * Copy of the count stored by LoginControl. While it is above zero, show() grants a completed
     * reward without showing an ad and stores the count minus one.
     */
    public int skipAdNum = 0;
    public VideoAdPresenter controller;

    public AbsModule module;
    public ILetoContainer letoContainer;
    public AppConfig appConfig;
    public Context context;
    /**
     * Passed to AdManager.getVideoAdConfig, both when loading and when onDismissed rereads the
     * config for its report.
     */
    public boolean horizontal = false;

    public int adId;

    /**
     * Reports pass 0 and 1 through unchanged and send every other value as 0. Other values still
     * choose the action type, the game-center flag and the extra show reporting in onShow and
     * onPresent.
     */
    public int adScene = 0;
    public MgcAdBean adBean;
    public PushAdBean pushAdBean;
    /**
     * Holds the dialog returned by AdEventListeners.showVideoDialog for API and default ads.
     * doLoad, the loaders' failure paths, showApiAd and destroy dismiss it.
     */
    public Dialog dialog;

    /**
     * Built lazily on the first showApiAd call and reused for every later dialog.
     */
    public AdEventListeners.AdEventListener adListener;

    public RewardedVideoAdModule(AbsModule module, AppConfig config) {
        this.module = module;
        this.letoContainer = module.getLetoContainer();
        this.context = this.letoContainer.getLetoContext();
        this.appConfig = config;
        this.controller = new VideoAdPresenter(module);
        controller.setContainer(this.letoContainer);
        controller.setAppConfig(this.appConfig);

        // Any value other than "portrait", compared case-insensitively, counts as landscape (2).
        if (appConfig.getRequestedOrientation().equalsIgnoreCase("portrait")) {
            orientation = 1;
        } else {
            orientation = 2;
        }

        MGCApiUtil.getUserCoin(context, new HttpCallbackDecode<GetUserCoinResultBean>(context, null) {
            @Override
            public void onDataSuccess(GetUserCoinResultBean data) {
                handleUserCoin(data);
            }

            @Override
            public void onFailure(String code, String msg) {

            }

            private void handleUserCoin(GetUserCoinResultBean data) {
            }
        });
    }

    public void setHorizontal(boolean bool) {
        horizontal = bool;
    }

    /**
     * Reads "adId" from the options, defaulting to 0, and echoes it in every event sent to the
     * game. The controller is reset and given the id, and the AdManager video ad index is reset
     * before the next load.
     */
    public void init(final JSONObject options) {
        adId = options.optInt("adId", 0);
        if (this.controller != null) {
            this.controller.reset();
            this.controller.setAdId(adId);
        }
        AdManager.getInstance().resetVideoAdIndex();
    }

    /**
     * With ads disabled this does nothing and sends no event. A second call while a show is
     * pending only logs. For example, with a stored skip count of 2, the first call sends a
     * completed close and stores 1, the second stores 0, and the third loads a real ad.
     */
    public void show() {
        LetoTrace.d(TAG, "show ......");
        if (appConfig.isAdEnabled()) {
            skipAdNum = LoginControl.getSkipAdNum();
            if (skipAdNum == 0) {
                if (!showRequested) {
                    DialogUtil.showDialog(context, "");
                    showRequested = true;
                    // A load started earlier through load() is not restarted. showIfNeeded runs
                    // straight away so an ad that is already loaded appears without waiting for
                    // another callback.
                    if ((!adLoaded && !loading)) {
                        doLoad();
                    }

                    showIfNeeded();
                } else {
                    LetoTrace.d(TAG, "video loading .....");
                }
            } else {
                try {
                    // The skip path reports the ad as watched to completion (isEnded true) and
                    // then persists the decremented count.
                    notifyAdClose(true);
                    skipAdNum--;
                    LoginControl.setSkipAdNum(skipAdNum);
                    if (LetoEvents.getApiEventListener() != null) {
                        LetoEvents.getApiEventListener().onRewardedVideoAdClosed(true);
                    }
                } catch (Exception e) {
                    LetoTrace.w(TAG, "checkSession failed, assemble exception message to json error!");
                }
            }
        }
    }

    /**
     * Starts loading without requesting a show, so nothing is presented until show() sets
     * showRequested. Like show(), it does nothing while the skip count is above zero.
     */
    public void load() {
        if (appConfig.isAdEnabled()) {
            skipAdNum = LoginControl.getSkipAdNum();
            if (skipAdNum == 0) {
                doLoad();
            }
        }
    }

    /**
     * The controller is dropped here. Every loader recreates it on demand before use.
     */
    public void destroy() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        adBean = null;
        if (controller != null) {
            controller.destroyView();
            controller = null;
        }
        adConfig = null;
    }

    /**
     * Entry point of a fresh load chain. The previous videoAd is destroyed because loadSdkVideoAd
     * reuses any non-null instance rather than creating one. loading is set before loadAd so
     * doLoad calls that arrive while the chain runs return at the guard.
     */
    private void doLoad() {
        LetoTrace.d(TAG, "doLoad ......");
        if ((adLoaded || loading)) return;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (videoAd != null) {
            videoAd.destroy();
            videoAd = null;
        }

        AdManager.getInstance().resetVideoAdIndex();
        loading = true;
        this.loadAd();
    }

    public void loadAd() {
        // This config is the one at AdManager's current video ad index. loadNextAd moves that
        // index and calls this method again, forming a fallback chain. The method does not check
        // the flags, so callers set loading themselves.
        AdConfig adConfig = AdManager.getInstance().getVideoAdConfig(horizontal);
        if (adConfig != null) { //广告配置不为空,则加载广告配置里对应的广告
            adSource = AdManager.getInstance().getVideoAdIndex();
            this.adConfig = adConfig;
            // A preloaded ad for this config and app skips the network request for every type. The
            // type dispatch below runs only when none is available.
            AdPreloader preloader = AdPreloader.getInstance(context);
            PreloadedAd preloadedAd = preloader.getPreloadedAd(adConfig, appConfig);
            if (preloadedAd != null) {
                usePreloadedAd(preloadedAd, adConfig);
            } else {
                if (adConfig.type == 1) {
                    loadSdkVideoAd(adConfig);
                } else if (adConfig.type == 2) {
                    loadApiVideoAd(adConfig);
                } else if (adConfig.type == 3) {
                    loadTmVideoAd(adConfig);
                } else if (adConfig.type == 4) {
                    // Type 4 passes finalAdFrom 1, which loadTmDownloadAd turns into adType 5.
                    // Type 5 passes 3, which becomes adType 6. Types 6 and 7 map in the same way
                    // to adType 7 and 8 in loadMgcIntegralDownloadAd.
                    loadTmDownloadAd(adConfig, 1, 1);
                } else if (adConfig.type == 5) {
                    loadTmDownloadAd(adConfig, 3, adConfig.getSkipVideoNum());
                } else if (adConfig.type == 6) {
                    loadMgcIntegralDownloadAd(adConfig, 6, adConfig.getSkipVideoNum());
                } else if (adConfig.type == 7) {
                    loadMgcIntegralDownloadAd(adConfig, 7, adConfig.getSkipVideoNum());
                } else if (adConfig.type == 8) {
                    loadMgcPushAppAd(adConfig, 8, adConfig.getSkipVideoNum());
                } else {
                    LetoTrace.w(TAG, "unknow ad config");
                    loadNextAd();
                }
            }
        } else { //广告配置为空,则加载兜底广告
            LetoTrace.d(TAG, "ad config is null...");
            this.adConfig = null;
            loadDefaultAd();
        }
    }

    /**
     * Attaches this module's listener and context to the cached ad and marks it loaded. Only for a
     * type 1 config does it also log the request, fill adBean's report fields and run
     * onVideoAdLoaded. For other types only the fields set above change.
     */
    private void usePreloadedAd(PreloadedAd preloadedAd, AdConfig adConfig) {
        adLoaded = true;
        videoAd = preloadedAd.getVideoAd();
        videoAd.setVideoAdListener(videoAdListener);
        videoAd.setContext(context);
        this.adConfig = adConfig;
        if (adConfig.type == 1) {
            AdInfo info = new AdInfo();
            info.setAd_type(5);
            info.setApp_id(appConfig.getAppId());
            info.setChannel_id(BaseAppUtil.getChannelID(context));
            info.setMobile(LoginManager.getUserId(context));
            info.setOrigin(adConfig.id);
            info.setAction_type(videoAd != null ? videoAd.getActionType() : 2);
            reportAdRequest(info);
            if (adBean == null) {
                adBean = new MgcAdBean();
            }
            adBean.finalAdFrom = 2;
            adBean.appId = adConfig.app_id;
            // Example: orientation 2 with a non-empty horizontal id uses video_horizontal_pos_id.
            // Portrait, or an empty horizontal id, uses video_pos_id.
            adBean.posId = (orientation == 1 || TextUtils.isEmpty(adConfig.video_horizontal_pos_id)) ? adConfig.video_pos_id : adConfig.video_horizontal_pos_id;
            adBean.platform = adConfig.getPlatform();
            buildMgcReportUrls(adConfig.id);
            onVideoAdLoaded();
        }
    }

    /**
     * Resetting adType to 0 makes later onAdLoaded or onFailed callbacks, which require adType 2,
     * ignore this ad. The game notifications run on the UI thread, and showIfNeeded posts its own
     * check there too.
     */
    private void onVideoAdLoaded() {
        adLoaded = true;
        loading = false;
        adType = 0;
        module.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                notifyAdLoad();
                if (LetoEvents.getApiEventListener() != null) {
                    LetoEvents.getApiEventListener().onRewardedVideoAdLoaded();
                }
                showIfNeeded();
            }
        });
    }

    /**
     * If destroy() dropped the controller, it is rebuilt here, as in every loader. The request is
     * logged through statisticGameLog directly with appConfig.getScene(), so adScene takes no part
     * in this log entry.
     */
    private void loadTmVideoAd(final AdConfig adConfig) {
        adType = 4;
        if (controller == null) {
            controller = new VideoAdPresenter(module);
            controller.setContainer(this.letoContainer);
            controller.setAppConfig(this.appConfig);
        }
        controller.setAdStyle(4);
        controller.setAdConfig(adConfig);
        LetoTrace.d(TAG, "load video ad: " + adConfig.getPlatform());
        AdInfo info = new AdInfo();
        info.setAd_type(5);
        info.setApp_id(appConfig.getAppId());
        info.setChannel_id(BaseAppUtil.getChannelID(context));
        info.setMobile(LoginManager.getUserId(context));
        info.setOrigin(adConfig.id);
        GameStatisticManager.statisticGameLog(context, appConfig.getAppId(), StatisticEvent.LETO_INGAMEAD_REQUEST.ordinal(),
                appConfig.getScene(), appConfig.getClientKey(), 0L, 0, "", appConfig.getPackageType(), appConfig.getMgcGameVersion(),
                new Gson().toJson(info), appConfig.getCompact(), 0, null);
        AdManager.getInstance().loadTmVideoAd(context, new IAdCallback() {
            @Override
            public void onSuccess(List<MgcAdBean> adModels) {
                // The first returned bean is used with a fixed 640x360 size and a fresh loadTime.
                // Its report ids come from the config, with finalAdFrom 4.
                if (adModels != null && adModels.size() > 0) {
                    adBean = adModels.get(0);
                    adBean.width = 640;
                    adBean.height = 360;
                    adBean.loadTime = System.currentTimeMillis();
                    adLoaded = true;
                    loading = false;
                    adBean.finalAdFrom = 4;
                    adBean.platform = adConfig.getPlatform();
                    adBean.appId = adConfig.getApp_id();
                    adBean.posId = adConfig.getVideo_pos_id();
                    buildMgcReportUrls(adConfig.id);
                    showIfNeeded();
                } else {
                    // An empty list is treated like a failure: the dialog and any videoAd are
                    // cleared and the chain moves to the next config.
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }

                    if (videoAd != null) {
                        videoAd.destroy();
                        videoAd = null;
                    }
                    loadNextAd();
                }
            }

            @Override
            public void onFail(int code, String msg) {
                LetoTrace.d(TAG, "load video fail: " + msg);
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

                if (videoAd != null) {
                    videoAd.destroy();
                    videoAd = null;
                }
                loadNextAd();
            }
        });
    }

    private void loadTmDownloadAd(final AdConfig adConfig, final int finalAdFrom, final int skipAdNum) {
        // finalAdFrom 1 gives adType 5 and any other value gives 6. The same value becomes
        // adBean.finalAdFrom.
        adType = 1 == finalAdFrom ? 5 : 6;
        if (controller == null) {
            controller = new VideoAdPresenter(module);
            controller.setContainer(this.letoContainer);
            controller.setAppConfig(this.appConfig);
        }
        controller.setAdStyle(adType);
        controller.setAdConfig(adConfig);
        LetoTrace.d(TAG, "load video ad: " + adConfig.getPlatform());
        AdManager.getInstance().loadTmDownloadAd(context, new IAdCallback() {
            @Override
            public void onSuccess(List<MgcAdBean> adModels) {
                // The global loading dialog is dismissed before the result is checked, so it also
                // closes when the list is empty and the chain continues.
                DialogUtil.dismissDialog();
                if (adModels != null && adModels.size() > 0) {
                    // The last argument is 0 on the success path and 1 on both failure paths.
                    IntegralTaskReportManager.sendLoadedIntegralTask(context, appConfig.getClientKey(), appConfig.getAppId(), finalAdFrom, null, adConfig.id, 0);
                    adBean = adModels.get(0);
                    adLoaded = true;
                    loading = false;
                    String appId = adConfig.getApp_id();
                    String posId = adConfig.getVideo_pos_id();
                    adBean.finalAdFrom = finalAdFrom;
                    adBean.appId = appId;
                    adBean.posId = posId;
                    buildMgcReportUrls(adConfig.id);
                    // notifyAdLoad and showIfNeeded run on the UI thread because the callback
                    // thread is not fixed here.
                    module.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            notifyAdLoad();
                            showIfNeeded();
                        }
                    });
                } else {
                    adLoaded = false;
                    adShown = false;
                    IntegralTaskReportManager.sendLoadedIntegralTask(context, appConfig.getClientKey(), appConfig.getAppId(), finalAdFrom, null, adConfig.id, 1);
                    loadNextAd();
                }
            }

            @Override
            public void onFail(int code, String msg) {
                LetoTrace.d(TAG, "load video fail: " + msg);
                adLoaded = false;
                adShown = false;
                IntegralTaskReportManager.sendLoadedIntegralTask(context, appConfig.getClientKey(), appConfig.getAppId(), finalAdFrom, null, adConfig.id, 1);
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

                if (videoAd != null) {
                    videoAd.destroy();
                    videoAd = null;
                }
                loadNextAd();
            }
        });
    }

    private void loadApiVideoAd(final AdConfig adConfig) {
        adType = 1;
        if (controller == null) {
            controller = new VideoAdPresenter(module);
            controller.setContainer(this.letoContainer);
            controller.setAppConfig(this.appConfig);
        }
        controller.setAdStyle(1);
        controller.setAdConfig(adConfig);
        // A null config goes straight to the default ad. This check comes after the controller has
        // already been given the null config.
        if (adConfig == null) {
            this.adConfig = null;
            loadDefaultAd();
            return;
        }

        LetoTrace.d(TAG, "load video ad: " + adConfig.getPlatform());
        AdInfo info = new AdInfo();
        info.setAd_type(5);
        info.setApp_id(appConfig.getAppId());
        info.setChannel_id(BaseAppUtil.getChannelID(context));
        info.setMobile(LoginManager.getUserId(context));
        info.setOrigin(adConfig.id);
        reportAdRequest(info);

        ApiAdRequest.loadVideoAd(context, adConfig, new IAdCallback() {
            @Override
            public void onSuccess(List<MgcAdBean> adModels) {

                if (adModels != null && adModels.size() > 0) {
                    adBean = adModels.get(0);
                    adBean.width = 640;
                    adBean.height = 360;
                    adBean.loadTime = System.currentTimeMillis();
                    adBean.platform = adConfig.getPlatform();
                    // For a "yike" config whose response carries a fallbackAd, a type 1 config is
                    // built from the fallback's platform, app id and position. The ad is then
                    // played through that SDK instead of as an API ad.
                    if ("yike".equalsIgnoreCase(adConfig.getPlatform())
                            && adBean.fallbackAd != null) {//使用兜底平台的广告
                        AdConfig fbAdConfig = new AdConfig();
                        fbAdConfig.setType(1);
                        FallbackAd fallbackAd = adBean.fallbackAd;
                        String platform = fallbackAd.platform;
                        String app_id = fallbackAd.appId;
                        String video_pos_id = fallbackAd.posId;
                        fbAdConfig.setPlatform(platform);
                        fbAdConfig.setApp_id(app_id);
                        fbAdConfig.setVideo_pos_id(video_pos_id);
                        adBean.posId = adConfig.getVideo_pos_id();
                        // The report bean keeps the original config's posId but reports platform
                        // "toutiao" and origin 3, and takes its app id from the fallback.
                        adBean.platform = "toutiao";
                        boolean init = false;
                        if (!TextUtils.isEmpty(platform)) {
                            //初始化目标广告平台
                            init = AdManager.getInstance().initAdPlatform(platform, (Activity) context, fbAdConfig);
                            // adType switches to 2 so that videoAdListener.onAdLoaded reaches
                            // onVideoAdLoaded. adLoaded stays false on this path until then. If
                            // initialisation fails, or the fallback platform is empty, the chain
                            // moves on instead.
                            if (init) {
                                adType = 2;
                                // context is cast to Activity here, so this path requires the
                                // container context to be an Activity.
                                videoAd = AdManager.getInstance().createVideoAd((Activity) context, fbAdConfig, container, orientation, videoAdListener);
                                videoAd.load();
                                adBean.finalAdFrom = 2;
                                adBean.appId = app_id;
                                buildMgcReportUrls(3);
                            }
                        }
                        if (!init) {
                            loadNextAd();
                        }
                    } else {
                        // Plain API ad: it is ready at once, with finalAdFrom 1 and report ids
                        // taken from the config.
                        adLoaded = true;
                        loading = false;
                        adBean.finalAdFrom = 1;
                        adBean.appId = adConfig.getApp_id();
                        adBean.posId = adConfig.getVideo_pos_id();
                        buildMgcReportUrls(adConfig.id);
                    }
                    showIfNeeded();
                    // The loaded bean is saved as JSON under "AD_VIDEO" on both branches above,
                    // including the fallback branch.
                    LetoFileUtil.saveJson(context, new Gson().toJson(adBean), "AD_VIDEO");
                } else {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    if (videoAd != null) {
                        videoAd.destroy();
                        videoAd = null;
                    }
                    loadNextAd();
                }
            }

            @Override
            public void onFail(int code, String msg) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (videoAd != null) {
                    videoAd.destroy();
                    videoAd = null;
                }
                loadNextAd();
            }
        });
    }

    /**
     * Returns true once an SDK load has started. The result comes back asynchronously through
     * videoAdListener.onAdLoaded or onFailed. It returns false when no ad could be created or an
     * exception was thrown; both of those cases move to the next config.
     */
    private boolean loadSdkVideoAd(final AdConfig adConfig) {
        try {
            LetoTrace.d(TAG, "load video ad: " + adConfig.getPlatform());

            adType = 2;
            if (controller == null) {
                controller = new VideoAdPresenter(module);
                controller.setContainer(this.letoContainer);
                controller.setAppConfig(this.appConfig);
            }
            controller.setAdStyle(2);
            controller.setAdConfig(adConfig);
            if (adConfig != null) {
                // An existing videoAd is reused. doLoad and every failure path null it first, so a
                // fresh chain always creates a new instance.
                if (videoAd == null) {
                    videoAd = AdManager.getInstance().createVideoAd(context, adConfig, container, orientation, videoAdListener);
                }

                if (videoAd != null) {
                    videoAd.load();

                    AdInfo info = new AdInfo();
                    info.setAd_type(5);
                    info.setApp_id(appConfig.getAppId());
                    info.setChannel_id(BaseAppUtil.getChannelID(context));
                    info.setMobile(LoginManager.getUserId(context));
                    info.setOrigin(adConfig == null ? 0 : adConfig.id);
                    info.setAction_type(videoAd != null ? videoAd.getActionType() : 2);
                    reportAdRequest(info);
                    // adBean's report fields are filled when the load starts, so the exposure and
                    // click URLs exist by the time onPresent or onClick fire.
                    if (adBean == null) {
                        adBean = new MgcAdBean();
                    }
                    adBean.finalAdFrom = 2;
                    adBean.appId = adConfig.app_id;
                    adBean.posId = (orientation == 1 || TextUtils.isEmpty(adConfig.video_horizontal_pos_id)) ? adConfig.video_pos_id : adConfig.video_horizontal_pos_id;
                    adBean.platform = adConfig.getPlatform();
                    buildMgcReportUrls(adConfig.id);
                    return true;
                } else {
                    loadNextAd();
                }
            }
        } catch (Exception e) {
            if (videoAd != null) {
                videoAd.destroy();
                videoAd = null;
            }
            loadNextAd();
        }
        return false;
    }

    /**
     * Completes synchronously with no network request. It succeeds when PushAppManager has an
     * activity push ad. adBean is a new empty bean that carries only report ids, and the push
     * content stays in pushAdBean for PushAppActivity.
     */
    private void loadMgcPushAppAd(final AdConfig adConfig, final int finalAdFrom, final int skipAdNum) {
        adType = 9;
        if (controller == null) {
            controller = new VideoAdPresenter(module);
            controller.setContainer(this.letoContainer);
            controller.setAppConfig(this.appConfig);
        }
        controller.setAdStyle(adType);
        controller.setAdConfig(adConfig);
        LetoTrace.d(TAG, "loadMgcPushAppAd: " + adConfig.getPlatform());
        PushAdBean pushAdBean = PushAppManager.getInstance().getActivityPushAd(context);
        if (pushAdBean != null) {
            this.pushAdBean = pushAdBean;
            adBean = new MgcAdBean();
            adLoaded = true;
            loading = false;
            adBean.finalAdFrom = finalAdFrom;
            adBean.appId = adConfig.getApp_id();
            adBean.posId = adConfig.getVideo_pos_id();
            buildMgcReportUrls(adConfig.id);
            module.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    notifyAdLoad();
                    showIfNeeded();
                }
            });
        } else {
            adLoaded = false;
            adShown = false;
            loadNextAd();
        }
    }

    private void loadMgcIntegralDownloadAd(final AdConfig adConfig, final int finalAdFrom, final int skipAdNum) {
        // finalAdFrom 6 gives adType 7, and 7 gives 8.
        adType = finalAdFrom == 6 ? 7 : 8;
        if (controller == null) {
            controller = new VideoAdPresenter(module);
            controller.setContainer(this.letoContainer);
            controller.setAppConfig(this.appConfig);
        }
        controller.setAdStyle(adType);
        controller.setAdConfig(adConfig);
        LetoTrace.d(TAG, "loadMgcIntegralDownloadAd: " + adConfig.getPlatform());
        AdRequestHelper.loadIntegralTaskAds(context, new IAdCallback() {
            @Override
            public void onSuccess(List<MgcAdBean> adModels) {
                DialogUtil.dismissDialog();
                if (adModels != null && adModels.size() > 0) {
                    IntegralTaskReportManager.sendLoadedIntegralTask(context, appConfig.getClientKey(), appConfig.getAppId(), finalAdFrom, null, adConfig.id, 0);
                    // AdRequestHelper.selectAvailableAd picks the ad from the returned list instead
                    // of always taking the first entry.
                    adBean = AdRequestHelper.selectAvailableAd(context, adModels);
                    adLoaded = true;
                    loading = false;
                    String appId = adConfig.getApp_id();
                    String posId = adConfig.getVideo_pos_id();
                    adBean.finalAdFrom = finalAdFrom;
                    adBean.appId = appId;
                    adBean.posId = posId;
                    buildMgcReportUrls(adConfig.id);
                    module.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            notifyAdLoad();
                            showIfNeeded();
                        }
                    });
                } else {
                    adLoaded = false;
                    adShown = false;
                    IntegralTaskReportManager.sendLoadedIntegralTask(context, appConfig.getClientKey(), appConfig.getAppId(), finalAdFrom, null, adConfig.id, 1);
                    loadNextAd();
                }
            }

            @Override
            public void onFail(int code, String msg) {
                LetoTrace.d(TAG, "load video fail: " + msg);
                adLoaded = false;
                adShown = false;
                IntegralTaskReportManager.sendLoadedIntegralTask(context, appConfig.getClientKey(), appConfig.getAppId(), finalAdFrom, null, adConfig.id, 1);
                loadNextAd();
            }
        });
    }

    /**
     * Every check runs inside a UI-thread post, so the flags are read when the post executes
     * rather than when it is scheduled. Each branch presents at most once through adShown.
     * Disabling ads between load and show clears all four flags and drops the pending show.
     */
    private void showIfNeeded() {
        LetoTrace.d(TAG, "showIfNeeded...");
        module.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (appConfig.isAdEnabled()) {
                    if (adConfig != null) {
                        if (adConfig.type == 1) {
                            // An SDK ad needs a live videoAd that has not failed. The loading
                            // dialog is dismissed before the showRequested check, so it closes
                            // even for a load started only through load().
                            if (videoAd != null && !videoAd.isFailed() && adLoaded) {
                                DialogUtil.dismissDialog();
                                if (!showRequested) return;
                                if (adShown) return;
                                videoAd.show();
                                adShown = true;
                                if (LetoEvents.getApiEventListener() != null) {
                                    LetoEvents.getApiEventListener().onRewardedVideoAdShown();
                                }
                            }
                        } else if (adConfig.type == 2) {
                            // API ads open the video dialog through showApiAd. showRequested stays
                            // set until the dialog's close callbacks clear it.
                            if (showRequested && adLoaded) {
                                if (adShown) return;
                                showApiAd();
                                adShown = true;
                            }
                        } else if (adConfig.type == 3) {
                            if (showRequested && adLoaded) {
                                if (adShown) return;
                                DialogUtil.dismissDialog();
                                LetoTrace.d(TAG, "start TMRewardedVideoActivity ...");
                                // Activity types use a request code that onActivityResult routes
                                // back: 112 here, 64 for integral types 4–7 and 128 for push apps.
                                // showRequested is cleared immediately because the activity owns
                                // the rest of the flow.
                                TMRewardedVideoActivity.start(context, adConfig, adBean, appConfig, adConfig.id);
                                module.setRequestingCode(112);
                                controller.setRequestingCode(112);
                                adShown = true;
                                showRequested = false;
                                // Activity types report the mgc exposure URL when the activity
                                // starts. SDK ads report it later in videoAdListener.onPresent.
                                AdReporter.report(adBean.mgcExposeReportUrl, null);
                                if (LetoEvents.getApiEventListener() != null) {
                                    LetoEvents.getApiEventListener().onRewardedVideoAdShown();
                                }
                            }
                        } else if (adConfig.type == 4 || adConfig.type == 5 || adConfig.type == 6 || adConfig.type == 7) {
                            if (showRequested && adLoaded && !adShown) {
                                DialogUtil.dismissDialog();
                                LetoTrace.d(TAG, "start IntegralDownloadTaskActivity ...");
                                // Config type 4 or 5 here also covers the TM download ads. The
                                // activity receives the raw config type, the task coins as a
                                // string, the skip count and the bean.
                                IntegralDownloadTaskActivity.start(context, adConfig.type, "" + adConfig.getTask_success_coins(), adConfig.getSkipVideoNum(), adBean, appConfig, adConfig.id);
                                module.setRequestingCode(64);
                                controller.setRequestingCode(64);
                                adShown = true;
                                showRequested = false;
                                AdReporter.report(adBean.mgcExposeReportUrl, null);
                                if (LetoEvents.getApiEventListener() != null) {
                                    LetoEvents.getApiEventListener().onRewardedVideoAdShown();
                                }
                            } else {
                                LetoTrace.d(TAG, " ready to show but loading ....");
                                LetoTrace.d(TAG, " _showRequested=" + showRequested + "  _loaded=" + adLoaded + "  _shown=" + adShown);
                            }
                        } else if (adConfig != null && adConfig.type == 8) {//广告定向推送应用
                            if (showRequested && adLoaded) {
                                if (adShown) return;
                                DialogUtil.dismissDialog();
                                LetoTrace.d(TAG, "start TMRewardedVideoActivity ...");
                                PushAppActivity.start(context, adConfig, pushAdBean, appConfig);
                                module.setRequestingCode(128);
                                controller.setRequestingCode(128);
                                adShown = true;
                                showRequested = false;
                                AdReporter.report(adBean.mgcExposeReportUrl, null);
                                if (LetoEvents.getApiEventListener() != null) {
                                    LetoEvents.getApiEventListener().onRewardedVideoAdShown();
                                }
                            }
                        }
                    } else {
                        // A null config means the default ad was loaded, and it is shown through
                        // the same dialog as API ads.
                        LetoTrace.d(TAG, " show default ad ...");
                        LetoTrace.d(TAG, " _showRequested=" + showRequested + "  _loaded=" + adLoaded + "  _shown=" + adShown);
                        if (showRequested && adLoaded) {
                            if (adShown) return;
                            showApiAd();
                            adShown = true;
                        }
                    }
                } else {
                    DialogUtil.dismissDialog();
                    showRequested = false;
                    adLoaded = false;
                    loading = false;
                    adShown = false;
                }
            }

        });
    }

    //兜底广告加载
    private void loadDefaultAd() {
        // Last step of every chain. If the module is already destroyed, only the loading dialog is
        // closed and no event is sent.
        if (module.isDestroyed()) {
            DialogUtil.dismissDialog();
            return;
        }
        adType = 3;
        if (controller == null) {
            controller = new VideoAdPresenter(module);
            controller.setContainer(this.letoContainer);
            controller.setAppConfig(this.appConfig);
        }
        // The default ad uses presenter style 2 with no config. The index is reset so the position
        // loadNextAd reached does not carry into the next load.
        controller.setAdStyle(2);
        controller.setAdConfig(null);
        AdManager.getInstance().resetVideoAdIndex();
        LetoTrace.d(TAG, "load video ad: default");
        MgcAdBean cachedAdBean = AdCacheUtil.getCachedDefaultVideoAd(context);
        long systemTime = System.currentTimeMillis();
        // A cached default bean is reused without a request when TimeUtil.isThirtyBetween accepts
        // its stored loadTime against now. loadTime is not refreshed on reuse, so the cached bean
        // ages from the time it was fetched, not from its last use.
        if (cachedAdBean != null && systemTime != 0 && TimeUtil.isThirtyBetween(cachedAdBean.loadTime, systemTime)) {//缓存的兜底广告未过期时直接使用
            adLoaded = true;
            loading = false;
            adBean = cachedAdBean;
            adBean.width = 640;
            adBean.height = 360;
            // Default ads always report finalAdFrom 3, app id "1" and origin 0, and use posId "1"
            // when the server gave none. onVideoFinished relies on finalAdFrom 3 to pick the
            // default-ad completion report.
            adBean.finalAdFrom = 3;
            adBean.appId = "1";
            if (TextUtils.isEmpty(adBean.posId)) {
                adBean.posId = "1";
            }
            buildMgcReportUrls(0);
            showIfNeeded();
            return;
        }
        AdInfo info = new AdInfo();
        info.setAd_type(5);
        info.setApp_id(appConfig.getAppId());
        info.setChannel_id(BaseAppUtil.getChannelID(context));
        info.setMobile(LoginManager.getUserId(context));
        info.setOrigin(0);
        reportAdRequest(info);
        AdRequestHelper.loadDefaultVideo(context, new IAdCallback() {
            @Override
            public void onSuccess(List<MgcAdBean> adModels) {
                if (adModels != null && adModels.size() > 0) {
                    DialogUtil.dismissDialog();
                    adLoaded = true;
                    loading = false;
                    adBean = adModels.get(0);
                    adBean.loadTime = System.currentTimeMillis();
                    adBean.width = 640;
                    adBean.height = 360;
                    adBean.finalAdFrom = 3;
                    adBean.platform = "default";
                    adBean.appId = "1";
                    if (TextUtils.isEmpty(adBean.posId)) {
                        adBean.posId = "1";
                    }
                    buildMgcReportUrls(0);
                    showIfNeeded();
                    // Saved with a fresh loadTime under "AD_VIDEO_DEFAULT" so a later
                    // loadDefaultAd can reuse it from the cache.
                    LetoFileUtil.saveJson(context, new Gson().toJson(adBean), "AD_VIDEO_DEFAULT");
                } else {
                    // No default ad means the chain has nothing left to try. Every flag is cleared
                    // and the game receives onAppRewardedVideoAdError, with the server message
                    // when the request fails.
                    adLoaded = false;
                    loading = false;
                    showRequested = false;
                    adShown = false;
                    DialogUtil.dismissDialog();
                    notifyAdError("no default ad");
                }
            }

            @Override
            public void onFail(int code, String msg) {
                adLoaded = false;
                loading = false;
                showRequested = false;
                adShown = false;
                DialogUtil.dismissDialog();
                notifyAdError(msg);
            }
        });
    }

    /**
     * adBean must be set before this is called, because its appId and posId are read first. Both
     * URLs encode the same bean, ad_op 1 for the show and 2 for the click. The bean is serialised
     * as JSON, passed through EncodeUtil.encode, then URL-encoded as the "mgc" query value.
     */
    private void buildMgcReportUrls(int origin) {
        // Origin is the config id for configured ads, 0 for the default ad and 3 for the fallback
        // SDK path in loadApiVideoAd.
        String channelID = BaseAppUtil.getChannelID(context);
        MgcAdDotRequestBean bean = new MgcAdDotRequestBean();
        bean.ad_app_id = adBean.appId;
        bean.ad_posId = adBean.posId;
        bean.pt = 5;
        bean.gameid = appConfig != null ? appConfig.getAppId() : "";
        bean.pack = context.getPackageName();
        bean.gameagentid = channelID;
        bean.origin = origin;
        bean.mobile = LoginManager.getUserId(context);
        ThirdUser thirdUserInfo = GameUtil.getThirdUserInfo(context);
        if (thirdUserInfo != null) {
            // guid is sent only when a third-party user is stored. Otherwise the field keeps the
            // bean's default.
            bean.guid = thirdUserInfo.getGuid();
        }
        String androidID = DeviceInfo.getAndroidID(context);
        // The code joins the Android id and the current time in milliseconds, for example
        // "id_12345", so each build yields a new value.
        bean.code = androidID + "_" + String.valueOf(System.currentTimeMillis());
        bean.macid = DeviceInfo.getMacAddress(context);
        bean.androidid = androidID;
        bean.ua = DeviceInfo.getUserAgent(context);
        bean.imei = DeviceInfo.getIMEI(context);
        bean.device_id = DeviceInfo.getAndroidID(context);
        bean.mac = DeviceInfo.getMacAddress(context);
        bean.network = NetUtil.getNetworkType(context);
        bean.userua = DeviceInfo.getUserAgent(context);
        bean.local_ip = DeviceInfo.getIPAddress(context);
        bean.ad_op = 1;
        try {
            String exposeUrl = SdkApi.getMgcAdShowDot() + "?mgc="
                    + URLEncoder.encode(EncodeUtil.encode(new Gson().toJson(bean).getBytes()), "utf-8");
            // The click URL reuses the same bean after changing only ad_op, so the exposure URL
            // must be built first.
            bean.ad_op = 2;
            String clickUrl = SdkApi.getMgcAdClickDot() + "?mgc="
                    + URLEncoder.encode(EncodeUtil.encode(new Gson().toJson(bean).getBytes()), "utf-8");
            adBean.mgcExposeReportUrl = exposeUrl;
            adBean.mgcClickReportUrl = clickUrl;
        } catch (Exception e) {
        }
    }

    /**
     * Sends onAppRewardedVideoAdClose with isEnded and adId. isEnded true is the signal that the
     * reward was earned, and false is sent for closes without reward.
     */
    private void notifyAdClose(boolean isEnded) {
        try {
            JSONObject res = new JSONObject();
            res.put("isEnded", isEnded);
            res.put("adId", adId);
            notifyService("onAppRewardedVideoAdClose", res);
        } catch (JSONException e) {
            //json error
        }

    }

    private void notifyAdLoad() {
        try {
            JSONObject res = new JSONObject();
            res.put("adId", adId);
            notifyService("onAppRewardedVideoAdLoad", res);
        } catch (JSONException e) {
        }
    }

    private void notifyAdError(String errMsg) {
        try {
            JSONObject res = new JSONObject();
            res.put("errMsg", errMsg);
            res.put("adId", adId);
            notifyService("onAppRewardedVideoAdError", res);
        } catch (Exception e) {
            //json error
        }
    }

    /**
     * Same event as the one-argument form, plus an errCode. onLoadFailed uses it with "1003".
     */
    private void notifyAdError(String errCode, String errMsg) {
        try {
            JSONObject res = new JSONObject();
            res.put("errCode", errCode);
            res.put("errMsg", errMsg);
            res.put("adId", adId);
            notifyService("onAppRewardedVideoAdError", res);
        } catch (Exception e) {
            //json error
        }
    }

    /**
     * Delivery always happens on the UI thread and is skipped when there is no container.
     */
    private void notifyService(final String eventName, final JSONObject data) {
        module.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (letoContainer != null) {
                    letoContainer.notifyServiceSubscribeHandler(eventName, data.toString(), 0);
                }
            }
        });
    }

    /**
     * The next attempt is posted to the main looper, so it runs after the failing callback has
     * returned rather than nested inside it. loading stays true across the whole chain. Once
     * isLastVideoAd reports true, the default ad is tried instead of another config.
     */
    private void loadNextAd() {
        Handler handler = new Handler(Looper.getMainLooper());
        //实例化Runnable对象
        Runnable r = new Runnable() {
            @Override
            public void run() {
                //线程体
                AdManager.getInstance().updateVideoAdIndex(false);
                if (!AdManager.getInstance().isLastVideoAd()) {
                    loading = true;
                    loadAd();
                } else {
                    adConfig = null;
                    loadDefaultAd();
                }
            }
        };
        //执行Runnable任务
        handler.post(r);
    }

    /**
     * Without an adBean nothing is shown, and showRequested stays set. Any previous video dialog
     * is dismissed and dropped before a new one is built.
     */
    private void showApiAd() {
        LetoTrace.d(TAG, "showApiAd...");
        if (adBean == null) return;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
        if (adListener == null) {
            adListener = new AdEventListeners.AdEventListener() {
                @Override
                public void onShow() {
                    try {
                        // Show logging here, and in onPresent, runs only for adScene values other
                        // than 0 and 1.
                        if (adScene != 0 && adScene != 1) {
                            //设置展示埋点
                            AdInfo info = new AdInfo();
                            info.setAd_type(5);
                            info.setApp_id(appConfig.getAppId());
                            info.setChannel_id(BaseAppUtil.getChannelID(context));
                            info.setMobile(LoginManager.getUserId(context));
                            info.setOrigin(adConfig != null ? adConfig.id : 0);
                            info.setAction_type(videoAd != null ? videoAd.getActionType() : 2);
                            reportVideoShow(info);
                        }
                    } catch (Throwable e) {
                    }
                }

                @Override
                public void onClick() {
                    LetoTrace.d("RewardedVideoAdModule", "click....");
                    if (adConfig != null) {
                        if (LetoEvents.getLetoAdRewardListener() != null) {
                            LetoEvents.getLetoAdRewardListener().onVideoAdClick(adConfig.getPlatform(), appConfig.getAppId());
                        }
                    }
                }

                @Override
                public void onVideoClosedWithoutReward() {
                    // A close without reward clears the flags so the next show() loads again. It
                    // tells the game the app is in the foreground again and moves the index with
                    // updateVideoAdIndex(false).
                    try {
                        showRequested = false;
                        adShown = false;
                        adLoaded = false;
                        loading = false;
                        module.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                notifyAdClose(false);
                                module.notifyServiceSubscribeHandler("onAppEnterForeground", "{}");
                                module.notifyServiceSubscribeHandler("onAppShow", appConfig.getLaunchInfo().toString());
                                if (LetoEvents.getApiEventListener() != null) {
                                    LetoEvents.getApiEventListener().onRewardedVideoAdClosed(false);
                                }
                            }
                        });
                        AdManager.getInstance().updateVideoAdIndex(false);
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onVideoFinished() {
                    try {
                        showRequested = false;
                        adLoaded = false;
                        loading = false;
                        adShown = false;
                        // The presenter is reset so the next dialog starts from a clean state. The
                        // flags are cleared before the UI post, so show() can start a new load at
                        // once.
                        if (controller != null) {
                            controller.reset();
                        }
                        module.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                notifyAdClose(true);
                                module.notifyServiceSubscribeHandler("onAppEnterForeground", "{}");
                                module.notifyServiceSubscribeHandler("onAppShow", appConfig.getLaunchInfo().toString());
                                if (LetoEvents.getApiEventListener() != null) {
                                    LetoEvents.getApiEventListener().onRewardedVideoAdClosed(true);
                                }

                                // Default ads (finalAdFrom 3) report completion with origin 0 and
                                // platform "default" and leave the index alone. Other ads may
                                // request a channel reward, then call updateVideoAdIndex(true) and
                                // report the config's id and platform.
                                if (adBean != null && adBean.finalAdFrom == 3) {//兜底广告
                                    reportVideoPlayComplete(0, "default");
                                } else {
                                    String platform = "";
                                    int id = 0;
                                    if (adConfig != null) {
                                        platform = adConfig.getPlatform();
                                        id = adConfig.id;
                                    }
                                    // The extra server reward request, whose result appears as a
                                    // RewardTipDialog on success, is made only for the YIKE and
                                    // YKGAMEBOX channel ids.
                                    if (AppChannel.YIKE.getValue().equalsIgnoreCase(BaseAppUtil.getChannelID(context))
                                            || AppChannel.YKGAMEBOX.getValue().equalsIgnoreCase(BaseAppUtil.getChannelID(context))) {
                                        VideoRewardHelper.requestReward(context, appConfig.getAppId(), adBean == null ? "0" : adBean.adId,
                                                new VideoRewardHelper.RewardCallback() {
                                                    @Override
                                                    public void onSuccess(final String title, final String msg) {
                                                        module.runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                RewardTipDialog.show(context, title, msg);
                                                            }
                                                        });
                                                    }

                                                    @Override
                                                    public void onFail(String title, String msg) {

                                                    }
                                                });
                                    }

                                    AdManager.getInstance().updateVideoAdIndex(true);
                                    reportVideoPlayComplete(id, platform);
                                }

                            }
                        });
                        // TM task lists are submitted and checked only for adType 4 (TM video) and
                        // 6 (TM download from type 5).
                        if (adType == 4 || adType == 6) {
                            AdManager.getInstance().submitTmTaskList(context);
                            AdManager.getInstance().checkTmTaskList(context);
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onLoadFailed(String msg) {
                    try {
                        if (null != dialog) {
                            dialog.dismiss();
                        }
                        adLoaded = false;
                        // For a non-default ad, loading stays true and the loading dialog is
                        // raised again while loadNextAd tries the next config. A failing default
                        // ad ends the chain with error "1003" and clears the flags.
                        loading = true;
                        LetoTrace.d(TAG, "load ad fail: " + msg);
                        if ((adBean != null && adBean.finalAdFrom != 3)) {
                            DialogUtil.showDialog(context, "");
                            loadNextAd();
                        } else {
                            showRequested = false;
                            adShown = false;
                            loading = false;
                            notifyAdError("1003", msg);
                        }

                    } catch (Exception e) {
                    }
                }
            };
        }
        // The game is first told it is going to the background in "hang" mode and then hidden. The
        // dialog opens only inside the onAppHide callback, after the game has handled the hide,
        // and it is built on the main handler.
        module.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //通知游戏进入后台
                module.notifyServiceSubscribeHandler("onAppEnterBackground", "{\"mode\":\"hang\"}");
                module.notifyServiceSubscribeHandler("onAppHide", "{}", new ValueCallback() {
                    @Override
                    public void onReceiveValue(Object value) {
                        String json = (String) value;
                        MainHandler.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                DialogUtil.dismissDialog();
                                if (context != null) {
                                    dialog = AdEventListeners.showVideoDialog(context, controller, adBean, adListener);
                                    if (LetoEvents.getApiEventListener() != null) {
                                        LetoEvents.getApiEventListener().onRewardedVideoAdShown();
                                    }
                                }
                            }
                        });
                    }
                });
            }
        });
    }


    /**
     * Receives callbacks from SDK video ads and from preloaded ads. Load and failure events matter
     * only while adType is 2 and loading is set, so late callbacks after a reset or a type switch
     * are ignored.
     */
    public IVideoAdListener videoAdListener = new IVideoAdListener() {
        @Override
        public void onAdLoaded(String platform, int count) {
            LetoTrace.i(TAG, platform + " onAdLoaded");
            if (adType == 2 && loading) {
                onVideoAdLoaded();
            }
        }

        @Override
        public void onStimulateSuccess(String platform) {
            // The reward is signalled to the game and the listener as soon as the SDK reports it,
            // independently of onDismissed.
            notifyAdClose(true);
            if (LetoEvents.getApiEventListener() != null) {
                LetoEvents.getApiEventListener().onRewardedVideoAdClosed(true);
            }
        }

        @Override
        public void onVideoStart(String platform) {

        }

        @Override
        public void onVideoPause(String platform) {

        }

        @Override
        public void onVideoComplete(String platform) {

        }

        @Override
        public void onClick(String platform) {
            LetoTrace.i(TAG, platform + " onClick");
            // Third-party click URLs are fired first, then the mgc click URL. adClicked limits
            // this to the first click per ad until onDismissed clears it.
            if (adClicked) return;
            if (adBean != null && adBean.clickReportUrls != null && adBean.clickReportUrls.size() > 0) {
                for (int i = 0; i < adBean.clickReportUrls.size(); i++) {
                    AdReporter.report(adBean.clickReportUrls.get(i), null);

                }
            }
            if (adBean != null && !TextUtils.isEmpty(adBean.mgcClickReportUrl)) {
                AdReporter.report(adBean.mgcClickReportUrl, null);
            }
            if (adConfig != null) {
                if (LetoEvents.getLetoAdRewardListener() != null) {
                    LetoEvents.getLetoAdRewardListener().onVideoAdClick(adConfig.getPlatform(), appConfig.getAppId());
                }
            }
            adClicked = true;
        }

        @Override
        public void onDismissed(String platform) {
            LetoTrace.i(TAG, platform + " onDismissed");
            try {
                // Only a dismissal of a loaded ad is handled. The others are logged and ignored,
                // so a repeated dismissal cannot send two closes.
                if (adLoaded) {
                    String pfmName = "";
                    int adConfigId = 0;
                    // The config for the report is read again from AdManager before
                    // updateVideoAdIndex(true) runs, so it describes the ad that just played.
                    AdConfig adConfig = AdManager.getInstance().getVideoAdConfig(horizontal);
                    if (adConfig != null) {
                        pfmName = adConfig.getPlatform();
                        adConfigId = adConfig.id;
                    }
                    final int finalAdConfigId = adConfigId;
                    final String finalPfmName = pfmName;
                    // Every piece of per-ad state is cleared and the videoAd is destroyed, so the
                    // next show() starts a fresh doLoad.
                    showRequested = false;
                    adLoaded = false;
                    loading = false;
                    adShown = false;
                    adType = 0;

                    if (videoAd != null) {
                        videoAd.destroy();
                        videoAd = null;
                    }

                    adBean = null;
                    adLoadedShown = false;
                    adClicked = false;

                    MGCSharedModel.leftVideoTimes--;

                    module.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (container != null) {
                                container.setVisibility(View.GONE);
                            }
                            notifyAdClose(true);
                            if (LetoEvents.getApiEventListener() != null) {
                                LetoEvents.getApiEventListener().onRewardedVideoAdClosed(true);
                            }

                            // Unlike onVideoFinished, this reward request is made for every
                            // channel and passes the ad id "0".
                            VideoRewardHelper.requestReward(context, appConfig.getAppId(), "0",
                                    new VideoRewardHelper.RewardCallback() {
                                        @Override
                                        public void onSuccess(final String title, final String msg) {
                                            module.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    RewardTipDialog.show(context, title, msg);
                                                }
                                            });
                                        }

                                        @Override
                                        public void onFail(String title, String msg) {

                                        }
                                    });

                            AdManager.getInstance().updateVideoAdIndex(true);
                            reportVideoPlayComplete(finalAdConfigId, finalPfmName);
                        }
                    });
                } else {
                    LetoTrace.i(TAG, platform + " onDismissed skip");
                }
            } catch (Exception e) {
            }
        }

        @Override
        public void onPresent(String platform) {
            LetoTrace.i(TAG, platform + " onPresent");
            // The loading dialog always closes when the ad appears. Exposure reporting runs once
            // per ad through adLoadedShown.
            DialogUtil.dismissDialog();
            if (adLoadedShown) return;
            if (adBean != null && adBean.exposeReportUrls != null && adBean.exposeReportUrls.size() > 0) {
                // Third-party exposure URLs are read only from the map entry keyed "0".
                List<String> reportUrls = adBean.exposeReportUrls.get("0");
                if (reportUrls != null && reportUrls.size() > 0) {
                    for (int i = 0; i < reportUrls.size(); i++) {
                        AdReporter.report(reportUrls.get(i), null);
                    }
                }

            }

            if (adBean != null && !TextUtils.isEmpty(adBean.mgcExposeReportUrl)) {
                AdReporter.report(adBean.mgcExposeReportUrl, null);
            }
            if (adScene != 0 && adScene != 1) {
                //设置基础埋点
                AdInfo info = new AdInfo();
                info.setAd_type(5);
                info.setApp_id(appConfig.getAppId());
                info.setChannel_id(BaseAppUtil.getChannelID(context));
                info.setMobile(LoginManager.getUserId(context));
                info.setOrigin(adConfig != null ? adConfig.id : 0);
                info.setAction_type(videoAd != null ? videoAd.getActionType() : 2);
                reportVideoShow(info);
            }

            adLoadedShown = true;
        }

        @Override
        public void onFailed(String platform, String error) {
            LetoTrace.i(TAG, platform + " onFailed: " + error);
            // The videoAd is destroyed before the checks below, whichever branch follows.
            if (videoAd != null) {
                videoAd.destroy();
                videoAd = null;
            }
            if (adType == 2 && loading) {
                // A failure from a platform other than the current config's is ignored. For
                // example, with config platform "a", a failure reported for "b" returns here
                // without moving the chain.
                if (adConfig != null && !TextUtils.isEmpty(adConfig.getPlatform()) && !adConfig.getPlatform().equals(platform)) {
                    LetoTrace.d(TAG, "skip fail process");
                    return;
                }
                adLoaded = false;
                loading = false;
                adShown = false;
                adType = 0;

                loadNextAd();
            }
        }
    };

    private void reportAdRequest(AdInfo info) {
        // Example: adScene 5 is reported as 0, while 0 and 1 pass through unchanged.
        int adScene = RewardedVideoAdModule.this.adScene == 0 || RewardedVideoAdModule.this.adScene == 1 ? RewardedVideoAdModule.this.adScene : 0;
        reportGameLog(StatisticEvent.LETO_INGAMEAD_REQUEST.ordinal(), new Gson().toJson(info), adScene);
    }

    private void reportVideoShow(AdInfo info) {
        String actionType = getActionType();
        int adScene = RewardedVideoAdModule.this.adScene == 0 || RewardedVideoAdModule.this.adScene == 1 ? RewardedVideoAdModule.this.adScene : 0;
        // Here only adScene 5 sets the game-center flag. The play-finished report also sets it for
        // 4.
        int gameCenterFlag = RewardedVideoAdModule.this.adScene == 5 ? 1 : 0;
        GameStatisticManager.statisticGameLog(context, appConfig.getAppId(), StatisticEvent.LETO_VIDEO_AD_LOAD.ordinal(),
                0, appConfig.getScene(), appConfig.getClientKey(), 0L, 0, "", appConfig.getPackageType(), appConfig.getMgcGameVersion(),
                new Gson().toJson(info), false, 0, 0, 0, appConfig.getCompact(), 0, 0, 0, "", adScene, actionType, gameCenterFlag, null);
        try {
            ThirdDotManager.sendRewardVideoShow(context, actionType, gameCenterFlag);
        } catch (Throwable e) {
        }
    }

    public int getAdId() {
        return adId;
    }

    public VideoAdPresenter getPresenter() {
        return controller;
    }

    /**
     * Playback resumes or pauses only after a show, when a bean exists. Pausing also requires the
     * presenter to report that it is playing.
     */
    public void resume() {
        if (adShown && adBean != null) {
            if (controller != null) {
                controller.resumePlayback();
            }
        }
    }

    public void pause() {
        if (adShown && adBean != null) {
            if (controller != null && controller.isVideoPlaying()) {
                controller.pausePlayback();
            }
        }
    }

    public void setAdScene(int scene) {
        adScene = scene;
    }

    /**
     * The reward listener is told before the statistic is logged. origin is the config id, or 0
     * for default ads.
     */
    public void reportVideoPlayComplete(int origin, String platform) {
        LetoTrace.d(TAG, "reportVideoPlayComplete");


        if (LetoEvents.getLetoAdRewardListener() != null) {
            LetoEvents.getLetoAdRewardListener().onVideoAdComplete(platform, appConfig.getAppId());
        }

        AdInfo info = new AdInfo();
        info.setAd_type(5);
        info.setApp_id(appConfig.getAppId());
        info.setChannel_id(BaseAppUtil.getChannelID(context));
        info.setMobile(LoginManager.getUserId(context));
        info.setOrigin(origin);
        reportVideoPlayFinished(info);
    }

    private void reportVideoPlayFinished(AdInfo info) {
        int adScene = RewardedVideoAdModule.this.adScene == 0 || RewardedVideoAdModule.this.adScene == 1 ? RewardedVideoAdModule.this.adScene : 0;
        String actionType = getActionType();
        // Example: adScene 4 gives action type "scenehb", game-center flag 1 and reported scene 0.
        // adScene 0 gives an empty action type, so the shorter reportGameLog form is used.
        int gameCenterFlag = (RewardedVideoAdModule.this.adScene == 5 || RewardedVideoAdModule.this.adScene == 4) ? 1 : 0;
        boolean removeActionType = TextUtils.isEmpty(actionType);
        if (removeActionType) {
            reportGameLog(StatisticEvent.LETO_VIDEO_AD_PLAY_FINISHED.ordinal(), new Gson().toJson(info), adScene);
        } else {
            GameStatisticManager.statisticGameLog(context, appConfig.getAppId(), StatisticEvent.LETO_VIDEO_AD_PLAY_FINISHED.ordinal(),
                    0, appConfig.getScene(), appConfig.getClientKey(), 0L, 0, "", appConfig.getPackageType(), appConfig.getMgcGameVersion(),
                    new Gson().toJson(info), false, 0, 0, 0, appConfig.getCompact(), 0, 0, 0, "", adScene, actionType, gameCenterFlag, null);
        }
        try {
            ThirdDotManager.sendRewardVideoPlayComplete(context, actionType, gameCenterFlag);
        } catch (Throwable e) {
        }
    }

    private String getActionType() {
        String actionType = "";
        // Scenes 2 to 6 map to action types. Every other value, including 0 and 1, gives an empty
        // string.
        if (adScene == 2) {
            actionType = "bubble";
        } else if (adScene == 3) {
            actionType = "localtimer";
        } else if (adScene == 4) {
            actionType = "scenehb";
        } else if (adScene == 5 || adScene == 6) {
            actionType = "hbrain";
        }
        return actionType;
    }

    /**
     * 任务广告页面返回结果
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes match those set in showIfNeeded: 64 for integral and download activities,
        // 112 for the TM video activity, 128 for push apps. 80 triggers install handling, other
        // codes are ignored, and resultCode is never read.
        switch (requestCode) {
            case 64:
            case 112:
                onIntegralTaskResult(requestCode, resultCode, data);
                break;
            case 80:
                onInstallResult(requestCode, resultCode, data);
                break;
            case 128:
                onPushAppResult(requestCode, resultCode, data);
                break;
            default:
                break;
        }
    }

    private void showRewardToast(int coin, int rewardStatus) {
        DialogUtil.dismissDialog();
        String str = "恭喜你获得奖励";
        // rewardStatus 1, 2 and 3 pick the download, install and open messages. Every other value
        // keeps the generic reward message.
        switch (rewardStatus) {
            case 1:
                str = "恭喜你获得下载奖励";
                break;
            case 2:
                str = "恭喜你获得安装奖励";
                break;
            case 3:
                str = "恭喜你获得打开奖励";
                break;
            default:
                break;
        }

        RewardSuccessToast successToast = new RewardSuccessToast(context);
        successToast.setCoin(coin);
        successToast.setMessage(str);
        successToast.show();
    }

    private void preAddCoin(int coin, int rewardStatus) {
        // Coins go through the third-party mintage only when MGCSharedModel.thirdpartyCoin is on
        // and an IMintage is registered. Otherwise they go through the server addCoin call.
        IMintage mintageInterfacer = LetoEvents.getThirdpartyMintage();
        //启用第三方铸币
        boolean enabledThirdparty = MGCSharedModel.thirdpartyCoin;
        if (enabledThirdparty && mintageInterfacer != null) {
            requestMintage(coin, rewardStatus);//任务奖励类型,1:点击下载,2:安装,3:直接打开,0/其他:看广告奖励",
        } else {
            LetoTrace.d("preAddCoin", "thirdpartyCoin unable");
            addCoin(coin, rewardStatus);
        }
    }

    private void addCoin(final int coin, final int rewardStatus) {
        // A coin-limit error code shows the coin limit dialog. Every other failure, and a null
        // success body, shows the generic add-coin failure toast.
        MGCApiUtil.addCoin(context, appConfig.getAppId(), coin, "", 15, new HttpCallbackDecode<AddCoinResultBean>(context, null) {
            @Override
            public void onDataSuccess(AddCoinResultBean data) {
                handleAddCoin(data);
            }

            @Override
            public void onFailure(String code, String msg) {
                super.onFailure(code, msg);
                if (!TextUtils.isEmpty(code) && code.equalsIgnoreCase(LetoError.MGC_COIN_LIMIT)) {
                    DialogUtil.dismissDialog();
                    MGCDialogUtil.showCoinLimit(context, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    });
                } else {
                    showToast(context.getString(MResource.getIdByName(context, "R.string.leto_mgc_video_add_coin_failed")));
                }
            }

            private void handleAddCoin(AddCoinResultBean data) {
                if (data != null) {
                    showRewardToast(coin, rewardStatus);
                } else {
                    showToast(context.getString(MResource.getIdByName(context, "R.string.leto_mgc_video_add_coin_failed")));
                }
            }

        });
    }

    private void requestMintage(final int coin, final int rewardStatus) {
        IMintage mintageInterfacer = LetoEvents.getThirdpartyMintage();
        // Requires a registered IMintage and a positive coin count. The success toast shows the
        // coin amount from the mintage result, not the requested amount.
        if (mintageInterfacer != null && coin > 0) {
            mintageInterfacer.requestMintage(context, new MintageRequest(context, 15, appConfig.getAppId(), coin) {
                @Override
                public void notifyMintageResult(MintageResult result) {
                    if (result.getErrCode() == 0) {
                        showRewardToast(result.getCoin(), rewardStatus);
                    } else {
                        LetoTrace.d("addThirdpartyCoin", "mintage callback error=" + result.getErrCode());
                        showToast(context.getString(MResource.getIdByName(context, "R.string.leto_mgc_video_add_coin_failed")));
                    }
                }
            });
        } else {
            if (mintageInterfacer == null) {
                LetoTrace.d("addThirdpartyCoin", "fail: mintageInterfacer=null");
            }
            // Only exactly zero is logged specifically. A negative count reaches the same failure
            // toast without this log line.
            if (coin == 0) {
                LetoTrace.d("addThirdpartyCoin", "fail: coin=0");
            }
            showToast(context.getString(MResource.getIdByName(context, "R.string.leto_mgc_video_add_coin_failed")));
        }
    }

    private void showToast(String msg) {
        DialogUtil.dismissDialog();
        ToastUtil.show(context, msg);
    }


    /**
     * 推送应用页面返回结果
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    private void onPushAppResult(int requestCode, int resultCode, Intent data) {
        // The flags are cleared and the presenter reset before the result is read, and the index
        // saved in adSource is restored so the update below applies to the ad that was shown.
        DialogUtil.dismissDialog();
        showRequested = false;
        adLoaded = false;
        loading = false;
        adShown = false;
        if (controller != null) {
            controller.reset();
        }
        AdManager.getInstance().setVideoAdIndex(adSource);
        if (null != data) {
            int result = data.getIntExtra("result", 0);
            data.getIntExtra("status", 0);
            data.getIntExtra("type", 0);
            data.getIntExtra("reward", 0);
            // Results for any adType other than 9 return here after the reset, without sending a
            // close event.
            if (adType != 9) return;
            // result 1 counts as success: the index moves with true, completion is reported for
            // the config, and the game gets a completed close. Any other result, or missing data,
            // sends a close without reward and moves the index with false.
            if (result == 1) {
                LetoTrace.d(TAG, "integralwall task success.");
                AdManager.getInstance().updateVideoAdIndex(true);
                reportVideoPlayComplete(this.adConfig.id, this.adConfig.platform);
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        notifyAdClose(true);
                        module.notifyServiceSubscribeHandler("onAppEnterForeground", "{}");
                        module.notifyServiceSubscribeHandler("onAppShow", appConfig.getLaunchInfo().toString());
                        if (LetoEvents.getApiEventListener() != null) {
                            LetoEvents.getApiEventListener().onRewardedVideoAdClosed(true);
                        }
                    }
                });
            } else {
                LetoTrace.d(TAG, "integralwall task fail ");
                try {
                    module.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            notifyAdClose(false);
                            module.notifyServiceSubscribeHandler("onAppEnterForeground", "{}");
                            module.notifyServiceSubscribeHandler("onAppShow", appConfig.getLaunchInfo().toString());
                            if (LetoEvents.getApiEventListener() != null) {
                                LetoEvents.getApiEventListener().onRewardedVideoAdClosed(false);
                            }
                        }
                    });
                    AdManager.getInstance().updateVideoAdIndex(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            try {
                module.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        notifyAdClose(false);
                        module.notifyServiceSubscribeHandler("onAppEnterForeground", "{}");
                        module.notifyServiceSubscribeHandler("onAppShow", appConfig.getLaunchInfo().toString());
                        if (LetoEvents.getApiEventListener() != null) {
                            LetoEvents.getApiEventListener().onRewardedVideoAdClosed(false);
                        }
                    }
                });
                AdManager.getInstance().updateVideoAdIndex(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 安装已下载的广告应用
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    private void onInstallResult(int requestCode, int resultCode, Intent data) {
        // Installation is delegated to the presenter, which receives the context.
        if (controller != null) {
            controller.installIfDownloaded(context);
        }
    }

    /**
     * 任务广告页面返回结果
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    private void onIntegralTaskResult(int requestCode, int resultCode, Intent data) {
        // Same reset and index restore as onPushAppResult. Here adType 4 to 8 are accepted, and
        // other types return without any event.
        DialogUtil.dismissDialog();
        int rewardStatus = 0;
        showRequested = false;
        adLoaded = false;
        loading = false;
        adShown = false;
        if (controller != null) {
            controller.reset();
        }
        AdManager.getInstance().setVideoAdIndex(adSource);
        if (null != data) {
            int result = data.getIntExtra("result", 0);
            int status = data.getIntExtra("status", 0);
            int taskType = data.getIntExtra("type", 0);
            int reward = data.getIntExtra("reward", 0);
            if (adType != 4 && adType != 5 && adType != 6 && adType != 7 && adType != 8) return;
            if (result == 1) {
                LetoTrace.d(TAG, "integralwall task success.");
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        notifyAdClose(true);
                        module.notifyServiceSubscribeHandler("onAppEnterForeground", "{}");
                        module.notifyServiceSubscribeHandler("onAppShow", appConfig.getLaunchInfo().toString());
                        if (LetoEvents.getApiEventListener() != null) {
                            LetoEvents.getApiEventListener().onRewardedVideoAdClosed(true);
                        }
                    }
                });
                // taskType 2: unless status is 3, the skip count from AdManager is stored, so
                // later show() calls close as rewarded without an ad. Coins from the config are
                // added when positive, and the toast uses the generic message because rewardStatus
                // is still 0.
                if (taskType == 2) {
                    if (status != 3) {
                        int skipAdNum = AdManager.getInstance().getSkipAdNum();
                        LoginControl.setSkipAdNum(skipAdNum);
                    }
                    if (null != adConfig && adConfig.getTask_success_coins() > 0) {
                        preAddCoin(adConfig.getTask_success_coins(), rewardStatus);
                    }
                } else if (taskType == 3) {
                    reportVideoPlayComplete(this.adConfig.id, this.adConfig.platform);
                    rewardStatus = data.getIntExtra("rewardStatus", 0);
                    if (reward > 0) {
                        preAddCoin(adConfig.getTask_success_coins(), rewardStatus);
                    }
                } else if (taskType == 1) {
                    reportVideoPlayComplete(this.adConfig.id, this.adConfig.platform);
                }
                // Every successful task moves the index with true. TM-based types 4 to 6 also
                // submit their task list.
                AdManager.getInstance().updateVideoAdIndex(true);
                if (adType == 4 || adType == 5 || adType == 6) {
                    AdManager.getInstance().submitTmTaskList(context);
                }
            } else {
                LetoTrace.d(TAG, "integralwall task fail ");
                try {
                    module.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            notifyAdClose(false);
                            module.notifyServiceSubscribeHandler("onAppEnterForeground", "{}");
                            module.notifyServiceSubscribeHandler("onAppShow", appConfig.getLaunchInfo().toString());
                            if (LetoEvents.getApiEventListener() != null) {
                                LetoEvents.getApiEventListener().onRewardedVideoAdClosed(false);
                            }
                        }
                    });
                    AdManager.getInstance().updateVideoAdIndex(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            try {
                module.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        notifyAdClose(false);
                        module.notifyServiceSubscribeHandler("onAppEnterForeground", "{}");
                        module.notifyServiceSubscribeHandler("onAppShow", appConfig.getLaunchInfo().toString());
                        if (LetoEvents.getApiEventListener() != null) {
                            LetoEvents.getApiEventListener().onRewardedVideoAdClosed(false);
                        }
                    }
                });
                AdManager.getInstance().updateVideoAdIndex(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shared short form of statisticGameLog for request and play-finished logs. Callers pass the
     * already mapped adScene.
     */
    private void reportGameLog(int event, String json, int adScene) {
        GameStatisticManager.statisticGameLog(context, appConfig.getAppId(), event, 0, appConfig.getScene(), appConfig.getClientKey(), 0L, 0, "",
                appConfig.getPackageType(), appConfig.getMgcGameVersion(), json, false, 0, 0, 0, appConfig.getCompact(), 0, 0, 0, "", adScene, null);
    }
}
