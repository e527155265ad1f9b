/*
 * Base64-encodes bytes into a single line with no line breaks (NO_WRAP).
 */
package com.pelnefen.game.base.util;

import android.util.Base64;

public class EncodeUtil {
    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
