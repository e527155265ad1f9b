package com.vallavan.lib.leto.widget;

import android.os.SystemClock;
import android.view.View;

/** Keeps a second tap from doing a thing twice. */
public class ClickGuard {
    public static final long WINDOW_MS = 1000;

    /** A handled click (onClicked true) ignores the taps of the next WINDOW_MS. */
    public abstract static class GuardedOnClickListener implements View.OnClickListener {
        private long lastClick = -WINDOW_MS;

        @Override
        public final void onClick(View view) {
            long now = SystemClock.uptimeMillis();
            if (now - lastClick >= WINDOW_MS && onClicked()) {
                lastClick = now;
            }
        }

        public abstract boolean onClicked();
    }
}
