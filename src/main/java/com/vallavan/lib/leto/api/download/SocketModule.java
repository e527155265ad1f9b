/*
 * Keeps one WebSocket client per url and serves three script calls on it. connectSocket builds a
 * client from the factory and stores it under its url, send pushes text or Base64-decoded bytes to
 * that url's client, and close shuts it with a code and reason. The sockets map is the only link
 * between the calls, so send and close reach nothing unless connectSocket ran first for the same
 * url string. Each call reports code 0 after its work, or code 1 when its parameters, or for send
 * the data, can't be read.
 */
package com.vallavan.lib.leto.api.download;

import android.content.Context;
import android.util.Base64;

import com.vallavan.lib.leto.api.AbsModule;
import com.vallavan.lib.leto.api.LetoApi;
import com.vallavan.lib.leto.interfaces.IApiCallback;
import com.vallavan.lib.leto.websocket.DefaultWebSocketFactory;
import com.vallavan.lib.leto.websocket.WebSocketClient;
import com.vallavan.lib.leto.websocket.WebSocketCloseCodes;
import com.vallavan.lib.leto.websocket.WebSocketFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@LetoApi(names = {
		"connectSocket",
		"SocketTask_send",
		"SocketTask_close"
})
public class SocketModule extends AbsModule {
    // Keyed by the exact url string given to connectSocket. A client stays in the map after close
    // until connectSocket for the same url replaces it.
    public Map<String, WebSocketClient> sockets = new HashMap<>();
    // Builds each new client in connectSocket. When it is null, connectSocket only drops the old
    // client for the url and opens none.
    public WebSocketFactory factory;

    public void setFactory(WebSocketFactory factory) {
        this.factory = factory;
    }

    public SocketModule(Context context) {
        super(context);
        setFactory(new DefaultWebSocketFactory());
    }

    // The url is required: getString throws JSONException when it is missing, which gives code 1.
    // The code defaults to CLOSE_NORMAL's code and the reason to its enum name. An unknown url
    // still gets code 0.
    public void close(String service, String params, IApiCallback callback) {
        try {
            JSONObject paramsJson = new JSONObject(params);
            String url = paramsJson.getString("url");
            int code = paramsJson.optInt("code", WebSocketCloseCodes.CLOSE_NORMAL.getCode());
            String reason = paramsJson.optString("reason", WebSocketCloseCodes.CLOSE_NORMAL.name());
            WebSocketClient socket = sockets.get(url);
            if (socket != null) {
                socket.close(code, reason);
            }
            callback.onResult(AbsModule.packageResultData(service, 0, null));
        } catch (JSONException e) {
            e.printStackTrace();
            callback.onResult(AbsModule.packageResultData(service, 1, null));
        }
    }

    // A missing url reads as the empty string and finds no client, yet the call reports code 0.
    // Code 0 therefore means only that the data was read. With base64 true the data is decoded
    // first, and bad Base64 throws into the Throwable catch, giving code 1.
    public void send(String service, String params, IApiCallback callback) {
        try {
            JSONObject paramsJson = new JSONObject(params);
            String url = paramsJson.optString("url");
            String data = paramsJson.optString("data");
            boolean base64 = paramsJson.optBoolean("base64", false);
            WebSocketClient socket = sockets.get(url);
            if(base64) {
                byte[] arrayData = Base64.decode(data, Base64.DEFAULT);
                if(socket != null) {
                    socket.send(arrayData);
                }
            } else {
                if(socket != null) {
                    socket.send(data);
                }
            }
            callback.onResult(AbsModule.packageResultData(service, 0, null));
        } catch (Throwable e) {
            e.printStackTrace();
            callback.onResult(AbsModule.packageResultData(service, 1, null));
        }
    }

    public void connectSocket(String service, String params, IApiCallback callback) {
        try {
            JSONObject paramsJson = new JSONObject(params);
            String url = paramsJson.getString("url");
            boolean tcpNoDelay = paramsJson.optBoolean("tcpNoDelay", false);
            JSONArray protocolsJson = paramsJson.optJSONArray("protocols");
            String[] protocols = null;
            if(protocolsJson != null) {
                List<String> protocolList = new ArrayList<>();
                for (int i = 0; i < protocolsJson.length(); i++) {
                    protocolList.add(protocolsJson.optString(i));
                }
                protocols = new String[protocolList.size()];
                protocols = protocolList.toArray(protocols);
            }
            JSONObject header = paramsJson.optJSONObject("header");
            // An earlier client for the same url is cancelled and closed with CLOSE_GOING_AWAY
            // before the new one takes its map slot. This keeps at most one client per url in the
            // map.
            WebSocketClient socket = sockets.get(url);
            if (socket != null) {
                socket.cancel();
                socket.close(WebSocketCloseCodes.CLOSE_GOING_AWAY.getCode(), WebSocketCloseCodes.CLOSE_GOING_AWAY.name());
            }
            sockets.remove(url);
            if(factory != null) {
                socket = factory.create();
                sockets.put(url, socket);
                // The client is stored before connect is called, so a send or close for this url
                // made from then on finds it.
                socket.connect(url, "protocol1", tcpNoDelay, new NetEmptySocketListener());
            }
            callback.onResult(AbsModule.packageResultData(service, 0, null));
        } catch (JSONException e) {
            e.printStackTrace();
            callback.onResult(AbsModule.packageResultData(service, 1, null));
        }
    }

    // Declares no methods of its own, so each listener callback is whatever
    // WebSocketClient.Listener itself provides. Its private constructor lets only code inside
    // SocketModule create one.
    public class NetEmptySocketListener implements WebSocketClient.Listener {
        private NetEmptySocketListener() {}
    }
}
