/*
 * Logs debug lines under Volley's tag only while Volley reports debug mode.
 */
package app.http.util;

import android.util.Log;

import app.http.Volley;

public class Logger {
    public static void debug(String msg) {
        if (Volley.isDebug()) {
            Log.d(Volley.getTag(), msg);
        }
    }
}
