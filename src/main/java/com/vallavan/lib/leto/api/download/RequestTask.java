package com.vallavan.lib.leto.api.download;

import android.text.TextUtils;
import android.util.Base64;

import com.pelnefen.game.base.util.OkHttpUtil;
import com.vallavan.lib.leto.interfaces.IApiCallback;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;

/** One request of the game's (RequestTask_create). */
public class RequestTask {
    public String url;
    public int taskId;
    public String method;
    public Object data;
    public JSONObject header;
    public String responseType;
    public boolean base64;
    public IApiCallback callback;
    public JSONObject letoOpts;
    public Call call;

    /** The request as the game describes it: the data is a GET's query, else the body (base64: bytes). */
    Request toRequest() {
        String verb = TextUtils.isEmpty(method) ? "GET" : method.toUpperCase(Locale.ROOT);
        Headers headers = Headers.of(OkHttpUtil.parseJsonToMap(header));
        if (verb.equals("GET") || verb.equals("HEAD")) {
            String target = data instanceof JSONObject ? OkHttpUtil.appendUrlParams(url, OkHttpUtil.parseJsonToMap((JSONObject) data)) : url;
            return new Request.Builder().url(target).headers(headers).method(verb, null).build();
        }
        String type = headers.get("Content-Type");
        String text = data == null ? "" : String.valueOf(data);
        byte[] bytes = base64 ? Base64.decode(text, Base64.DEFAULT) : text.getBytes(StandardCharsets.UTF_8);
        RequestBody body = RequestBody.create(MediaType.parse(type == null ? "application/json" : type), bytes);
        return new Request.Builder().url(url).headers(headers).method(verb, body).build();
    }
}
