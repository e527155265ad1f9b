package com.pelnefen.game.base.statistic;

import android.content.Context;

import app.net.ReportSender;

/** Reports the integral-wall and TM tasks a video slot loaded. */
public class IntegralTaskReportManager {
    /** status 0: the task loaded; 1: none came. */
    public static void sendLoadedIntegralTask(Context context, String clientKey, String appId, int finalAdFrom, String taskId, int adConfigId, int status) {
        ReportSender.reportEvent(status == 0 ? "INTEGRAL_TASK_LOADED" : "INTEGRAL_TASK_LOAD_FAILED");
    }
}
