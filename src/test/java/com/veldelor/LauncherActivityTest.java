/*
 * Exercises the launcher's start-up against the test server. Each test seeds permissions,
 * preferences or server answers, builds the activity through launch, and then waits on server
 * requests or app statics before asserting. The step service, the splash, the permission requests
 * and the token-carrying requests all follow from that one launch, so any seeding has to happen
 * before it.
 */
package com.veldelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.provider.Settings;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lzy.okgo.OkGo;
import com.veldelor.utils.Constants;
import com.veldelor.utils.SPUtil;
import com.veldelor.utils.step.StepService;
import com.veldelor.utils.step.StepUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest extends AppSandbox {
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Before
    public void setUp() {
        // The same id goes into both the Secure and the System setting, so the login body, the
        // ANDROIDID header and the stored value checked below all expect a1b2c3.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        Settings.System.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
    }

    /**
     * With granted false nothing is pre-granted, so the activity has to request the permissions
     * itself; setup takes it through create, start and resume.
     */
    private ActivityController<LauncherActivity> launch(boolean granted) {
        if (granted) {
            shadowOf(app).grantPermissions(PERMISSIONS);
        }
        return Robolectric.buildActivity(LauncherActivity.class).setup();
    }

    @Test
    public void startStartsTheStepServiceWhichCountsTodaysSteps() {
        launch(false);
        // Robolectric only records the service start, so the test builds and starts the service
        // itself from this intent.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(StepService.class.getName(), started.getComponent().getClassName());

        SensorManager sensors = app.getSystemService(SensorManager.class);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER));
        StepService service = Robolectric.buildService(StepService.class, started).create().startCommand(0, 1).get();
        assertNotNull(shadowOf(service).getLastForegroundNotification().getSmallIcon());
        sendSteps(sensors, 10000);
        sendSteps(sensors, 10321);
        // The counter reports steps since boot. The first reading, 10000, is expected to become
        // the baseline, so 10321 − 10000 gives 321 steps for today.
        assertEquals(321, StepUtil.getTodayStep(app));
    }

    private static void sendSteps(SensorManager sensors, int sinceBoot) {
        Sensor counter = sensors.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(counter, new float[]{sinceBoot}).build());
    }

    @Test
    public void splashAdEndsInMainActivity() {
        LauncherActivity launcher = launch(true).get();
        assertEquals(1, launcher.<android.widget.FrameLayout>findViewById(R.id.splash_container).getChildCount());
        // Advances ten seconds of main-looper time so the splash can run out and the launcher can
        // move on without real waiting.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        nextStarted(MainActivity.class);
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void missingPermissionsAreAskedForAndGrantingThemGoesOnToTheLogin() throws Exception {
        LauncherActivity launcher = launch(false).get();
        assertEquals(Arrays.asList(PERMISSIONS), Arrays.asList(shadowOf(launcher).getLastRequestedPermission().requestedPermissions));
        grantAsked(launcher);
        ShadowLooper.idleMainLooper();
        // One grant is not enough: the looper has idled and still no device login has gone out.
        assertNull(server.last("/api/ClientLogin"));
        // The launcher is expected to have asked a second time. Answering that request lets the
        // login go out, and because it is sent from OkHttp's threads the test has to await it.
        grantAsked(launcher);
        await(() -> server.last("/api/ClientLogin") != null);
    }

    @Test
    public void deviceLoginPostsTheDeviceIdsAndKeepsTheToken() throws Exception {
        launch(true);
        // The login's response handler writes the token, so its appearance in preferences marks
        // the end of the round trip.
        await(() -> !SPUtil.getInstance().getString("accessToken", "").isEmpty());
        StubServer.Request login = server.last("/api/ClientLogin");
        JsonObject body = JsonParser.parseString(login.body()).getAsJsonObject();
        assertEquals("a1b2c3", body.get("androidId").getAsString());
        assertEquals("a1b2c3", login.header("ANDROIDID"));
        assertEquals("a1b2c3", SPUtil.getInstance().getString("ANDROIDID", ""));
        assertEquals("Bearer " + SPUtil.getInstance().getString("accessToken", ""), Constants.AuthorizationValue);
    }

    @Test
    public void settingsAndTheStartupPingGoWithTheToken() throws Exception {
        SPUtil.getInstance().putInt("start_count", 7);
        launch(true);
        await(() -> Constants.mSetBean != null && server.last("/api/Startup/Post") != null);
        String auth = "Bearer " + SPUtil.getInstance().getString("accessToken", "");
        StubServer.Request settings = server.last("/api/Setting/Get");
        assertEquals(auth, settings.header("Authorization"));
        assertEquals("7", settings.query.get("startNum"));
        assertEquals(auth, server.last("/api/Startup/Post").header("Authorization"));
        assertEquals("Roll", Constants.mSetBean.getSetting4Indexs().get(0).getName());
    }

    @Test
    public void aFailedSettingsAnswerLetsTheStartGoOn() throws Exception {
        // A state entry keyed by "answer " plus a path makes the server reply to that path with
        // this body.
        server.state.put("answer /api/Setting/Get", "{\"success\":false,\"message\":\"服务器繁忙\"}");
        LauncherActivity launcher = launch(true).get();
        // Waits until the one settings request has been made and no OkHttp call is still running.
        // That way the failure has been handled before the clock is advanced.
        await(() -> asked("/api/Setting/Get") == 1 && OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        nextStarted(MainActivity.class);
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void loggedInStartLoadsTheUserInfo() throws Exception {
        // A logged-in flag and a user token are set before launch. The start should then fetch
        // user info with that token and skip the device login.
        SPUtil.getInstance().putBoolean("is_login", true);
        Constants.AuthorizationValue = "Bearer user-token";
        launch(true);
        await(() -> Constants.mUserInfoBean != null);
        assertEquals("Bearer user-token", server.last("/api/UserInfo/GetUserInfo").header("Authorization"));
        assertTrue(Constants.mUserInfoBean.getUserName().matches("\\d+"));
        assertNull(server.last("/api/ClientLogin"));
    }
}
