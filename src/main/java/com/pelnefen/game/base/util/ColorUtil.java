/*
 * Turns color text into Android's packed ARGB int through Color.parseColor.
 */
package com.pelnefen.game.base.util;

import android.graphics.Color;

public class ColorUtil {
    /** "#RRGGBB" or "#AARRGGBB". */
    public static int parseColor(String color) {
        return Color.parseColor(color);
    }
}
