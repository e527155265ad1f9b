/*
 * Sends requests on the client from HttpClient and returns each Call so a caller can cancel it.
 * JSON objects become string maps for headers, form fields and query parameters. postFile puts the
 * fields and the file's bytes in a multipart form and wraps it in ProgressBody, which counts bytes
 * as OkHttp writes them and reports percent, sent and total to the listener.
 */
package com.pelnefen.game.base.util;

import com.pelnefen.game.base.listener.IProgressListener;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import app.net.HttpClient;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/** The SDK's calls on the shared OkHttp client; callbacks come on OkHttp's threads. */
public class OkHttpUtil {

    public static Call enqueue(Request request, Callback callback) {
        Call call = HttpClient.getClient().newCall(request);
        call.enqueue(callback);
        return call;
    }

    public static Call downLoadFile(Request request, Callback callback) {
        // Same as enqueue; the download arrives in the callback's response body, which must be
        // read and closed there.
        return enqueue(request, callback);
    }

    /** The object's fields as text (headers, form fields); empty for null. */
    public static Map<String, String> parseJsonToMap(JSONObject json) {
        Map<String, String> map = new HashMap<>();
        if (json != null) {
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // optString turns numbers and booleans into text, e.g. {"age":3} gives age = "3".
                map.put(key, json.optString(key));
            }
        }
        return map;
    }

    public static String appendUrlParams(String url, Map<String, String> params) {
        // HttpUrl.get throws IllegalArgumentException on a malformed URL; addQueryParameter
        // percent-encodes values, e.g. "a b" becomes "a%20b".
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            builder.addQueryParameter(param.getKey(), param.getValue());
        }
        return builder.build().toString();
    }

    /** Posts the file as the form field name, beside the form's other fields, telling the listener as it is sent; an unreadable file throws before anything is sent. */
    public static Call postFile(String url, String name, JSONObject header, JSONObject formData, IProgressListener listener, Callback callback, File file) throws IOException {
        MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> field : parseJsonToMap(formData).entrySet()) {
            form.addFormDataPart(field.getKey(), field.getValue());
        }
        // The whole file is read into memory at once, and it is sent as octet-stream whatever it
        // holds.
        form.addFormDataPart(name, file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), Files.readAllBytes(file.toPath())));
        // Headers.of throws when a name or value is null or holds characters not allowed in a
        // header.
        Request request = new Request.Builder().url(url).headers(Headers.of(parseJsonToMap(header)))
                .post(new ProgressBody(form.build(), listener)).build();
        return enqueue(request, callback);
    }

    /**
     * Passes type and length straight through, so the multipart body goes out unchanged and only
     * its bytes are counted.
     */
    private static class ProgressBody extends RequestBody {
        private final RequestBody body;
        private final IProgressListener listener;

        ProgressBody(RequestBody body, IProgressListener listener) {
            this.body = body;
            this.listener = listener;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return body.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            // Read once before writing; when a part's length is unknown it is -1, and percent then
            // stays 0.
            final long total = contentLength();
            // Each writeTo builds a new counter, so a body sent again starts from 0; bytes are
            // counted as the buffer hands them on, not per part.
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                long sent;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    sent += byteCount;
                    // e.g. 8192 of 32768 bytes gives 25, with integer division rounding down; this
                    // runs on OkHttp's thread.
                    listener.onProgressUpdate(total > 0 ? sent * 100 / total : 0, sent, total);
                }
            });
            body.writeTo(counting);
            // Without this flush the last buffered bytes would pass the counter late, and the
            // final progress would not reach 100 within writeTo.
            counting.flush();
        }
    }
}
