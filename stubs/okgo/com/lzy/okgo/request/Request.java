// Small replacement for OkGo (not the real library): a request's url, headers and params, sent through OkHttp.
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Headers;

@SuppressWarnings("unchecked")
public abstract class Request<T, R extends Request> {
    protected final String url;
    protected final Headers.Builder headers = new Headers.Builder();
    /** name, value pairs in the order given; a value is a String or a File. */
    protected final List<Object[]> params = new ArrayList<>();

    protected Request(String url) {
        this.url = url;
    }

    public R headers(String key, String value) {
        if (value != null) {
            headers.add(key, value);
        }
        return (R) this;
    }

    public R params(String key, String value) {
        if (value != null) {
            params.add(new Object[]{key, value});
        }
        return (R) this;
    }

    public R params(String key, int value) {
        return params(key, String.valueOf(value));
    }

    public R params(String key, File file) {
        params.add(new Object[]{key, file});
        return (R) this;
    }

    protected abstract okhttp3.Request build();

    /** Sends the request; a 2xx answer goes to onSuccess, any other answer or a failure to onError, both on the main thread. */
    public void execute(final Callback<T> callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        OkGo.getInstance().getOkHttpClient().newCall(build()).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> callback.onError(new Response<T>(null, e)));
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                try (okhttp3.Response r = response) {
                    T body = callback.convertResponse(r);
                    if (r.isSuccessful()) {
                        main.post(() -> callback.onSuccess(new Response<>(body, null)));
                    } else {
                        IOException error = new IOException("HTTP " + r.code() + " " + call.request().url());
                        main.post(() -> callback.onError(new Response<>(body, error)));
                    }
                } catch (IOException e) {
                    onFailure(call, e);
                }
            }
        });
    }
}
