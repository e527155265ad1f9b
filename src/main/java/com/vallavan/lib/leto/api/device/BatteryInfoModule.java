/*
 * Answers getBatteryInfo by reading the current sticky battery-changed broadcast and returning the
 * raw charge level and a charging flag through the callback.
 */
package com.vallavan.lib.leto.api.device;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.vallavan.lib.leto.api.AbsModule;
import com.vallavan.lib.leto.api.LetoApi;
import com.vallavan.lib.leto.interfaces.IApiCallback;

import org.json.JSONException;
import org.json.JSONObject;

@LetoApi(names = { "getBatteryInfo", "getBatteryInfoSync" })
public class BatteryInfoModule extends AbsModule {

    public Context appContext;

    public BatteryInfoModule(Context context) {
        super(context);
        appContext = context;
    }

    public void getBatteryInfo(String apiName, String jsonParams, final IApiCallback callback) {
        IntentFilter ifil = new IntentFilter(android.content.Intent.ACTION_BATTERY_CHANGED);
        // With a null receiver nothing is registered; the call just returns the last sticky
        // ACTION_BATTERY_CHANGED intent.
        Intent batteryStatus = appContext.registerReceiver(null,ifil);
        // Raw EXTRA_LEVEL, or -1 if it is absent; it is not divided by EXTRA_SCALE, so it is a
        // percentage only on devices whose scale is 100.
        int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL,-1);
        int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS,BatteryManager.BATTERY_STATUS_UNKNOWN);
        // A full battery counts as charging, so FULL and CHARGING both give true.
        boolean isCharging = (status == BatteryManager.BATTERY_STATUS_CHARGING) || (status == BatteryManager.BATTERY_STATUS_FULL);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("level", level);
            jsonObject.put("isCharging", isCharging);
            // Code 0 means success; the catch below sends code 1 with the JSON error message under
            // "fail".
            callback.onResult(packageResultData(apiName, 0, jsonObject));
        } catch (JSONException e) {
            try {
                jsonObject.put("fail", e.getMessage());
            } catch (JSONException e2) {
                e2.printStackTrace();
            }
            callback.onResult(packageResultData(apiName, 1, jsonObject));
        }
    }
}
