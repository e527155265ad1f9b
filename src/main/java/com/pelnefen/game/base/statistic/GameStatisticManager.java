package com.pelnefen.game.base.statistic;

import android.content.Context;

import com.vallavan.lib.leto.config.AppConfig;

import app.net.ReportSender;

public class GameStatisticManager {
    public static void statisticExitGameLog(Context context, AppConfig appConfig, int coins, int compact) {
        ReportSender.reportEvent(StatisticEvent.LETO_GAME_EXIT.name());
    }
}
