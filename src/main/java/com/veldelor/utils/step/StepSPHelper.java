/*
 * Returns today's date as yyyy-MM-dd in the device's default time zone. This string separates the
 * step data stored for each day.
 */
package com.veldelor.utils.step;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class StepSPHelper {

    /**
     * 今天的日期 yyyy-MM-dd，用作按天保存数据的key
     */
    public static String getStepToday(Context context) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }
}
