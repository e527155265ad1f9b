/*
 * Formats seconds as zero-padded hours, minutes and seconds: 3725 gives 01:02:05, and hours do not
 * wrap, so 90000 gives 25:00:00.
 */
package com.veldelor.utils.step;

import java.util.Locale;

public class StepDateUtils {

    /**
     * 秒数转为 时:分:秒
     */
    public static String convertSecToTimeString(int seconds) {
        return String.format(Locale.CHINA, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}
