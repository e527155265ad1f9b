/*
 * Static helpers that turn the game-download, red-pack dialog and rewarded-video moments into
 * named analytics events sent through ReportSender. Each call reports one fixed event name, so
 * callers can fire them from anywhere without holding state.
 */
package com.vallavan.lib.leto.dot;

import android.content.Context;

import java.util.HashMap;

import app.net.ReportSender;

/**
 * Holds no state, and every method is static.
 */
public class ThirdDotManager {
    public static void sendGameDownloadEvent(Context context, HashMap<String, String> extras) {
        ReportSender.reportEvent("GAME_DOWNLOAD");
    }

    public static void sendRedPackDialogShow(Context context, String benefitType, int rewardId) {
        ReportSender.reportEvent("RED_PACK_DIALOG_SHOW");
    }

    public static void sendRedPackDialogOpen(Context context, String benefitType, int rewardId) {
        ReportSender.reportEvent("RED_PACK_DIALOG_OPEN");
    }

    public static void sendRedPackDialogClose(Context context, String benefitType, int rewardId) {
        ReportSender.reportEvent("RED_PACK_DIALOG_CLOSE");
    }

    public static void sendRewardVideoShow(Context context, String actionType, int gameCenterFlag) {
        ReportSender.reportEvent("REWARD_VIDEO_SHOW");
    }

    public static void sendRewardVideoPlayComplete(Context context, String actionType, int gameCenterFlag) {
        ReportSender.reportEvent("REWARD_VIDEO_PLAY_COMPLETE");
    }
}
