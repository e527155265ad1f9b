/*
 * Builds the SDK server's request URLs and sends requests to it. Each getter appends a fixed path
 * to a base read from the system property leto.server_url at call time, or to a built-in default
 * when the property is unset, so setting the property later changes later calls. post turns the
 * request object into JSON and wraps it through HttpParamsBuild in the common params plus a sign.
 * It then hands the params and the callback to the HTTP client.
 */
package com.pelnefen.game.base.http;

import android.content.Context;

import com.google.gson.Gson;
import com.vallavan.lib.leto.Leto;

import app.config.GameConfig;
import app.http.Volley;
import app.http.client.HttpResponseListener;
import app.http.client.RequestParams;

/** The SDK server's addresses; its base URL is the setting leto.server_url. */
public class SdkApi {

    public static boolean isTestServer;

    /**
     * Example: with the property set to base B, url(/api/game/info) returns B followed directly by
     * /api/game/info. No slash is added or removed, so B must not end with one.
     */
    private static String url(String path) {
        return System.getProperty("leto.server_url", "https://sdk.leto.example") + path;
    }

    public static String getGameCenterUrl() {
        return url("/leto/gamecenter.html");
    }

    public static String getGameInfo() {
        return url("/api/game/info");
    }

    public static String getQueryorder() {
        return url("/api/pay/queryorder");
    }

    public static String syncUserInfo() {
        return url("/api/user/sync");
    }

    public static String checkUserStatus() {
        return url("/api/user/check");
    }

    public static String verifyUser() {
        return url("/api/user/verify");
    }

    public static String getCode() {
        return url("/api/user/code");
    }

    public static String getUserInfo() {
        return url("/api/user/info");
    }

    public static String checkSession() {
        return url("/api/user/checksession");
    }

    public static String code2Session() {
        return url("/api/user/code2session");
    }

    public static String getAdSettingInfoByMobile() {
        return url("/api/ad/policy");
    }

    public static String getDefaultVideo() {
        return url("/api/ad/defaultvideo");
    }

    public static String getIntegralWallTaskList() {
        return url("/api/ad/integraltasks");
    }

    public static String getMgcAdShowDot() {
        return url("/api/ad/showdot");
    }

    public static String getMgcAdClickDot() {
        return url("/api/ad/clickdot");
    }

    public static String getUserCoin() {
        return url("/api/coin/user");
    }

    public static String addCoin() {
        return url("/api/coin/add");
    }

    public static String withdraw() {
        return url("/api/coin/withdraw");
    }

    public static String getWithdrawHistory() {
        return url("/api/coin/withdrawhistory");
    }

    public static String getVideoReward() {
        return url("/api/ad/videoreward");
    }

    public static String getPushApps() {
        return url("/api/ad/pushapps");
    }

    /** The params every request and page load carries, with the request's JSON under "data". */
    public static RequestParams getCommonHttpParams(String data) {
        // app_id and channel are read from GameConfig's static fields at call time. The SDK
        // version goes out both as a param and as the leto-version header.
        RequestParams params = new RequestParams();
        params.put("app_id", GameConfig.appId);
        params.put("channel", GameConfig.channel);
        params.put("leto_version", Leto.getVersion());
        params.put("data", data);
        params.putHeader("leto-version", Leto.getVersion());
        return params;
    }

    /** POSTs the request (as JSON) to the SDK server. */
    public static void post(Context context, String url, Object request, HttpResponseListener callback) {
        // request may be any value Gson can serialize, such as a Map or a bean. Its JSON becomes
        // both the data param and the input to the sign, and the context is set as the request's
        // tag.
        new Volley.RequestBuilder().setUrl(url).setParams(new HttpParamsBuild(new Gson().toJson(request)).getHttpParams()).setMethod(1).setCallback(callback).setTag(context).execute();
    }
}
