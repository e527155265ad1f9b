/*
 * Wraps a string-answer Request; the constructor only passes config, params and callback through.
 */
package app.http.client;

import app.http.core.Request;

public class HttpClientStack extends Request<String> {
    public HttpClientStack(RequestConfig config, RequestParams params, HttpResponseListener callback) {
        super(config, params, callback);
    }
}
