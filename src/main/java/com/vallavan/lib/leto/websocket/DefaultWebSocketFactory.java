package com.vallavan.lib.leto.websocket;

/** Clients on the SDK's OkHttp client. */
public class DefaultWebSocketFactory implements WebSocketFactory {

    @Override
    public WebSocketClient create() {
        return new WebSocketClient();
    }
}
