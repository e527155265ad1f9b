package com.vallavan.lib.leto;

public class LetoComponent {
    /** The game center can be opened once the SDK is started. */
    public static boolean supportGameCenter() {
        return Leto.getInstance() != null;
    }
}
