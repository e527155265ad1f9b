/*
 * Runs the app from a launcher intent under Robolectric, with native graphics on a 360x720 dp
 * screen and the server from AppSandbox, and records what a user would see. The test sets an
 * Android ID and a step counter, then starts LauncherActivity and the StepService it launched, and
 * feeds two step-counter readings. It grants the requested permissions, waits for the settings and
 * the splash, then builds MainActivity and taps each of the four bottom tabs. After each stage
 * show waits until the server stops receiving requests, prints the visible texts including those
 * of showing dialogs, and writes a numbered PNG.
 */
package com.veldelor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veldelor.utils.Constants;
import com.veldelor.utils.step.StepService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The start command (README): the real App and LauncherActivity as Android starts them, on the
 * stand-in server; follows the app to the screens it reaches, prints each screen's texts and saves
 * it as target/screens/*.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class StartApp extends AppSandbox {
    /**
     * Numbers the screenshots in the order taken, giving file names such as 1-launcher.png and
     * 2-main-… .
     */
    private int shots;

    @Test
    public void start() throws Exception {
        System.out.println("stand-in server: " + server.url());
        // a phone with an Android id (the platform also answers Settings.System for it) and a step counter
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3e2a9c81d04b7e");
        Settings.System.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3e2a9c81d04b7e");
        SensorManager sensors = app.getSystemService(SensorManager.class);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER));

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, LauncherActivity.class);
        ActivityController<LauncherActivity> launcher = Robolectric.buildActivity(LauncherActivity.class, launch).setup();
        // The service is built from the intent the launcher started, then created and sent one
        // start command with flags 0 and start id 1.
        Robolectric.buildService(StepService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        // Step-counter readings are cumulative since boot, so these two events differ by 6432
        // steps.
        walk(sensors, 52000);
        walk(sensors, 58432);
        show("launcher", launcher.get());

        // the user grants the permissions the app asks for
        grantAsked(launcher.get());
        grantAsked(launcher.get());
        await(() -> Constants.mSetBean != null);
        // the splash ad plays to its end
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);

        MainActivity main = Robolectric.buildActivity(MainActivity.class, nextStarted(MainActivity.class)).setup().get();
        for (int tab : new int[]{R.id.main_bottom_dd, R.id.main_bottom_kk, R.id.main_bottom_zz, R.id.main_bottom_my}) {
            main.findViewById(tab).performClick();
            // Each screenshot is named after the tapped tab's own label.
            show("main-" + ((TextView) main.findViewById(tab)).getText(), main);
        }
    }

    private static void walk(SensorManager sensors, int stepsSinceBoot) {
        Sensor counter = sensors.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(counter, new float[]{stepsSinceBoot}).build());
    }

    /** Lets the server's answers arrive and the screen settle, then prints its texts (and a dialog's) and saves it as a PNG. */
    private void show(String name, Activity activity) throws Exception {
        View screen = activity.getWindow().getDecorView();
        // The bitmap is sized once from the decor view, and the last frame drawn into it is the
        // one saved.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // Stops after three rounds in a row with no new request to the server. Because seen starts
        // at -1, the first round always resets the count, so at least four rounds run.
        for (int stable = 0, seen = -1; stable < 3; ) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            screen.draw(new Canvas(bitmap)); // a frame: scrolls and animations move on
            // A real-time sleep, unlike the looper's clock, gives network threads time to deliver
            // answers.
            Thread.sleep(100);
            stable = server.received.size() == seen ? stable + 1 : 0;
            seen = server.received.size();
        }
        List<String> texts = new ArrayList<>();
        collect(screen, texts);
        // The shown-dialog list also keeps dismissed dialogs, so only those still showing are
        // printed.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                texts.add("[dialog]");
                collect(dialog.getWindow().getDecorView(), texts);
            }
        }
        System.out.println("== " + name + ": " + String.join(" | ", texts));
        File file = new File("target/screens/" + (++shots) + "-" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void collect(View view, List<String> texts) {
        // A view that is hidden or has no visible area on screen is skipped together with all of
        // its children.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        // Empty texts are skipped, and newlines become spaces so each screen prints on one line.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
