package com.vallavan.lib.leto.utils;

import android.content.Context;

import app.prefs.PrefsHelper;

/** The SDK's saved values, in the prefs file the SDK's user id is kept in. */
public class SharePreferencesUtil {
    private static final String NAME = "game_pref_name";

    public static void saveString(Context context, String key, String value) {
        PrefsHelper.putString(context, NAME, key, value);
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }
}
