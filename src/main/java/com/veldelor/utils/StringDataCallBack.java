/*
 * Parses OkGo string responses that use an envelope with "success", "message" and "result" fields,
 * and turns them into typed callbacks. On success, Gson maps the "result" object into the class
 * given to the constructor and passes it to onSuccess(msg, body, data). On failure, the message is
 * toasted and the error path runs, ending in the onNetError hook that subclasses override.
 */
package com.veldelor.utils;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class StringDataCallBack<T> extends StringCallback {

    public static String TYPE;
    public static String COIN_NAME;
    public static String COIN_ID;
    private Class<T> clazz;

    public StringDataCallBack(Class<T> clazz) {
        this.clazz = clazz;
    }

    @Override
    public void onSuccess(Response<String> response) {
        String body = response.body();
        // An empty body triggers no callback at all, neither success nor error.
        if (TextUtils.isEmpty(body)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(body);
            JSONObject result = jsonObject.optJSONObject("result");
            boolean success = jsonObject.optBoolean("success");
            String msg = jsonObject.optString("message");
            if (success) {
                T data = null;
                try {
                    // If "result" is missing or Gson cannot map it, the exception is logged and
                    // data stays null. onSuccess is still called, so overrides must handle null
                    // data.
                    data = new Gson().fromJson(result.toString(), clazz);//成功
                } catch (Exception e) {
                    Log.e("Exception",e.toString());
                }
                onSuccess(msg, body, data);
            } else {
                ShowToast.showLongToast(msg);
                onError(response);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A body that is not a JSON object takes the same error path as a false "success", but
            // without a toast.
            onError(response);
        } catch (JsonSyntaxException e){
            e.printStackTrace();
        }
    }

    public void onSuccess(String msg, String body, T data) {

    }

    @Override
    public void onError(Response<String> response) {
        super.onError(response);
        onNetError(response);
    }

    public void onNetError(Response<String> response) {
    }
}
