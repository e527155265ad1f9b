/*
 * Drives the device APIs the way a game page does. Each test invokes the ApiDispatcher registered
 * on the game's WebView under ApiDispatcher.NAME with a name, JSON parameters and a callback id,
 * runs the main looper, then reads the JavaScript last evaluated on the page. Results arrive as
 * leto.onResult with the callback id and a JSON object, and sensor samples arrive as leto.onEvent
 * with an event name. Robolectric shadows supply the battery broadcast, location manager,
 * permission grants, sensors, window attributes and screen configuration. Each test therefore sets
 * the device state first, then asserts on the answer and on its side effects.
 */
package com.vallavan.lib.leto.api.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Looper;
import android.view.WindowManager;
import android.webkit.WebView;

import com.pelnefen.game.base.login.LoginManager;
import com.vallavan.lib.leto.Leto;
import com.vallavan.lib.leto.api.ApiDispatcher;
import com.vallavan.lib.leto.api.GameApiTest;
import com.vallavan.lib.leto.api.RunningGame;
import com.vallavan.lib.leto.main.LetoActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;


/** The device APIs, called by a game in the container through its bridge. */
public class DeviceApiTest extends GameApiTest {

    /**
     * Both location permissions. getLocation requests exactly these two, and several tests grant
     * them up front so no permission prompt holds back the answer.
     */
    private static final String[] LOCATION = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};

    private LetoActivity game;
    private WebView webView;
    /**
     * Last callback id handed to the dispatcher. JUnit builds a new instance per test, so ids
     * start at 1 in every test and this field names the most recent call.
     */
    private int lastCallbackId;

    @Before
    public void openGame() throws Exception {
        // RunningGame supplies the game activity and its WebView, which every call and assertion
        // goes through.
        RunningGame running = new RunningGame();
        game = running.activity;
        webView = running.webView;
    }

    /** The page's bridge call; the result's JSON, or null when none was sent. */
    private JSONObject call(String name, String params) throws Exception {
        // Pre-increment gives each call a fresh id (1, 2, 3 and so on), so a result left by an
        // earlier call cannot match.
        String id = String.valueOf(++lastCallbackId);
        ((ApiDispatcher) shadowOf(webView).getJavascriptInterface(ApiDispatcher.NAME)).invoke(name, params, id);
        // Idling the main looper runs whatever the API posted, so a synchronous answer has already
        // been evaluated when the script is read below.
        shadowOf(Looper.getMainLooper()).idle();
        String script = shadowOf(webView).getLastEvaluatedJavascript();
        // Null means the last script is not this id's onResult, as for getLocation while its
        // permission request is pending. Otherwise page parses and checks the answer.
        return script == null || !script.startsWith("leto.onResult(\"" + id + "\"") ? null : page("leto.onResult", id);
    }

    /** The data of the page's last call of function with first argument; asserts it was that call. */
    private JSONObject page(String function, String first) throws Exception {
        String script = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(script, script.startsWith(function + "("));
        // Wrapping the text between the parentheses in brackets lets JSONArray parse the argument
        // list; for example, leto.onResult("3",{...}) becomes ["3",{...}].
        JSONArray args = new JSONArray("[" + script.substring(function.length() + 1, script.length() - 1) + "]");
        assertEquals(first, args.getString(0));
        // The second argument is read as a string and parsed again, so the data may arrive as a
        // JSON object or as a string holding JSON.
        return new JSONObject(args.getString(1));
    }

    private static void sample(ShadowSensorManager sensors, Sensor sensor, float... values) {
        // Delivers the values to the listeners registered for the sensor, then idles the looper so
        // any script they post has run before the caller reads it.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, values).build());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void batteryInfoSyncFormAnswersAFullBatteryAsCharging() throws Exception {
        // A sticky ACTION_BATTERY_CHANGED broadcast sets the battery state; status FULL at level
        // 100 is expected to count as charging.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 100).putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_FULL));

        JSONObject result = call("getBatteryInfoSync", "{}");

        assertEquals("getBatteryInfoSync:ok", result.getString("errMsg"));
        assertEquals(100, result.getInt("level"));
        assertTrue(result.getBoolean("isCharging"));
    }

    @Test
    public void locationAsksForThePermissionThenAnswersInGcj02() throws Exception {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(39.90445824169115);
        location.setLongitude(116.21444326466906);
        location.setSpeed(1.5f);
        location.setAccuracy(12f);
        location.setAltitude(48.0);
        location.setTime(System.currentTimeMillis());
        // Only a GPS last-known fix is set, and no permission is granted yet, so the call has to
        // prompt first.
        shadowOf((LocationManager) game.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);

        // No result is sent while the permissions are being asked for, so call returns null.
        assertNull(call("getLocation", "{\"type\":\"gcj02\",\"altitude\":true}"));
        ShadowActivity.PermissionsRequest request = shadowOf(game).getLastRequestedPermission();
        assertEquals(2, request.requestedPermissions.length);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        // Feeding the grant back through onRequestPermissionsResult resumes the request, and its
        // answer goes out under callback id 1, the id of the first call.
        game.onRequestPermissionsResult(request.requestCode, LOCATION, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();

        JSONObject result = page("leto.onResult", "1");
        assertEquals("getLocation:ok", result.getString("errMsg"));
        // the published WGS-84 -> GCJ-02 reference pair
        assertEquals(39.90569596220289, Double.parseDouble(result.getString("latitude")), 1e-9);
        assertEquals(116.22051284252636, Double.parseDouble(result.getString("longitude")), 1e-9);
        // Speed, accuracy and altitude come back as strings of the float and double values, with
        // altitude requested through altitude:true.
        assertEquals("1.5", result.getString("speed"));
        assertEquals("12.0", result.getString("accuracy"));
        assertEquals("48.0", result.getString("altitude"));
    }

    @Test
    public void locationFailsWithoutOneAndIsWgs84ByDefault() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        // With permissions granted but no known fix, the call fails at once with this message
        // instead of leaving the page waiting.
        assertEquals("getLocation:fail 无法获取定位", call("getLocation", "{}").getString("errMsg"));

        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(31.2304);
        location.setLongitude(121.4737);
        ShadowLocationManager locations = shadowOf((LocationManager) game.getSystemService(Context.LOCATION_SERVICE));
        // The network provider is enabled and given a fix. With no type in the request, the
        // coordinates come back unchanged as WGS-84 rather than shifted as in the gcj02 test.
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        locations.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);
        JSONObject result = call("getLocation", "{}");
        assertEquals("31.2304", result.getString("latitude"));
        assertEquals("121.4737", result.getString("longitude"));
    }

    @Test
    public void makePhoneCallOpensTheDialer() throws Exception {
        // A non-empty number opens the dialer with a tel: URI rather than placing the call.
        assertEquals("makePhoneCall:ok", call("makePhoneCall", "{\"phoneNumber\":\"10086\"}").getString("errMsg"));
        Intent dial = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());

        // An empty number fails and starts no activity, which getNextStartedActivity returning
        // null confirms.
        assertEquals("makePhoneCall:fail", call("makePhoneCall", "{\"phoneNumber\":\"\"}").getString("errMsg"));
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void screenBrightnessAndKeepScreenOnActOnTheGamesWindow() throws Exception {
        // The value is echoed back, but the window gets 127/255: 0.5 × 255 = 127.5 is taken down
        // to the whole level 127. getScreenBrightness then reports that stored level, not the
        // requested 0.5.
        assertEquals(0.5, call("setScreenBrightness", "{\"value\":0.5}").getDouble("value"), 0);
        assertEquals(127 / 255f, game.getWindow().getAttributes().screenBrightness, 0);
        assertEquals(127 / 255f, call("getScreenBrightness", "{}").getDouble("value"), 1e-6);

        call("setKeepScreenOn", "{\"keepScreenOn\":true}");
        // The flag is set and cleared on the game's own window attributes.
        assertTrue((game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        call("setKeepScreenOn", "{\"keepScreenOn\":false}");
        assertFalse((game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    }

    @Test
    public void accelerometerAndGyroscopeSamplesReachTheGameUntilStopped() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        ShadowSensorManager sensors = shadowOf((SensorManager) game.getSystemService(Context.SENSOR_SERVICE));
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        sensors.addSensor(accelerometer);

        assertEquals("startAccelerometer:ok", call("startAccelerometer", "{\"interval\":\"game\"}").getString("errMsg"));
        // Samples carry x, y and z, and the event must carry the same values unchanged.
        sample(sensors, accelerometer, 1f, 2f, 9.5f);
        JSONObject values = page("leto.onEvent", "onAppAccelerometerChange");
        assertEquals(2.0, values.getDouble("y"), 0);
        assertEquals(9.5, values.getDouble("z"), 0);
        call("stopAccelerometer", "{}");
        // A sample after stopping must send nothing, because the last script is still the stop
        // call's own result.
        sample(sensors, accelerometer, 1f, 2f, 9.5f);
        assertEquals("stopAccelerometer:ok", page("leto.onResult", String.valueOf(lastCallbackId)).getString("errMsg"));

        // With no gyroscope sensor registered the start fails; adding one makes the same call
        // succeed.
        assertEquals("startGyroscope:fail", call("startGyroscope", "{}").getString("errMsg"));
        Sensor gyroscope = ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE);
        sensors.addSensor(gyroscope);
        assertEquals("startGyroscope:ok", call("startGyroscope", "{}").getString("errMsg"));
        sample(sensors, gyroscope, 0.25f, 0f, 0f);
        assertEquals(0.25, page("leto.onEvent", "onAppGyroscopeChange").getDouble("x"), 0);
        call("stopGyroscope", "{}");
        sample(sensors, gyroscope, 0.5f, 0f, 0f);
        assertEquals("stopGyroscope:ok", page("leto.onResult", String.valueOf(lastCallbackId)).getString("errMsg"));
    }

    @Test
    public void compassAndDeviceMotionReportTheHeading() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        ShadowSensorManager sensors = shadowOf((SensorManager) game.getSystemService(Context.SENSOR_SERVICE));
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        sensors.addSensor(accelerometer);
        // The compass needs a magnetometer as well as an accelerometer, so with only the
        // accelerometer it fails.
        assertEquals("startCompass:fail", call("startCompass", "{}").getString("errMsg"));
        sensors.addSensor(magnetometer);

        assertEquals("startCompass:ok", call("startCompass", "{}").getString("errMsg"));
        assertEquals("startDeviceMotionListening:ok", call("startDeviceMotionListening", "{}").getString("errMsg"));
        // lying flat, the phone's top pointing east: north is along -x
        sample(sensors, accelerometer, 0f, 0f, 9.81f);
        // Gravity along +z and a field of (-30, 0, -40) leave a horizontal field only along -x,
        // which gives the -π/2 heading reported in radians.
        sample(sensors, magnetometer, -30f, 0f, -40f);
        JSONObject motion = page("leto.onEvent", "onAppDeviceMotionChange");
        assertEquals(-Math.PI / 2, motion.getDouble("alpha"), 1e-5);
        assertTrue(motion.getBoolean("radian"));

        call("stopDeviceMotionListening", "{}");
        // After device motion stops, a magnetometer sample still yields a compass event, whose
        // direction has the same -π/2 heading.
        sample(sensors, magnetometer, -30f, 0f, -40f);
        JSONObject compass = page("leto.onEvent", "onAppCompassChange");
        assertEquals(-Math.PI / 2, compass.getDouble("direction"), 1e-5);
        assertEquals("medium", compass.getString("accuracy"));
        call("stopCompass", "{}");
        // With both the compass and device motion stopped, no listener is left on any sensor.
        assertTrue(sensors.getListeners().isEmpty());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void systemInfoDescribesTheDevice() throws Exception {
        JSONObject info = call("getSystemInfo", "{}");

        assertEquals("getSystemInfo:ok", info.getString("errMsg"));
        assertEquals(Build.BRAND, info.getString("brand"));
        assertEquals(Build.MODEL, info.getString("model"));
        assertEquals(2.0, info.getDouble("pixelRatio"), 0);
        // The qualifiers give a 360×640 dp screen at xhdpi, so pixelRatio is 2 and the screen is
        // 720×1280 pixels, while sizes are reported in dp.
        assertEquals(360, info.getInt("screenWidth"));
        assertEquals(640, info.getInt("screenHeight"));
        int statusBar = game.getResources().getDimensionPixelSize(game.getResources().getIdentifier("status_bar_height", "dimen", "android"));
        assertEquals(statusBar, info.getInt("statusBarHeight"));
        // Window height takes the status bar off in pixels and then divides by the ratio; with a
        // 50-pixel bar, (1280 - 50) / 2 = 615.
        assertEquals((1280 - statusBar) / 2, info.getInt("windowHeight"));
        assertEquals("en", info.getString("language"));
        assertEquals(Build.VERSION.RELEASE, info.getString("version"));
        assertEquals(Leto.getVersion(), info.getString("SDKVersion"));
        // deviceId is expected to equal the login manager's user id for this game.
        assertEquals(LoginManager.getUserId(game), info.getString("deviceId"));
        assertFalse(info.getBoolean("isNotchScreen"));
        // Without a notch, the safe area covers the whole 360×640 dp screen, starting at 0 on both
        // axes.
        assertEquals("{\"left\":0,\"right\":360,\"top\":0,\"bottom\":640,\"width\":360,\"height\":640}", info.getJSONObject("safeArea").toString());
    }
}
