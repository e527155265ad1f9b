/*
 * Serves three screen APIs by passing their parsed params to ScreenControlUtil: reading
 * brightness, setting brightness, and keeping the screen on. Each reports code 0 on success. The
 * two setters report code 1 and change nothing when their required parameter is missing or
 * malformed.
 */
package com.vallavan.lib.leto.api.device;

import android.app.Activity;
import android.content.Context;

import com.vallavan.lib.leto.api.AbsModule;
import com.vallavan.lib.leto.api.LetoApi;
import com.vallavan.lib.leto.interfaces.IApiCallback;
import com.vallavan.lib.leto.trace.LetoTrace;
import com.vallavan.lib.leto.utils.ScreenControlUtil;

import org.json.JSONException;
import org.json.JSONObject;

@LetoApi(names = { "getScreenBrightness", "setKeepScreenOn", "setScreenBrightness" })
public class ScreenModule extends AbsModule {

    public Context appContext;

    public ScreenModule(Context context) {
        super(context);
        appContext = context;
    }

    public void getScreenBrightness(String apiName, String jsonParams, final IApiCallback callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The value is returned as ScreenControlUtil reports it, with no rescaling.
            jsonObject.put("value", ScreenControlUtil.getScreenBrightness(this.appContext));
        } catch (JSONException e) {
            LetoTrace.e("JsApi", "getScreenBrightness parse params exception!");
        }
        // Code 0 is sent even if putting the value failed, which leaves an empty object.
        callback.onResult(packageResultData(apiName, 0, jsonObject));
    }

    // appContext must be an Activity, because the cast below is not guarded and a
    // ClassCastException is not caught here.
    public void setKeepScreenOn(final String apiName, String jsonParams, final IApiCallback callback) {
        try {
            JSONObject jsonObject = new JSONObject(jsonParams);
            // getBoolean throws when "keepScreenOn" is absent, skipping the change; the call then
            // fails.
            boolean on = jsonObject.getBoolean("keepScreenOn");
            ScreenControlUtil.setKeepScreenOn((Activity) this.appContext, on);
        } catch (JSONException e) {
            LetoTrace.e("JsApi", "setKeepScreenOn parse params exception!");
            callback.onResult(packageResultData(apiName, 1, null));
            return;
        }
        callback.onResult(packageResultData(apiName, 0, null));
    }

    public void setScreenBrightness(String apiName, String jsonParams, final IApiCallback callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject json = new JSONObject(jsonParams);
            // The value is expected on a 0 to 1 scale and is scaled to 0 to 255, then truncated.
            // For example, 0.5 gives 127.5, which becomes 127. A missing "value" throws, so code 1
            // is sent and the brightness is unchanged.
            double value = json.getDouble("value");
            ScreenControlUtil.setScreenBrightness(this.appContext, (int) (value * 255.0));
            // The requested value is echoed back, not the truncated integer that was applied.
            jsonObject.put("value", value);
        } catch (JSONException e) {
            LetoTrace.e("JsApi", "setScreenBrightness parse params exception!");
            callback.onResult(packageResultData(apiName, 1, null));
            return;
        }
        callback.onResult(packageResultData(apiName, 0, jsonObject));
    }
}
