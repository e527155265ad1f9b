package com.pelnefen.game.base.statistic;

import android.content.Context;

import com.vallavan.lib.leto.config.AppConfig;

import app.net.ReportSender;

public class GameStatisticManager {
    public static void statisticExitGameLog(Context context, AppConfig appConfig, int coins, int compact) {
        ReportSender.reportEvent(StatisticEvent.LETO_GAME_EXIT.name());
    }

    /** Reports a game's event (a StatisticEvent ordinal) by its name, as the other game logs. */
    public static void statisticGameLog(Context context, String appId, int event, int scene, String clientKey, long duration, int coins,
                                        String extra, int packageType, String gameVersion, String json, int compact, int gameCenterFlag, Object callback) {
        ReportSender.reportEvent(StatisticEvent.values()[event].name());
    }
}
