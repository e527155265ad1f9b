/*
 * Same as a plain string Request: it adds nothing to the constructor's arguments.
 */
package app.http.client;

import app.http.core.Request;

public class HurlStack extends Request<String> {
    public HurlStack(RequestConfig config, RequestParams params, HttpResponseListener callback) {
        super(config, params, callback);
    }
}
