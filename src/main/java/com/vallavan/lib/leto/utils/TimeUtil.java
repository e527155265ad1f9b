package com.vallavan.lib.leto.utils;

import java.util.concurrent.TimeUnit;

public class TimeUtil {
    /** Whether now is less than thirty days after then. */
    public static boolean isThirtyBetween(long then, long now) {
        return now - then < TimeUnit.DAYS.toMillis(30);
    }
}
