/*
 * Turns one SDK server answer into one call on the subclass. onPreStart may show a loading dialog.
 * Then either onSuccess parses the body or the transport onFailure runs; both dismiss the dialog,
 * go on to onDataSuccess or the two-string onFailure, and always end with onFinish. The toast and
 * loading flags are read at those moments, so set them before the request starts.
 */
package com.pelnefen.game.base.http;

import android.app.Activity;
import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.pelnefen.game.base.util.DialogUtil;
import com.pelnefen.game.base.util.ToastUtil;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import app.http.client.HttpResponseListener;

/** Reads the SDK server's answer {code, msg, data}: code 200 hands data (as T) to onDataSuccess. */
public abstract class HttpCallbackDecode<T> extends HttpResponseListener {
    private final Context context;
    private boolean showTs;
    private boolean showLoading;
    /**
     * Defaults to true, so a shown loading dialog can be cancelled unless setLoadingCancel(false)
     * is called.
     */
    private boolean loadingCancel = true;
    private String loadMsg;
    private final Type type;

    public HttpCallbackDecode(Context context, String authKey) {
        this(context, authKey, null);
    }

    /** type: data's type, where T is generic (a List of beans). */
    public HttpCallbackDecode(Context context, String authKey, Type type) {
        this.context = context;
        this.type = type;
    }

    public abstract void onDataSuccess(T data);

    /** After the answer is handled, whatever it was. */
    public void onFinish() {
    }

    /**
     * Shows a toast of msg only when setShowTs(true) was called. Overrides call super to keep
     * that.
     */
    public void onFailure(String code, String msg) {
        if (showTs) {
            ToastUtil.show(context, msg);
        }
    }

    @Override
    public void onPreStart() {
        // Only an Activity can host the dialog, so any other context skips it even when
        // showLoading is set.
        if (showLoading && context instanceof Activity) {
            DialogUtil.showDialog(context, loadMsg, loadingCancel);
        }
    }

    @Override
    public void onSuccess(String content) {
        DialogUtil.dismissDialog();
        T data;
        JsonObject answer;
        try {
            // A syntax error (JsonParseException) and a body that is not a JSON object
            // (IllegalStateException from getAsJsonObject) both end in the catch with code -1.
            answer = JsonParser.parseString(content).getAsJsonObject();
            // With no explicit type, T comes from the subclass's generic superclass: for new
            // HttpCallbackDecode<GameModel>(...){} that is GameModel. This needs a concrete type
            // argument on the direct superclass. Because data is decoded before code is checked,
            // data that cannot be decoded reports -1 even on an error answer.
            data = new Gson().fromJson(answer.get("data"), type != null ? type : ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0]);
        } catch (JsonParseException | IllegalStateException e) {
            onFailure("-1", e.getMessage());
            onFinish();
            return;
        }
        // Example: {code:200, data:{...}} calls onDataSuccess, and {code:401, msg:expired} calls
        // onFailure with 401 and expired. A missing code gives -1 and a missing msg gives an empty
        // message.
        if (answer.has("code") && answer.get("code").getAsInt() == 200) {
            onDataSuccess(data);
        } else {
            onFailure(answer.has("code") ? answer.get("code").getAsString() : "-1", answer.has("msg") ? answer.get("msg").getAsString() : "");
        }
        onFinish();
    }

    @Override
    public void onFailure(int statusCode, String msg, String content) {
        // HTTP and network failures reuse the string onFailure, with the status code as text, so
        // subclasses handle every failure in one place.
        DialogUtil.dismissDialog();
        onFailure(String.valueOf(statusCode), msg);
        onFinish();
    }

    public void setShowTs(boolean showTs) {
        this.showTs = showTs;
    }

    public void setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
    }

    public void setLoadingCancel(boolean loadingCancel) {
        this.loadingCancel = loadingCancel;
    }

    public void setLoadMsg(String loadMsg) {
        this.loadMsg = loadMsg;
    }
}
