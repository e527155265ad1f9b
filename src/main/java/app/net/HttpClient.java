/*
 * Sends JSON requests through one shared OkHttp client and turns replies into typed objects.
 * execute picks POST with a Gson-serialised body when data is given and GET otherwise. It enqueues
 * the call asynchronously and returns it, so the caller can cancel it. Results reach
 * ResponseCallback on an OkHttp worker thread, not the main thread, as an object or null plus a
 * status message.
 */
package app.net;

import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpClient {
    public static OkHttpClient client;

    public static <T> Call execute(String url, Object data, Headers headers, Class<T> clazz, ResponseCallback<T> callback) {
        Request.Builder builder;

        if (data != null) {
            builder = new Request.Builder().post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), JsonUtils.toJson(data)));
        } else {
            builder = new Request.Builder().get();
        }
        // Replaces all builder headers; null or empty headers leave the request without extra
        // ones.
        if (headers != null && headers.size() > 0) {
            builder.headers(headers);
        }

        Call call = getClient().newCall(builder.url(url).build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("GameSdkNet", "onFailure: " + e.getMessage());
                if (callback != null) {
                    callback.onResult(null, "请求失败");
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                Log.i("GameSdkNet", "onResponse: " + response.code());
                try {
                    if (callback != null) {
                        // The HTTP status code is not checked, so any body is parsed; a null parse
                        // gives the server-error message, and a parse error or a missing body
                        // gives the handling-error message.
                        T t = JsonUtils.fromJson(response.body().string(), clazz);
                        if (t != null) {
                            callback.onResult(t, "请求成功");
                        } else {
                            callback.onResult(null, "服务器异常");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onResult(null, "处理异常");
                    }
                }
            }
        });
        return call;
    }

    public static Call get(String url, String UA, ResponseCallback<Object> callback) {
        // An empty UA sends no headers; parsing into Object gives Gson's generic maps and lists.
        return execute(url, null, !TextUtils.isEmpty(UA) ? new Headers.Builder().add("User-Agent", UA).build() : null, Object.class, callback);
    }

    public static OkHttpClient getClient() {
        if (client == null) {
            synchronized (HttpClient.class) {
                if (client == null) {
                    // Built once with a 30 s connect timeout and 20 s read and write timeouts; the
                    // second null check inside the lock keeps two threads from each building a
                    // client.
                    client = new OkHttpClient().newBuilder()
                            .connectTimeout(30000, TimeUnit.MILLISECONDS)
                            .readTimeout(20000, TimeUnit.MILLISECONDS)
                            .writeTimeout(20000, TimeUnit.MILLISECONDS)
                            .build();
                }
            }
        }
        return client;
    }

    public interface ResponseCallback<T> {
        void onResult(T result, String msg);
    }
}
