package app.net;

import app.config.GameConfig;

public class ReportSender {
    /**
     * Fire-and-forget: no User-Agent and no callback, so the result is only logged. The event name
     * goes into the path unencoded.
     */
    public static void reportEvent(String eventName) {
        HttpClient.get2(String.format("https://report.sdk.example/game_sdk/%s/%s/%s", GameConfig.appId, eventName, GameConfig.channel), null, null);
    }
}
