package a.b.a.b;

import java.util.Map;

import app.http.client.RequestParams;

/** A request's params and headers (Volley's RequestParams under its short name). */
public class d extends RequestParams {
    /** The url-encoded params, led by '?'. */
    public StringBuilder g() {
        return getUrlParams();
    }

    /** The headers. */
    public Map<String, String> d() {
        return getHeaders();
    }
}
