/*
 * Global app id and channel, which ReportSender puts into report urls.
 */
package app.config;

public final class GameConfig {
    public static String appId;
    public static String channel;
}
