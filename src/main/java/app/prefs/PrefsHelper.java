/*
 * Reads and writes one string in named private SharedPreferences; putString uses apply, which
 * updates memory at once and writes to disk later.
 */
package app.prefs;

import android.content.Context;

public class PrefsHelper {
    public static String getString(Context context, String prefsName, String key, String def) {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getString(key, def);
    }

    public static void putString(Context context, String prefsName, String key, String value) {
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
