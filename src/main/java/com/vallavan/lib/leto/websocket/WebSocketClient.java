package com.vallavan.lib.leto.websocket;

import app.net.HttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

/** One web socket (OkHttp's, which speaks the protocol). */
public class WebSocketClient {

    /** A caller's listener; connect tells it nothing (SocketModule's is empty). */
    public interface Listener {
    }

    private WebSocket webSocket;

    /** Opens the socket to url (ws, wss, http or https), asking for the protocol. */
    public void connect(String url, String protocol, boolean tcpNoDelay, Listener listener) {
        Request request = new Request.Builder().url(url).header("Sec-WebSocket-Protocol", protocol).build();
        webSocket = HttpClient.getClient().newWebSocket(request, new WebSocketListener() {
        });
    }

    public void send(String text) {
        webSocket.send(text);
    }

    public void send(byte[] bytes) {
        webSocket.send(ByteString.of(bytes));
    }

    public void close(int code, String reason) {
        webSocket.close(code, reason);
    }

    public void cancel() {
        webSocket.cancel();
    }
}
