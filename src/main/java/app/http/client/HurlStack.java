package app.http.client;

import app.http.core.Request2;

public class HurlStack extends Request2<String> {
    public HurlStack(RequestConfig config, RequestParams params, HttpResponseListener callback) {
        super(config, params, callback);
    }
}
