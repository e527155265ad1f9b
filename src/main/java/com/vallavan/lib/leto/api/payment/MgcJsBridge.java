/*
 * Connects a WebView page's JavaScript calls to an IMgcListener. Each @JavascriptInterface method
 * captures its arguments in a Call lambda and passes it to run, which posts it to the activity's
 * UI thread, because JavaScript interface methods are called on a WebView background thread. The
 * listener is read when the posted task runs, not when the call arrives, so after release() any
 * call still queued is dropped.
 */
package com.vallavan.lib.leto.api.payment;

import android.app.Activity;
import android.webkit.JavascriptInterface;

/** The page's "mgc" object: each call is handed to the screen on its UI thread. */
public class MgcJsBridge {
    private final Activity activity;
    private final String channel;
    private IMgcListener listener;
    private String appId;
    private String srcAppId;

    public MgcJsBridge(Activity activity, String channel, IMgcListener listener) {
        this.activity = activity;
        this.channel = channel;
        this.listener = listener;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setSrcAppId(String srcAppId) {
        this.srcAppId = srcAppId;
    }

    /**
     * Calls already posted but not yet run then find the listener null and do nothing.
     */
    public void release() {
        listener = null;
    }

    /**
     * The null check is inside the posted task rather than before posting, because release() can
     * run between a JavaScript call and its turn on the UI thread.
     */
    private void run(final Call call) {
        activity.runOnUiThread(() -> {
            if (listener != null) {
                call.on(listener);
            }
        });
    }

    /**
     * One deferred listener call, so that each bridge method can capture its own arguments in a
     * lambda and share the posting and null check in run.
     */
    private interface Call {
        void on(IMgcListener listener);
    }

    @JavascriptInterface
    public void getRecentList() {
        run(IMgcListener::getRecentList);
    }

    @JavascriptInterface
    public void getFavoritesList() {
        run(IMgcListener::getFavoritesList);
    }

    @JavascriptInterface
    public void addFavorites(String appId) {
        run(l -> l.addFavorites(appId));
    }

    @JavascriptInterface
    public void cancelFavorites(String appId) {
        run(l -> l.cancelFavorites(appId));
    }

    @JavascriptInterface
    public void syncUserInfo() {
        run(IMgcListener::syncUserInfo);
    }

    @JavascriptInterface
    public void checkUser() {
        run(IMgcListener::checkUser);
    }

    @JavascriptInterface
    public void getCode() {
        run(IMgcListener::getCode);
    }

    @JavascriptInterface
    public void verificationUser() {
        run(IMgcListener::verificationUser);
    }

    @JavascriptInterface
    public void downloadApk(String url) {
        run(l -> l.downloadApk(url));
    }

    @JavascriptInterface
    public void startGame(String gameId) {
        run(l -> l.startGame(gameId));
    }

    @JavascriptInterface
    public void payFail(int code, float payCoinAmount, String msg) {
        run(l -> l.payFail(code, payCoinAmount, msg));
    }

    @JavascriptInterface
    public void paySuccess(String orderId, String cpOrderId, float payCoinAmount) {
        run(l -> l.paySuccess(orderId, cpOrderId, payCoinAmount));
    }
}
