package a.b.a;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.Map;

import a.b.a.b.c;
import a.b.a.b.d;
import app.net.HttpClient;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** The SDK's HTTP requests, on the shared OkHttp client. */
public class a_2 {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** A request: a(url), a(params), a(method: 1 POST form, else GET), a(callback), a(tag), then b() sends it. */
    public static class a_3 {
        private String url;
        private d params = new d();
        private int method;
        private c callback;
        private Object tag;

        public a_3 a(String url) {
            this.url = url;
            return this;
        }

        public a_3 a(d params) {
            this.params = params;
            return this;
        }

        public a_3 a(int method) {
            this.method = method;
            return this;
        }

        public a_3 a(c callback) {
            this.callback = callback;
            return this;
        }

        public a_3 a(Object tag) {
            this.tag = tag;
            return this;
        }

        public void b() {
            Request.Builder request = new Request.Builder().tag(tag);
            for (Map.Entry<String, String> header : params.d().entrySet()) {
                request.header(header.getKey(), header.getValue());
            }
            String query = params.g().toString();
            if (method == 1) {
                request.url(url).post(RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), query.isEmpty() ? "" : query.substring(1)));
            } else {
                request.url(url + query);
            }
            callback.onPreStart();
            HttpClient.getClient().newCall(request.build()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, final IOException e) {
                    MAIN.post(() -> callback.onFailure(-1, e.getMessage(), null));
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    final int status = response.code();
                    final String message = response.message();
                    final String body = response.body().string();
                    MAIN.post(() -> {
                        if (status == 200) {
                            callback.onSuccess(body);
                        } else {
                            callback.onFailure(status, message, body);
                        }
                    });
                }
            });
        }
    }
}
