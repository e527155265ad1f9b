/*
 * A foreground service that listens to the step counter sensor and turns its running total into
 * today's step count, stored under a key that includes the date. StepUtil reads the same key. A
 * separate baseline is kept per day, so today's count survives service restarts and device
 * reboots. Nothing is recorded when the device has no step counter.
 */
package com.veldelor.utils.step;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.veldelor.R;
import com.veldelor.utils.SPUtil;

/**
 * 计步服务：前台运行，读取计步传感器，把当天步数存到SP
 */
public class StepService extends Service implements SensorEventListener {
    private static final String CHANNEL_ID = "step";
    private SensorManager mSensorManager;

    @Override
    public void onCreate() {
        super.onCreate();
        // From Android O on, a notification needs a channel, and startForeground would fail
        // without one. Low importance keeps the notification silent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "计步", NotificationManager.IMPORTANCE_LOW));
        }
        // The service runs in the foreground with notification id 100, so the system is less
        // likely to stop it while steps are being counted.
        startForeground(100, new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher1)
                .setContentTitle(getString(R.string.app_name))
                .setContentText("正在记录今天的步数")
                .build());
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        // Without a step counter the service still runs but never receives events, so today's
        // count stays at what StepUtil reports, which is 0 for a new day.
        if (sensor != null) {
            mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Sticky, so the system restarts the service after killing it. onCreate then registers the
        // sensor again.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * 计步传感器给出开机以来的总步数：当天第一次读数（或重启后读数变小）时记下基数，当天步数 = 总步数 - 基数
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        int total = (int) event.values[0];
        String today = StepSPHelper.getStepToday(this);
        // Integer.MIN_VALUE marks that no baseline has been saved for today.
        int base = SPUtil.getInstance().getInt("step_base_" + today, Integer.MIN_VALUE);
        if (base == Integer.MIN_VALUE || total < base) {
            // The baseline subtracts steps already stored for today, so counting continues rather
            // than restarting. For example, with 500 steps stored and a sensor total of 12000, the
            // base is 11500. If a reboot drops the total to 30 while 800 is stored, the base
            // becomes -770 and today shows 800.
            base = total - StepUtil.getTodayStep(this);
            SPUtil.getInstance().putInt("step_base_" + today, base);
        }
        // Today's steps are the sensor total minus the baseline, written on every sensor event.
        SPUtil.getInstance().putInt(StepUtil.TODAY_STEP + today, total - base);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops sensor callbacks when the service ends. Unregistering a listener that was never
        // registered is harmless.
        mSensorManager.unregisterListener(this);
    }
}
