/*
 * Reads and writes the persisted device id through PrefsHelper under one fixed preferences name
 * and key, and reads pass an empty string as the default.
 */
package app.prefs;

import android.content.Context;

public abstract class UserIdStore {
    public static String getUserId(Context context) {
        return PrefsHelper.getString(context, "game_pref_name", "murphyGameUserId", "");
    }

    public static void saveUserId(Context context, String userId) {
        PrefsHelper.putString(context, "game_pref_name", "murphyGameUserId", userId);
    }
}
