/*
 * Sets the status bar color, and measures the navigation bar as the gap between the display's full
 * height and the height apps can use.
 */
package com.pelnefen.game.base.util;

import android.app.Activity;
import android.util.DisplayMetrics;

public class StatusBarUtil {
    public static void setStatusBarColor(Activity activity, int color) {
        // Takes effect only when the window draws the system bar backgrounds itself.
        activity.getWindow().setStatusBarColor(color);
    }

    /** The height the navigation bar takes from the screen, in px. */
    public static int getSoftButtonsBarHeight(Activity activity) {
        DisplayMetrics usable = new DisplayMetrics();
        DisplayMetrics real = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(usable);
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(real);
        // e.g. a real height of 2400 px and a usable 2274 gives 126; max keeps the result from
        // going below 0.
        return Math.max(0, real.heightPixels - usable.heightPixels);
    }
}
