package com.vallavan.lib.leto.api;

import android.content.Context;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.vallavan.lib.leto.Leto;
import com.vallavan.lib.leto.api.adext.FeedAd;
import com.vallavan.lib.leto.config.AppConfig;
import com.vallavan.lib.leto.interfaces.ILetoContainer;
import com.vallavan.lib.leto.trace.LetoTrace;

/**
 * The ad calls of a view or dialog, outside a game's modules. Standing alone (no game around it),
 * it is also the container such a view works with: it has no page to tell events to or to pause.
 */
public class ApiContainer implements ILetoContainer {

    public enum ApiName {
        LOAD_FEED_AD
    }

    public interface IApiResultListener {
        /** For LOAD_FEED_AD the result is the feed ad's id (an Integer). */
        void onApiSuccess(ApiName api, Object result);

        void onApiFailed(ApiName api, boolean refreshable);
    }

    private final Context context;
    private final AppConfig appConfig;
    private final ViewGroup adContainer;
    private final SparseArray<FeedAd> feedAds = new SparseArray<>();
    private int lastFeedAdId;

    public ApiContainer(Context context, AppConfig appConfig, ViewGroup adContainer) {
        this.context = context;
        this.appConfig = appConfig;
        this.adContainer = adContainer;
    }

    public void loadFeedAd(IApiResultListener listener) {
        int adId = ++lastFeedAdId;
        feedAds.put(adId, new FeedAd(context, adId, listener));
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
    }

    @Override
    public void notifyServiceSubscribeHandler(String event, String data, int webviewId) {
        LetoTrace.d("ApiContainer", "no game to tell " + event);
    }

    @Override
    public void onPermissionRequested(String[] permissions, ApiPermissionRequest request) {
        request.callback.onResult(AbsModule.packageResultData(request.callbackId, 1, null));
    }

    @Override
    public void onPermissionRequested(String[] permissions, PermissionRequestCallback request) {
        request.callback.onResult(AbsModule.packageResultData(request.essId, 1, null));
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
