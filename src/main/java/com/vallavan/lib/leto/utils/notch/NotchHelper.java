package com.vallavan.lib.leto.utils.notch;

import android.os.Build;
import android.view.DisplayCutout;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

/** The display cutout (notch) of a window's screen, from the platform's DisplayCutout (API 28+). */
public class NotchHelper {
    private static final NotchHelper INSTANCE = new NotchHelper();

    public static NotchHelper getInstance() {
        return INSTANCE;
    }

    public boolean isNotchScreen(Window window) {
        DisplayCutout cutout = getCutout(window);
        return cutout != null && !cutout.getBoundingRects().isEmpty();
    }

    /** Whether the window lays its content out into the notch's edge. */
    public boolean isNotchUsed(Window window) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false;
        }
        int mode = window.getAttributes().layoutInDisplayCutoutMode;
        return mode == WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                || mode == WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS;
    }

    /** The notch's depth from the screen's edge, in px; 0 without one. */
    public int getNotchHeight(Window window) {
        DisplayCutout cutout = getCutout(window);
        return cutout == null ? 0 : Math.max(cutout.getSafeInsetTop(), Math.max(cutout.getSafeInsetLeft(), cutout.getSafeInsetRight()));
    }

    private static DisplayCutout getCutout(Window window) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return window.getWindowManager().getDefaultDisplay().getCutout();
        }
        WindowInsets insets = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? window.getDecorView().getRootWindowInsets() : null;
        return insets == null ? null : insets.getDisplayCutout();
    }
}
