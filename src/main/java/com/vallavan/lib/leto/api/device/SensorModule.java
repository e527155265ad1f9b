/*
 * Connects the device's motion sensors to script-side events. The start and stop handlers named in
 * the annotation register or unregister this module with the system SensorManager, and
 * onSensorChanged turns each reading into a JSON event sent through notifyServiceSubscribeHandler.
 * The accelerometer, compass and device-motion APIs share one accelerometer registration, counted
 * by listenerCount. Compass and device motion also share one magnetometer registration, counted by
 * magnetometerCount, so a shared sensor is unregistered only when its last user stops. Each
 * accelerometer or magnetometer event recomputes the orientation array, which compass and
 * device-motion events read.
 */
package com.vallavan.lib.leto.api.device;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import androidx.core.content.ContextCompat;

import com.vallavan.lib.leto.api.AbsModule;
import com.vallavan.lib.leto.api.ApiPermissionRequest;
import com.vallavan.lib.leto.api.LetoApi;
import com.vallavan.lib.leto.interfaces.IApiCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each listed name matches a public handler below with the (apiName, data, callback) signature.
 */
@LetoApi(
        names = {
                "startAccelerometer",
                "stopAccelerometer",
                "startCompass",
                "stopCompass",
                "startGyroscope",
                "stopGyroscope",
                "startDeviceMotionListening",
                "stopDeviceMotionListening"
        }
)
public class SensorModule extends AbsModule implements SensorEventListener {
    // Obtained once in the constructor; the start handlers reply with code 1 instead of
    // registering when it is null.
    public SensorManager sensorManager;
    // Both arrays are replaced by the incoming event's values array on each reading rather than
    // filled in place; until a sensor first reports, its array stays all zeros.
    public float[] accelerometerValues = new float[3];
    public float[] geomagneticValues = new float[3];
    // SENSOR_STATUS_ACCURACY_MEDIUM matches the "medium" label until the magnetometer
    // reports its accuracy.
    public int accuracy = SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM;
    // Sent as the "accuracy" field of compass events and kept in step with accuracy by
    // onAccuracyChanged.
    public String accuracyLabel = "medium";
    // Azimuth, pitch and roll in radians, written by updateOrientation, with the azimuth sign
    // flipped.
    public float[] orientation = new float[3];
    // These flags guard the start handlers against duplicate starts and decide which events
    // onSensorChanged emits from the shared sensors.
    public boolean accelerometerListening = false;
    public boolean compassListening = false;
    public boolean deviceMotionListening = false;
    // listenerCount counts active users of the accelerometer (accelerometer, compass, device
    // motion), and magnetometerCount counts users of the magnetometer (compass, device motion).
    // For example, after starting the compass and then the accelerometer, the counts are 2 and 1;
    // stopping the compass then unregisters only the magnetometer.
    public int listenerCount = 0,magnetometerCount = 0;


    public SensorModule(Context context) {
        super(context);

        sensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
        // The four names disabled here are exactly the events this module emits, one per sensor
        // reading.
        mLetoContainer.disableLogEvent("onAppGyroscopeChange");

        mLetoContainer.disableLogEvent("onAppAccelerometerChange");
        mLetoContainer.disableLogEvent("onAppCompassChange");
        mLetoContainer.disableLogEvent("onAppDeviceMotionChange");
    }

    // Sends the latest stored accelerometer reading as x, y and z; a JSONException is only printed
    // and no event is sent.
    private void notifyAccelerometerChange() {
        JSONObject data = new JSONObject();
        try {
            data.put("x", accelerometerValues[0]);
            data.put("y", accelerometerValues[1]);
            data.put("z", accelerometerValues[2]);
            notifyServiceSubscribeHandler("onAppAccelerometerChange", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // direction is the flipped azimuth in radians, not degrees; accuracy is the text label, not
    // the numeric code.
    private void notifyCompassChange() {
        JSONObject data = new JSONObject();
        try {
            data.put("direction", orientation[0]);
            data.put("accuracy", accuracyLabel);
            notifyServiceSubscribeHandler("onAppCompassChange", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // alpha, beta and gamma are azimuth, pitch and roll from the shared orientation array;
    // radian=true marks the units. A JSONException here drops the event silently.
    private void notifyDeviceMotionChange() {
        JSONObject data = new JSONObject();
        try {
            data.put("alpha", orientation[0]);
            data.put("beta", orientation[1]);
            data.put("gamma", orientation[2]);
            data.put("radian", true);

            notifyServiceSubscribeHandler("onAppDeviceMotionChange", data);
        } catch (JSONException e) {

        }
    }

    // Runs after every accelerometer or magnetometer event, so one of its two inputs may be up to
    // one sensor interval older than the other. The inclination matrix is not needed, so null is
    // passed.
    private void updateOrientation() {
        float[] R = new float[9];
        SensorManager.getRotationMatrix(R, null, accelerometerValues, geomagneticValues);
        SensorManager.getOrientation(R, orientation);

        // A getOrientation azimuth of 0.5 rad is reported as -0.5 rad in both compass and
        // device-motion events.
        orientation[0] = -orientation[0];
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

        // Only the magnetometer's accuracy is tracked, because it is the only one the compass
        // event reports.
        if (sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            this.accuracy = accuracy;

            switch (this.accuracy) {
                case SensorManager.SENSOR_STATUS_ACCURACY_LOW:
                    this.accuracyLabel = "low";
                    break;
                case SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM:
                    this.accuracyLabel = "medium";
                    break;
                case SensorManager.SENSOR_STATUS_ACCURACY_HIGH:
                    this.accuracyLabel = "high";
                    break;
                default:
                    // Any code other than low, medium or high keeps its number in the label; for
                    // example, SENSOR_STATUS_UNRELIABLE (0) gives "unknow 0".
                    this.accuracyLabel = String.format("unknow %d", this.accuracy);
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregistering with no sensor argument removes every sensor this module registered,
        // whatever the counts say.
        if  (sensorManager != null)
            sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        Sensor sensor = sensorEvent.sensor;
        float[] values = sensorEvent.values;

        // Gyroscope readings are forwarded as they arrive. Accelerometer and magnetometer readings
        // are stored and turned into orientation first, because one registration can serve several
        // APIs.
        switch (sensor.getType()) {
            case Sensor.TYPE_GYROSCOPE: {
                JSONObject data = new JSONObject();
                try {
                    data.put("x", sensorEvent.values[0]);
                    data.put("y", sensorEvent.values[1]);
                    data.put("z", sensorEvent.values[2]);
                    notifyServiceSubscribeHandler("onAppGyroscopeChange", data);
                } catch (JSONException exception) {
                    exception.printStackTrace();
                }
            }
            break;
            case Sensor.TYPE_ACCELEROMETER: {
                accelerometerValues = values;
                updateOrientation();
                // The order matters: orientation is refreshed before any listener flag is checked,
                // so compass and device-motion events carry the reading that triggered them.
                if  (accelerometerListening) notifyAccelerometerChange();
                if  (compassListening)  notifyCompassChange();
                if (deviceMotionListening) notifyDeviceMotionChange();
            }
            break;
            case Sensor.TYPE_MAGNETIC_FIELD: {
                geomagneticValues = values;
                updateOrientation();
                if (compassListening) notifyCompassChange();
                if (deviceMotionListening) notifyDeviceMotionChange();
            }
            break;
        }
    }

    // Replies 0 at once if the accelerometer API is already active, without changing counts.
    public void startAccelerometer(String apiName, String data, IApiCallback callback) {
        if (accelerometerListening) {
            callback.onResult(AbsModule.packageResultData(apiName, 0, null));
            return;
        }
        // Both location permissions must be granted. Otherwise the call's name, params and
        // callback go to the container with the permission request, and this method returns
        // without replying.
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ApiPermissionRequest permissionRequest = new ApiPermissionRequest();
            permissionRequest.apiName = apiName;
            permissionRequest.params = data;
            permissionRequest.callback = callback;
            mLetoContainer.onPermissionRequested(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                    permissionRequest);
            return;
        }
        try {
            int delay = SensorManager.SENSOR_DELAY_NORMAL;
            // data must be a JSON object string; a parse failure replies 1 and registers nothing.
            JSONObject obj = new JSONObject(data);
            // Matching ignores case, so "GAME" selects SENSOR_DELAY_GAME; an unrecognised value
            // keeps SENSOR_DELAY_NORMAL.
            String interval = obj.optString("interval", "normal");
            if (interval.equalsIgnoreCase("game")) {
                delay = SensorManager.SENSOR_DELAY_GAME;
            } else if (interval.equalsIgnoreCase("ui")) {
                delay = SensorManager.SENSOR_DELAY_UI;
            } else if (interval.equalsIgnoreCase("normal")) {
                delay = SensorManager.SENSOR_DELAY_NORMAL;
            }

            boolean success = false;

            // If compass or device motion already registered the accelerometer, that registration
            // and its rate are reused, and the requested interval has no effect.
            if (listenerCount > 0) success = true;
            else {
                if (sensorManager != null) {
                    Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);      //加速器
                    if (accelerometer != null) {
                        success = true;
                        sensorManager.registerListener(this, accelerometer, delay);
                    }
                }
            }

            // Counts change only on success, so a failed start leaves stop handlers nothing to
            // undo.
            if (success) {
                accelerometerListening = true;
                listenerCount++;
                callback.onResult(AbsModule.packageResultData(apiName, 0, null));
            } else {
                callback.onResult(AbsModule.packageResultData(apiName, 1, null));
            }
        } catch (JSONException e) {
            callback.onResult(AbsModule.packageResultData(apiName, 1, null));
        }
    }

    // Always replies 0, even when nothing was listening.
    public void stopAccelerometer(String apiName, String data, IApiCallback callback) {
        if (accelerometerListening) {
            // The accelerometer is unregistered only when this API is its last user; with the
            // compass also active (count 2), the registration stays and the count drops to 1.
            if (listenerCount == 1) {
                Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);      //加速器
                sensorManager.unregisterListener(this, accelerometer);
            }

            listenerCount--;
            accelerometerListening = false;
        }

        callback.onResult(AbsModule.packageResultData(apiName, 0, null));
    }

    // Like startAccelerometer, but it needs both accelerometer and magnetometer, ignores data and
    // always registers at SENSOR_DELAY_NORMAL.
    public void startCompass(String apiName, String data, IApiCallback callback) {
        if (compassListening) {
            callback.onResult(AbsModule.packageResultData(apiName, 0, null));
            return;
        }

        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ApiPermissionRequest permissionRequest = new ApiPermissionRequest();
            permissionRequest.apiName = apiName;
            permissionRequest.params = data;
            permissionRequest.callback = callback;
            mLetoContainer.onPermissionRequested(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                    permissionRequest);
            return;
        }

        boolean accelerometerOk = false, magneticOk = false;
        // only sensors registered here are unregistered again on failure
        boolean accelerometerRegistered = false, magneticRegistered = false;
        // A positive count means the accelerometer is already registered by another API and can be
        // reused.
        if  (listenerCount > 0) accelerometerOk = true;
        else {
            if (sensorManager != null) {
                //加速度
                Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);      //加速器
                if (accelerometer != null) {
                    accelerometerOk = true;
                    accelerometerRegistered = true;
                    sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
                }
            }
        }

        if (magnetometerCount > 0) magneticOk = true;
        else {
            if  (sensorManager != null) {
                Sensor magneticSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);    //磁场
                if (magneticSensor != null) {
                    magneticOk = true;
                    magneticRegistered = true;
                    sensorManager.registerListener(this, magneticSensor, SensorManager.SENSOR_DELAY_NORMAL);
                }
            }
        }
        // Both counts rise together because a running compass holds one use of each sensor.
        if  (accelerometerOk && magneticOk) {
            compassListening = true;
            magnetometerCount++;
            listenerCount++;
            callback.onResult(AbsModule.packageResultData(apiName, 0, null));
        } else {
            // Rollback touches only sensors registered by this call. On a device without a
            // magnetometer, a newly registered accelerometer is removed again, counts stay
            // unchanged and the reply is 1.
            if  (accelerometerRegistered) {
                Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);      //加速器
                sensorManager.unregisterListener(this, accelerometer);
            }
            if (magneticRegistered) {
                Sensor magneticSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);    //磁场
                sensorManager.unregisterListener(this, magneticSensor);
            }

            callback.onResult(AbsModule.packageResultData(apiName, 1, null));
        }
    }

    // Releases one use of each sensor, unregistering a sensor only when the compass was its last
    // user. It always replies 0.
    public void stopCompass(String apiName, String data, IApiCallback callback) {
        if (compassListening) {
            if (listenerCount == 1) {
                Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);      //加速器
                sensorManager.unregisterListener(this, accelerometer);
            }
            listenerCount--;

            if (magnetometerCount == 1) {
                Sensor magneticSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);    //磁场
                sensorManager.unregisterListener(this, magneticSensor);
            }
            magnetometerCount--;

            compassListening = false;
        }

        callback.onResult(AbsModule.packageResultData(apiName, 0, null));
    }

    // Keeps no flag or count: every successful call registers the gyroscope at the requested rate.
    // The interval is parsed before the permission check, so malformed data replies 1 even when
    // permissions are missing.
    public void startGyroscope(String apiName, String data, IApiCallback callback) {
        boolean success = false;
        try {
            int delay = SensorManager.SENSOR_DELAY_NORMAL;
            JSONObject obj = new JSONObject(data);
            String interval = obj.optString("interval", "normal");
            if (interval.equalsIgnoreCase("game")) {
                delay = SensorManager.SENSOR_DELAY_GAME;
            } else if (interval.equalsIgnoreCase("ui")) {
                delay = SensorManager.SENSOR_DELAY_UI;
            } else if (interval.equalsIgnoreCase("normal")) {
                delay = SensorManager.SENSOR_DELAY_NORMAL;
            }
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ApiPermissionRequest permissionRequest = new ApiPermissionRequest();
                permissionRequest.apiName = apiName;
                permissionRequest.params = data;
                permissionRequest.callback = callback;
                mLetoContainer.onPermissionRequested(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                        permissionRequest);
                return;
            }

            if (sensorManager != null) {
                Sensor rotationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
                if (rotationSensor != null) {
                    sensorManager.registerListener(this, rotationSensor, delay);
                    success = true;
                }
            }
            // Reply code 0 means a gyroscope exists and was registered; 1 means there was no
            // manager or no gyroscope.
            callback.onResult(AbsModule.packageResultData(apiName, success ? 0 : 1, null));
        } catch (JSONException e) {
            callback.onResult(AbsModule.packageResultData(apiName, 1, null));
        }
    }

    // Unregisters the gyroscope whenever the device has one, whether or not it was started; it
    // replies 1 only when there is no manager or no gyroscope.
    public void stopGyroscope(String apiName, String data, IApiCallback callback) {
        boolean success = false;
        if  (sensorManager != null) {
            Sensor rotationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
            if (rotationSensor != null) {
                success = true;
                sensorManager.unregisterListener(this, rotationSensor);
            }
        }
        callback.onResult(AbsModule.packageResultData(apiName, success ? 0 : 1, null));
    }

    // Works like startCompass but applies the requested interval. Only sensors newly registered
    // here use that rate; sensors already shared keep their existing rate.
    public void startDeviceMotionListening(String apiName, String data, IApiCallback callback) {
        if (deviceMotionListening) {
            callback.onResult(AbsModule.packageResultData(apiName, 0, null));
            return;
        }

        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ApiPermissionRequest permissionRequest = new ApiPermissionRequest();
            permissionRequest.apiName = apiName;
            permissionRequest.params = data;
            permissionRequest.callback = callback;
            mLetoContainer.onPermissionRequested(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                    permissionRequest);
            return;
        }
        try {
            int delay = SensorManager.SENSOR_DELAY_NORMAL;
            JSONObject obj = new JSONObject(data);
            String interval = obj.optString("interval", "normal");
            if (interval.equalsIgnoreCase("game")) {
                delay = SensorManager.SENSOR_DELAY_GAME;
            } else if (interval.equalsIgnoreCase("ui")) {
                delay = SensorManager.SENSOR_DELAY_UI;
            } else if (interval.equalsIgnoreCase("normal")) {
                delay = SensorManager.SENSOR_DELAY_NORMAL;
            }

            boolean accelerometerOk = false, magneticOk = false;
            // only sensors registered here are unregistered again on failure
            boolean accelerometerRegistered = false, magneticRegistered = false;
            // The same reuse and rollback rules as startCompass apply to both sensors here.
            if  (listenerCount > 0) accelerometerOk = true;
            else {
                if (sensorManager != null) {
                    //加速度
                    Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);      //加速器
                    if (accelerometer != null) {
                        accelerometerOk = true;
                        accelerometerRegistered = true;
                        sensorManager.registerListener(this, accelerometer, delay);
                    }
                }
            }

            if (magnetometerCount > 0) magneticOk = true;
            else {
                if  (sensorManager != null) {
                    Sensor magneticSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);    //磁场
                    if (magneticSensor != null) {
                        magneticOk = true;
                        magneticRegistered = true;
                        sensorManager.registerListener(this, magneticSensor, delay);
                    }
                }
            }

            // On success, device motion holds one use of each shared sensor, mirrored by the
            // decrements in stopDeviceMotionListening.
            if  (accelerometerOk && magneticOk) {
                deviceMotionListening = true;
                magnetometerCount++;
                listenerCount++;
                callback.onResult(AbsModule.packageResultData(apiName, 0, null));
            } else {
                if  (accelerometerRegistered) {
                    Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);      //加速器
                    sensorManager.unregisterListener(this, accelerometer);
                }

                if (magneticRegistered) {
                    Sensor magneticSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);    //磁场
                    sensorManager.unregisterListener(this, magneticSensor);
                }

                callback.onResult(AbsModule.packageResultData(apiName, 1, null));
            }
        } catch (JSONException e) {
            callback.onResult(AbsModule.packageResultData(apiName, 1, null));
        }
    }

    // Mirrors stopCompass for the device-motion flag: each shared sensor is unregistered only at
    // its last use, and the reply is always 0.
    public void stopDeviceMotionListening(String apiName, String data, IApiCallback callback) {
        if (deviceMotionListening) {
            if (listenerCount == 1) {
                Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);      //加速器
                sensorManager.unregisterListener(this, accelerometer);
            }
            listenerCount--;

            if (magnetometerCount == 1) {
                Sensor magneticSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);    //磁场
                sensorManager.unregisterListener(this, magneticSensor);
            }
            magnetometerCount--;

            deviceMotionListening = false;
        }

        callback.onResult(AbsModule.packageResultData(apiName, 0, null));
    }
}
