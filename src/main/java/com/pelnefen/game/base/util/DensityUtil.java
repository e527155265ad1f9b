/*
 * Converts between sp, dp and pixels with the context's display metrics, where sp also follows the
 * user's font scale and dp only the screen density.
 */
package com.pelnefen.game.base.util;

import android.content.Context;
import android.util.TypedValue;

public class DensityUtil {
    public static int sp2px(Context context, float sp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics()));
    }

    public static int px2dip(Context context, float px) {
        return Math.round(px / context.getResources().getDisplayMetrics().density);
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds a positive result to the nearest pixel, e.g. 10 dp
        // at density 2.75 gives 27.5 + 0.5, cast to 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
