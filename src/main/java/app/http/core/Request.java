/*
 * Turns a RequestConfig and RequestParams into an OkHttp request and hands the answer back to the
 * callback on a chosen Handler. RequestQueue calls toOkHttp to send it and deliver with the
 * result, so setTag must come before toOkHttp and setResponseHandler before deliver to take
 * effect.
 */
package app.http.core;

import android.os.Handler;
import android.os.Looper;

import app.http.client.HttpResponseListener;
import app.http.client.RequestConfig;
import app.http.client.RequestParams;
import app.http.client.ResponseHandler;
import okhttp3.CacheControl;
import okhttp3.FormBody;

/** One request: GET (params already in the url) or a form POST, with the params' headers. */
public class Request<T> {
    /**
     * One main-thread Handler shared by all requests, the default delivery target.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final RequestConfig config;
    private final RequestParams params;
    private final HttpResponseListener callback;
    private Object tag;
    private Handler delivery = MAIN;

    public Request(RequestConfig config, RequestParams params, HttpResponseListener callback) {
        this.config = config;
        this.params = params;
        this.callback = callback;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void setResponseHandler(ResponseHandler handler) {
        // A null handler falls back to the main thread rather than leaving delivery null.
        delivery = handler != null ? handler : MAIN;
    }

    okhttp3.Request toOkHttp() {
        okhttp3.Request.Builder request = new okhttp3.Request.Builder().url(config.url).tag(tag);
        params.getHeaders().forEach(request::header);
        // Method 1 adds a form body, which makes it a POST; any other value stays a GET with no
        // body.
        if (config.method == 1) {
            FormBody.Builder form = new FormBody.Builder();
            params.getParamList().forEach(p -> form.add(p.name, p.value));
            request.post(form.build());
        }
        // Caching is on only when shouldCache is exactly TRUE; null or false sends no-store.
        if (!Boolean.TRUE.equals(config.shouldCache)) {
            request.cacheControl(new CacheControl.Builder().noStore().build());
        }
        return request.build();
    }

    /** Hands the answer to the callback on the delivery thread. */
    void deliver(int status, String msg, String content) {
        if (callback == null) {
            return;
        }
        delivery.post(() -> {
            // Only status 200 counts as success; other 2xx codes and the -1 of a network failure
            // go to onFailure.
            if (status == 200) {
                callback.onSuccess(content);
            } else {
                callback.onFailure(status, msg, content);
            }
        });
    }
}
