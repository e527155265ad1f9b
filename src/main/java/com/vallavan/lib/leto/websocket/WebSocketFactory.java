package com.vallavan.lib.leto.websocket;

/** Makes the clients connectSocket connects. */
public interface WebSocketFactory {
    WebSocketClient create();
}
