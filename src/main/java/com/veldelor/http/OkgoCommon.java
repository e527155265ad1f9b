/*
 * Static helpers that send GET and PUT requests with the three common headers, whose values are
 * read from Constants on each call.
 */
package com.veldelor.http;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.GetRequest;
import com.veldelor.utils.Constants;

import java.util.Map;

import okhttp3.RequestBody;

/**
 * 带公共请求头(IMEI、ANDROIDID、Authorization)的GET/PUT。
 * tag参数是调用处拼好的"参数名+值"，参数本身已在url或body里
 */
public class OkgoCommon {
    /**
     * Zero-length body with no media type, shared by the PUT helpers because it is immutable.
     */
    private static final RequestBody EMPTY = RequestBody.create(null, new byte[0]);

    public static void get(String url, Map<String, String> params, StringCallback callback) {
        GetRequest<String> request = OkGo.<String>get(url)
                .headers("IMEI", Constants.MD5(Constants.IMEI))
                .headers("ANDROIDID", Constants.MD5(Constants.ANDROIDID))
                .headers("Authorization", Constants.AuthorizationValue);
        // params may be null; each entry is added as a request parameter.
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                request.params(entry.getKey(), entry.getValue());
            }
        }
        request.execute(callback);
    }

    public static void put(String url, String tag, StringCallback callback) {
        putBody(url, tag, EMPTY, callback);
    }

    public static void putStep(String url, String goldTag, String ruleNameTag, StringCallback callback) {
        // The two tags are joined by plain concatenation with no separator.
        putBody(url, goldTag + ruleNameTag, EMPTY, callback);
    }

    public static void putPhone(String url, String codeTag, String phoneTag, StringCallback callback) {
        putBody(url, codeTag + phoneTag, EMPTY, callback);
    }

    public static void putBody(String url, String tag, RequestBody body, StringCallback callback) {
        // Same header set as the GET helper; the body is sent as given.
        OkGo.<String>put(url)
                .headers("IMEI", Constants.MD5(Constants.IMEI))
                .headers("ANDROIDID", Constants.MD5(Constants.ANDROIDID))
                .headers("Authorization", Constants.AuthorizationValue)
                .upRequestBody(body)
                .execute(callback);
    }
}
