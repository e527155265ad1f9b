/*
 * Sends a fire-and-forget GET to base/game_sdk/appId/event/channel, taking the base from a system
 * property with a default.
 */
package app.net;

import app.config.GameConfig;

public class ReportSender {
    public static void reportEvent(String eventName) {
        HttpClient.get(String.format("%s/game_sdk/%s/%s/%s", System.getProperty("leto.report_url", "https://report.sdk.example"), GameConfig.appId, eventName, GameConfig.channel), null, null);
    }
}
