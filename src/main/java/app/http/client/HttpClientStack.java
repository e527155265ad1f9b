package app.http.client;

import app.http.core.Request2;

public class HttpClientStack extends Request2<String> {
    public HttpClientStack(RequestConfig config, RequestParams params, HttpResponseListener callback) {
        super(config, params, callback);
    }
}
