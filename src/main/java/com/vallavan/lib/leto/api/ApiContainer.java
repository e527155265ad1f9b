package com.vallavan.lib.leto.api;

import android.content.Context;
import android.content.res.Configuration;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.pelnefen.game.base.login.LoginManager;
import com.pelnefen.game.base.util.BaseAppUtil;
import com.vallavan.lib.leto.Leto;
import com.vallavan.lib.leto.api.ad.InterstitialAd;
import com.vallavan.lib.leto.api.ad.RewardedVideoAdModule;
import com.vallavan.lib.leto.api.ad.RewardedVideoModule;
import com.vallavan.lib.leto.api.adext.FeedAd;
import com.vallavan.lib.leto.config.AppConfig;
import com.vallavan.lib.leto.interfaces.ILetoContainer;
import com.vallavan.lib.leto.trace.LetoTrace;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The ad calls of a view or dialog, outside a game's modules: feed ads, a rewarded video and an
 * interstitial. It is the container of the ads it shows (their events come to it and answer the
 * listener); standing alone (no game around it), it is also the container such a view works with:
 * it has no page to tell events to or to pause.
 */
public class ApiContainer implements ILetoContainer {

    public enum ApiName {
        LOAD_FEED_AD, SHOW_VIDEO, PRESENT_INTERSTITIAL_AD
    }

    public interface IApiResultListener {
        /** For LOAD_FEED_AD the result is the feed ad's id (an Integer). SHOW_VIDEO succeeds when the video was played to its end. */
        void onApiSuccess(ApiName api, Object result);

        void onApiFailed(ApiName api, boolean refreshable);
    }

    private final Context context;
    private final AppConfig appConfig;
    private final ViewGroup adContainer;
    private final SparseArray<FeedAd> feedAds = new SparseArray<>();
    private int lastFeedAdId;
    private int videoScene;
    private RewardedVideoAdModule video;
    private IApiResultListener videoListener;
    private InterstitialAd interstitial;
    private IApiResultListener interstitialListener;

    public ApiContainer(Context context, AppConfig appConfig, ViewGroup adContainer) {
        this.context = context;
        this.appConfig = appConfig;
        this.adContainer = adContainer;
    }

    /** Outside a game: the app's own settings, ads on. */
    public ApiContainer(Context context) {
        this(context, new AppConfig(BaseAppUtil.getChannelID(context), LoginManager.getUserId(context)), null);
        appConfig.setOrientation(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? "landscape" : "portrait");
        appConfig.setAdEnabled(true);
    }

    public void loadFeedAd(IApiResultListener listener) {
        loadFeedAd(listener, -1);
    }

    /** Loads a feed ad under adId (a new id when it is below 0). */
    public void loadFeedAd(IApiResultListener listener, int adId) {
        int id = adId < 0 ? ++lastFeedAdId : adId;
        feedAds.put(id, new FeedAd(context, id, listener));
    }

    /** The scene the rewarded video is shown for (RewardedVideoAdModule.setAdScene). */
    public void setVideoScene(int scene) {
        videoScene = scene;
    }

    public void showVideo(IApiResultListener listener) {
        videoListener = listener;
        if (video == null) {
            video = new RewardedVideoAdModule(new RewardedVideoModule(this), appConfig);
            video.init(new JSONObject());
        }
        video.setAdScene(videoScene);
        video.show();
    }

    /** Shows an interstitial; PRESENT_INTERSTITIAL_AD succeeds once it was closed. */
    public void presentInterstitialAd(IApiResultListener listener, boolean loadIfNeeded) {
        interstitialListener = listener;
        interstitial = new InterstitialAd(this);
        interstitial.show();
    }

    public FeedAd getFeedAd(int adId) {
        return feedAds.get(adId);
    }

    public void destroyFeedAd(IApiResultListener listener, int adId) {
        FeedAd feedAd = feedAds.get(adId);
        if (feedAd != null) {
            feedAds.remove(adId);
            feedAd.destroy();
        }
    }

    public void destroy() {
        for (int i = 0; i < feedAds.size(); i++) {
            feedAds.valueAt(i).destroy();
        }
        feedAds.clear();
        if (video != null) {
            video.destroy();
        }
        if (interstitial != null) {
            interstitial.destroy();
        }
    }

    /** The video's and the interstitial's ends answer their listeners, once each. */
    @Override
    public void notifyServiceSubscribeHandler(String event, String data, int webviewId) {
        LetoTrace.d("ApiContainer", event + ": " + data);
        if (event.startsWith("onAppRewardedVideoAd") && !event.endsWith("Load")) {
            IApiResultListener listener = videoListener;
            videoListener = null;
            answer(listener, ApiName.SHOW_VIDEO, event.endsWith("Close") && ended(data));
        } else if (event.startsWith("onAppInterstitialAd") && !event.endsWith("Load")) {
            IApiResultListener listener = interstitialListener;
            interstitialListener = null;
            answer(listener, ApiName.PRESENT_INTERSTITIAL_AD, event.endsWith("Close"));
        }
    }

    private static boolean ended(String data) {
        try {
            return new JSONObject(data).optBoolean("isEnded");
        } catch (JSONException e) {
            return false;
        }
    }

    private static void answer(IApiResultListener listener, ApiName api, boolean success) {
        if (listener == null) {
            return;
        }
        if (success) {
            listener.onApiSuccess(api, null);
        } else {
            listener.onApiFailed(api, false);
        }
    }

    @Override
    public void onPermissionRequested(String[] permissions, ApiPermissionRequest request) {
        request.callback.onResult(AbsModule.packageResultData(request.apiName, 1, null));
    }

    @Override
    public void onPermissionRequested(String[] permissions, PermissionRequestCallback request) {
        request.callback.onResult(AbsModule.packageResultData(request.apiName, 1, null));
    }

    @Override
    public void disableLogEvent(String event) {
    }

    @Override
    public String getFrameworkVersion() {
        return Leto.getVersion();
    }

    @Override
    public AppConfig getAppConfig() {
        return appConfig;
    }

    @Override
    public ViewGroup getAdContainer() {
        return adContainer;
    }

    @Override
    public Context getLetoContext() {
        return context;
    }

    @Override
    public void pauseContainer() {
    }

    @Override
    public void resumeContainer() {
    }
}
