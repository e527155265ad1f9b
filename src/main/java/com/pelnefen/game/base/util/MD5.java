/*
 * Passes the text to JsonUtils.md5 and returns its result unchanged.
 */
package com.pelnefen.game.base.util;

import app.net.JsonUtils;

public class MD5 {
    public static String md5(String text) {
        return JsonUtils.md5(text);
    }
}
