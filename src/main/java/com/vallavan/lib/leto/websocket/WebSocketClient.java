package com.vallavan.lib.leto.websocket;

import android.text.TextUtils;

import app.net.HttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

/** One web socket (OkHttp's, which speaks the protocol); what the server does is told to the listener. */
public class WebSocketClient {

    /** Each method is optional. */
    public interface Listener {
        default void onOpen() {
        }

        default void onMessage(String text) {
        }

        default void onMessage(byte[] bytes) {
        }

        default void onClose(int code, String reason) {
        }

        default void onError(Throwable error) {
        }
    }

    private WebSocket webSocket;

    /** Opens the socket to url (ws, wss, http or https), asking for the protocol when one is given. */
    public void connect(String url, String protocol, boolean tcpNoDelay, final Listener listener) {
        Request.Builder request = new Request.Builder().url(url);
        if (!TextUtils.isEmpty(protocol)) {
            request.header("Sec-WebSocket-Protocol", protocol);
        }
        webSocket = HttpClient.getClient().newWebSocket(request.build(), new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                listener.onOpen();
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                listener.onMessage(text);
            }

            @Override
            public void onMessage(WebSocket webSocket, ByteString bytes) {
                listener.onMessage(bytes.toByteArray());
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                listener.onClose(code, reason);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                listener.onError(t);
            }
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
