/*
 * Reads and sets the brightness and keep-screen-on flag of an activity's own window. Every method
 * works on the window's layout attributes, so the context must be an Activity or the cast throws
 * ClassCastException.
 */
package com.vallavan.lib.leto.utils;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.view.WindowManager;

/** Brightness (0..1 read, 0..255 set) and keep-screen-on of the activity's window. */
public class ScreenControlUtil {
    /** The window's own brightness, or the system's while the window follows it. */
    public static float getScreenBrightness(Context context) {
        float brightness = ((Activity) context).getWindow().getAttributes().screenBrightness;
        // A negative value, -1 by default, means the window has no brightness of its own and
        // follows the system.
        if (brightness >= 0) {
            return brightness;
        }
        // The system setting runs 0..255 and is read as 255 when missing; 128 gives about 0.502.
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255) / 255f;
    }

    public static void setScreenBrightness(Context context, int brightness) {
        WindowManager.LayoutParams params = ((Activity) context).getWindow().getAttributes();
        // Maps 0..255 onto 0..1, so 255 gives 1.0; the change only takes effect once setAttributes
        // hands the params back.
        params.screenBrightness = brightness / 255f;
        ((Activity) context).getWindow().setAttributes(params);
    }

    public static void setKeepScreenOn(Activity activity, boolean on) {
        if (on) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
}
