/*
 * Sends each Request asynchronously on a client derived from the shared app client with a disk
 * cache added, and routes every outcome back through Request.deliver.
 */
package app.http.core;

import java.io.File;
import java.io.IOException;

import app.net.HttpClient;
import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Response;

/** Sends requests on the shared OkHttp client, caching answers in a folder. */
public class RequestQueue {
    private final OkHttpClient client;

    private RequestQueue(OkHttpClient client) {
        this.client = client;
    }

    public static RequestQueue newRequestQueue(File cacheDir) {
        // The cache holds at most 10 * 1024 * 1024 = 10485760 bytes in cacheDir.
        return new RequestQueue(HttpClient.getClient().newBuilder().cache(new Cache(cacheDir, 10 * 1024 * 1024)).build());
    }

    public void add(final Request<?> request) {
        client.newCall(request.toOkHttp()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure is reported as status -1 with no body.
                request.deliver(-1, e.getMessage(), null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Every HTTP status, error codes included, arrives here; the body is read whole as
                // a string.
                request.deliver(response.code(), response.message(), response.body().string());
            }
        });
    }
}
