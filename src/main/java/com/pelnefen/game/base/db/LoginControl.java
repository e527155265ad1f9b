/*
 * Keeps its values in one private SharedPreferences file, leto_login. init must run before any
 * getter or setter, since each of them uses the static prefs it sets.
 */
package com.pelnefen.game.base.db;

import android.content.Context;
import android.content.SharedPreferences;

/** The SDK's saved login token, the more-game badge's state and the video ads the user may skip. */
public class LoginControl {
    private static SharedPreferences prefs;

    public static void init(Context context) {
        prefs = context.getSharedPreferences("leto_login", Context.MODE_PRIVATE);
    }

    public static String getUserToken() {
        // Reads return defaults when nothing was saved: an empty token, zero for the date and
        // numbers, and false for the badge flag.
        return prefs.getString("user_token", "");
    }

    public static void saveUserToken(String token) {
        // apply commits to memory at once and writes to disk in the background, so a read right
        // after already sees the new value.
        prefs.edit().putString("user_token", token).apply();
    }

    public static long getMoreGameDate() {
        return prefs.getLong("more_game_date", 0);
    }

    public static void setMoreGameDate(long date) {
        prefs.edit().putLong("more_game_date", date).apply();
    }

    public static int getMoreGameNumber() {
        return prefs.getInt("more_game_number", 0);
    }

    public static void setMoreGameNumber(int number) {
        prefs.edit().putInt("more_game_number", number).apply();
    }

    public static boolean getMoreGameShow() {
        return prefs.getBoolean("more_game_show", false);
    }

    public static void setMoreGameShow(boolean show) {
        prefs.edit().putBoolean("more_game_show", show).apply();
    }

    public static int getSkipAdNum() {
        return prefs.getInt("skip_ad_num", 0);
    }

    public static void setSkipAdNum(int num) {
        prefs.edit().putInt("skip_ad_num", num).apply();
    }
}
