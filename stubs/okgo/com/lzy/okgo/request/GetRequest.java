// Small replacement for OkGo (not the real library): a GET, its params in the query string.
package com.lzy.okgo.request;

import okhttp3.HttpUrl;

public class GetRequest<T> extends Request<T, GetRequest<T>> {

    public GetRequest(String url) {
        super(url);
    }

    @Override
    protected okhttp3.Request build() {
        HttpUrl.Builder query = HttpUrl.get(url).newBuilder();
        for (Object[] param : params) {
            query.addQueryParameter((String) param[0], String.valueOf(param[1]));
        }
        return new okhttp3.Request.Builder().url(query.build()).headers(headers.build()).get().build();
    }
}
