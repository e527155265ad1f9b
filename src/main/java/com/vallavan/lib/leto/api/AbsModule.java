package com.vallavan.lib.leto.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.vallavan.lib.leto.config.AppConfig;
import com.vallavan.lib.leto.interfaces.IApiCallback;
import com.vallavan.lib.leto.interfaces.ILetoContainer;
import com.vallavan.lib.leto.interfaces.ILetoContainerProvider;

import org.json.JSONException;
import org.json.JSONObject;

/** The base of every module: made with the host activity, which is (or provides) the container. */
public abstract class AbsModule {

    public static final Handler HANDLER = new Handler(Looper.getMainLooper());

    protected Context mContext;
    protected ILetoContainer mLetoContainer;
    protected AppConfig _appConfig;
    private int requestingCode;

    public AbsModule(Context context) {
        mContext = context;
        mLetoContainer = context instanceof ILetoContainer ? (ILetoContainer) context : ((ILetoContainerProvider) context).getLetoContainer();
        _appConfig = mLetoContainer.getAppConfig();
    }

    public AbsModule(ILetoContainer container) {
        mContext = container.getLetoContext();
        mLetoContainer = container;
        _appConfig = container.getAppConfig();
    }

    public ILetoContainer getLetoContainer() {
        return mLetoContainer;
    }

    public Context getContext() {
        return mContext;
    }

    /** A result: the data's fields and errMsg "name:ok", or "name:fail" with the data's errMsg after it. */
    public static String packageResultData(String name, int status, JSONObject data) {
        try {
            JSONObject result = data == null ? new JSONObject() : new JSONObject(data.toString());
            String msg = result.optString("errMsg");
            String prefix = TextUtils.isEmpty(name) ? "" : name + ":";
            result.put("errMsg", prefix + (status == 0 ? "ok" : TextUtils.isEmpty(msg) ? "fail" : "fail " + msg));
            return result.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public String packageResultData(int status, JSONObject data) {
        return packageResultData(null, status, data);
    }

    public static String packageSuccessResultData(JSONObject data) {
        return packageResultData(null, 0, data);
    }

    /** Answers on the main thread (for callers on other threads). */
    public void handlerCallBackResult(final IApiCallback callback, final String name, final int status, final JSONObject data) {
        HANDLER.post(() -> callback.onResult(packageResultData(name, status, data)));
    }

    public void notifyServiceSubscribeHandler(String event, JSONObject data) {
        notifyServiceSubscribeHandler(event, data.toString());
    }

    public void notifyServiceSubscribeHandler(String event, String data) {
        mLetoContainer.notifyServiceSubscribeHandler(event, data, 0);
    }

    /** The event, and the page's answer to it. */
    public void notifyServiceSubscribeHandler(String event, String data, ValueCallback<String> answered) {
        mLetoContainer.notifyServiceSubscribeHandler(event, data, answered);
    }

    /** This module started a screen for its result under this request code. */
    public void setRequestingCode(int requestCode) {
        requestingCode = requestCode;
    }

    /** Whether the result of this request code is this module's (and then it waits for it no more). */
    public boolean takeRequest(int requestCode) {
        boolean mine = requestingCode == requestCode;
        if (mine) {
            requestingCode = 0;
        }
        return mine;
    }

    /** Whether the screen it serves is gone. */
    public boolean isDestroyed() {
        return mContext instanceof Activity && ((Activity) mContext).isDestroyed();
    }

    public void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            HANDLER.post(runnable);
        }
    }

    public void onCreate() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
