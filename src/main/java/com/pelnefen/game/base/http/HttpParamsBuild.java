package com.pelnefen.game.base.http;

import com.pelnefen.game.base.util.MD5;

import app.http.client.RequestParams;

/** A request's params from its JSON, signed with the JSON's MD5. */
public class HttpParamsBuild {
    private final String authkey;
    private final RequestParams httpParams;

    public HttpParamsBuild(String json) {
        authkey = MD5.md5(json);
        httpParams = SdkApi.getCommonHttpParams(json);
        httpParams.put("sign", authkey);
    }

    /** The same params; this server takes every request in one form, whatever the flag. */
    public HttpParamsBuild(String json, boolean flag) {
        this(json);
    }

    public String getAuthkey() {
        return authkey;
    }

    public RequestParams getHttpParams() {
        return httpParams;
    }
}
