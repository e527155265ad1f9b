/*
 * Serves getLocation. It reads the coordinate type and altitude flag from the params, then checks
 * both location permissions. If either is missing, the request is handed to the container's
 * permission flow. Otherwise it reads one location from LocationUtil and sends back every value as
 * a string, converting the latitude and longitude from WGS84 when the requested type is anything
 * other than "wgs84". Each failure path sends code 1 with an errMsg.
 */
package com.vallavan.lib.leto.api.device;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;

import androidx.core.content.ContextCompat;

import com.vallavan.lib.leto.api.AbsModule;
import com.vallavan.lib.leto.api.LetoApi;
import com.vallavan.lib.leto.api.PermissionRequestCallback;
import com.vallavan.lib.leto.interfaces.IApiCallback;
import com.vallavan.lib.leto.trace.LetoTrace;
import com.vallavan.lib.leto.utils.CoordinateConverter;
import com.pelnefen.game.base.util.LocationUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@LetoApi(names = { "getLocation" })
public class LocationModule extends AbsModule {

    public LocationModule(Context context) {
        super(context);
        mContext = context;
    }

    public void getLocation(final String apiName, String jsonParams, final IApiCallback callback) {
        // These defaults stay in force when jsonParams does not parse: WGS84 coordinates and no
        // altitude.
        boolean includeAltitude = false;
        String type = "wgs84";
        try {
            JSONObject jsonObject = new JSONObject(jsonParams);
            // Only the exact string "wgs84" skips conversion. Any other value, including one with
            // different case, goes through CoordinateConverter.
            type = jsonObject.has("type") ? jsonObject.getString("type") : "wgs84";
            if(jsonObject.has("altitude")) {
                includeAltitude = jsonObject.getBoolean("altitude");
            } else {
                includeAltitude = false;
            }
        } catch (JSONException e) {
            LetoTrace.e("JsApi", "stopDeviceMotionListening parse params exception!");
        }
        int coarsePermission = ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION);
        int finePermission = ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION);
        // Both coarse and fine location must be granted. If either is missing, the container is
        // asked for both, with a delegate holding the original apiName, params and callback, and no
        // result is sent here.
        if (coarsePermission != PackageManager.PERMISSION_GRANTED || finePermission != PackageManager.PERMISSION_GRANTED) { // 权限
            PermissionRequestCallback delegate = new PermissionRequestCallback();
            delegate.apiName = apiName;
            delegate.jsonParams = jsonParams;
            delegate.callback = callback;
            mLetoContainer.onPermissionRequested(new String[]{
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION},
                    delegate);
        } else {
            try {
                // A null result takes the "no location" branch below. An exception thrown here,
                // such as a SecurityException, is caught by the outer handler instead.
                Location location = LocationUtil.getLocation(mContext, includeAltitude);
                if (location != null) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        if(!type.equals("wgs84")) {
                            CoordinateConverter converter = new CoordinateConverter();
                            // The converter returns a map keyed "lat" and "lon". If a key is
                            // missing, the string concatenation below yields "null".
                            Map latlon = converter.convertFromWgs84(location.getLatitude(), location.getLongitude());
                            jsonObject.put("latitude", latlon.get("lat") + "");
                            jsonObject.put("longitude", latlon.get("lon") + "");
                        } else {
                            jsonObject.put("latitude", location.getLatitude() + "");
                            jsonObject.put("longitude", location.getLongitude() + "");
                        }
                        // Each numeric value is sent as a string, for example 3.5f becomes "3.5".
                        // Altitude is included whatever includeAltitude was; it is whatever the
                        // Location holds.
                        jsonObject.put("speed", location.getSpeed() + "");
                        jsonObject.put("accuracy", location.getAccuracy() + "");
                        jsonObject.put("altitude", location.getAltitude() + "");
                        // Vertical accuracy is always "0", and horizontal accuracy repeats the
                        // single accuracy value.
                        jsonObject.put("verticalAccuracy", "0");
                        jsonObject.put("horizontalAccuracy", location.getAccuracy() + "");
                        callback.onResult(packageResultData(apiName, 0, jsonObject));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        JSONObject result = new JSONObject();
                        try {
                            result.put("errMsg", e.getMessage());
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                        }
                        callback.onResult(packageResultData(apiName, 1, result));
                    }
                } else {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("errMsg", "无法获取定位");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    callback.onResult(packageResultData(apiName, 1, jsonObject));
                }
            } catch (Exception e) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("errMsg", "无法获取定位, 请检查应用权限");
                } catch (JSONException e2) {
                    e2.printStackTrace();
                }
                callback.onResult(packageResultData(apiName, 1, jsonObject));
            }

        }
    }
}
