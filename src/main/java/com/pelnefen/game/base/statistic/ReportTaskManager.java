/*
 * Sends a game's lifecycle events as event names. The setters store the app id and the keys, but
 * both send methods report only the name of the StatisticEvent whose ordinal equals event. Their
 * other arguments never reach the report.
 */
package com.pelnefen.game.base.statistic;

import android.content.Context;

import app.net.ReportSender;

/** Reports a game's start, continue and suspend events. */
public class ReportTaskManager {
    private final Context context;
    private String appId;
    private String clientKey;
    private String serviceKey;

    public ReportTaskManager(Context context) {
        this.context = context;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setClientKey(String clientKey) {
        this.clientKey = clientKey;
    }

    public void setServiceKey(String serviceKey) {
        this.serviceKey = serviceKey;
    }

    public void sendStartLog(Context context, String appId, int event, int scene, String extra) {
        // event must be a valid ordinal. Event 0 reports the first constant's name, and a value
        // past the last constant throws ArrayIndexOutOfBoundsException.
        ReportSender.reportEvent(StatisticEvent.values()[event].name());
    }

    public void sendEndLog(Context context, String appId, int event, int scene) {
        ReportSender.reportEvent(StatisticEvent.values()[event].name());
    }
}
