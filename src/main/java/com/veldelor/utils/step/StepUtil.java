/*
 * Reads today's step count that StepService stores and checks whether the device has a step
 * counter sensor.
 */
package com.veldelor.utils.step;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.veldelor.utils.SPUtil;

public class StepUtil {

    /**
     * 当天步数的key前缀，StepService写入
     */
    static final String TODAY_STEP = "today_step_";

    public static int getTodayStep(Context context) {
        // The key includes today's date, so a new day reads 0 until StepService writes a value for
        // it.
        return SPUtil.getInstance().getInt(TODAY_STEP + StepSPHelper.getStepToday(context), 0);
    }

    public static boolean isSupportStep(Context context) {
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // False when the sensor service or the step counter sensor is unavailable.
        return sensorManager != null && sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER) != null;
    }
}
