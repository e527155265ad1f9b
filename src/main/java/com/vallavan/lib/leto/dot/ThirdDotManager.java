package com.vallavan.lib.leto.dot;

import android.content.Context;

import java.util.HashMap;

import app.net.ReportSender;

public class ThirdDotManager {
    public static void sendGameDownloadEvent(Context context, HashMap<String, String> extras) {
        ReportSender.reportEvent("GAME_DOWNLOAD");
    }
}
