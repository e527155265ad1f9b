// Small replacement for OkGo (not the real library): a request with a body: the one given, else its params as a form (multipart when a File is among them).
package com.lzy.okgo.request;

import java.io.File;
import java.net.URLConnection;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

@SuppressWarnings("unchecked")
public abstract class BodyRequest<T, R extends BodyRequest> extends Request<T, R> {
    private final String method;
    private RequestBody body;

    protected BodyRequest(String url, String method) {
        super(url);
        this.method = method;
    }

    public R upJson(String json) {
        return upRequestBody(RequestBody.create(MediaType.parse("application/json;charset=utf-8"), json));
    }

    public R upRequestBody(RequestBody requestBody) {
        body = requestBody;
        return (R) this;
    }

    private RequestBody paramsBody() {
        boolean multipart = false;
        for (Object[] param : params) {
            multipart |= param[1] instanceof File;
        }
        if (!multipart) {
            FormBody.Builder form = new FormBody.Builder();
            for (Object[] param : params) {
                form.add((String) param[0], (String) param[1]);
            }
            return form.build();
        }
        MultipartBody.Builder parts = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Object[] param : params) {
            if (param[1] instanceof File) {
                File file = (File) param[1];
                String type = URLConnection.guessContentTypeFromName(file.getName());
                parts.addFormDataPart((String) param[0], file.getName(),
                        RequestBody.create(MediaType.parse(type != null ? type : "application/octet-stream"), file));
            } else {
                parts.addFormDataPart((String) param[0], (String) param[1]);
            }
        }
        return parts.build();
    }

    @Override
    protected okhttp3.Request build() {
        return new okhttp3.Request.Builder().url(url).headers(headers.build())
                .method(method, body != null ? body : paramsBody()).build();
    }
}
