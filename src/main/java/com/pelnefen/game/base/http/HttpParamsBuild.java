package com.pelnefen.game.base.http;

import com.pelnefen.game.base.util.MD5;

import a.b.a.b.d;

/** A request's params from its JSON, signed with the JSON's MD5. */
public class HttpParamsBuild {
    private final String authkey;
    private final d httpParams;

    public HttpParamsBuild(String json) {
        authkey = MD5.md5(json);
        httpParams = SdkApi.getCommonHttpParams(json);
        httpParams.put("sign", authkey);
    }

    public String getAuthkey() {
        return authkey;
    }

    public d getHttpParams() {
        return httpParams;
    }
}
