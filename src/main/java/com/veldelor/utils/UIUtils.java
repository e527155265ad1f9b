/*
 * Returns the display width and height in dp, which is the pixel size divided by screen density.
 */
package com.veldelor.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕宽高，单位dp
 */
public class UIUtils {

    public static float getScreenWidthDp(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // For example, 1080px at density 3.0 gives 360dp.
        return metrics.widthPixels / metrics.density;
    }

    public static float getHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels / metrics.density;
    }
}
