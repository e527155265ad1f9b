package com.vallavan.lib.leto;

/** The versions the SDK tells its servers: the SDK's and that of the game framework it runs (the same release). */
public class LetoCore {
    public static String getVersion() {
        return Leto.getVersion();
    }

    public static String getFrameworkVersion() {
        return Leto.getVersion();
    }
}
