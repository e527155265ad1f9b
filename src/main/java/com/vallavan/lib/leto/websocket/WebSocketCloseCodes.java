/*
 * Each constant carries its numeric close code, read back through getCode: 1000 and 1001.
 */
package com.vallavan.lib.leto.websocket;

/** Close codes of RFC 6455. */
public enum WebSocketCloseCodes {
    CLOSE_NORMAL(1000),
    CLOSE_GOING_AWAY(1001);

    private final int code;

    WebSocketCloseCodes(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
