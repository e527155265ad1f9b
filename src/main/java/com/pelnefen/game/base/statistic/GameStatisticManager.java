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

    /** An ad's event in a game (its scene and action type are in json's place, not reported apart). */
    public static void statisticGameLog(Context context, String appId, int event, int type, int scene, String clientKey, long duration, int coins,
                                        String extra, int packageType, String gameVersion, String json, boolean flag, int a, int b, int c,
                                        int compact, int d, int e, int f, String g, int adScene, String actionType, int gameCenterFlag, Object callback) {
        ReportSender.reportEvent(StatisticEvent.values()[event].name());
    }

    public static void statisticGameLog(Context context, String appId, int event, int type, int scene, String clientKey, long duration, int coins,
                                        String extra, int packageType, String gameVersion, String json, boolean flag, int a, int b, int c,
                                        int compact, int d, int e, int f, String g, int adScene, Object callback) {
        ReportSender.reportEvent(StatisticEvent.values()[event].name());
    }

    /** A coin benefit's event (red pack shown, opened, aborted; coins drawn by a video). */
    public static void statisticBenefitLog(Context context, String appId, int event, int coin, int a, int ratio, int scene, String benefitType, int rewardListId) {
        ReportSender.reportEvent(StatisticEvent.values()[event].name());
    }
}
