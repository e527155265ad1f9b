/*
 * One process-wide Handler on the main looper, created when the class loads, so anything posted to
 * it runs on the UI thread.
 */
package com.vallavan.lib.leto.utils;

import android.os.Handler;
import android.os.Looper;

/** The main thread's handler. */
public class MainHandler extends Handler {
    private static final MainHandler INSTANCE = new MainHandler();

    private MainHandler() {
        super(Looper.getMainLooper());
    }

    public static MainHandler getInstance() {
        return INSTANCE;
    }
}
