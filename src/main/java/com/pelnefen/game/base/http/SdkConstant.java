package com.pelnefen.game.base.http;

import com.vallavan.lib.leto.Leto;

public class SdkConstant {
    public static final String SDK_VERSION = Leto.getVersion();

    /** The device's id (an MD5 of its properties), set by Leto.init. */
    public static String deviceMd5;
}
