/*
 * Collects a request's params in insertion order and its headers. Request reads getParamList for a
 * POST form and getHeaders for the headers, while getUrlParams builds the query string for a GET
 * url.
 */
package app.http.client;

import android.net.Uri;
import android.text.TextUtils;

import app.http.util.NameValuePair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** A request's params (sent as a query or a form) and headers. */
public class RequestParams {
    /**
     * LinkedHashMap keeps insertion order, so the query and form list params as they were put; a
     * repeated key keeps its first place but takes the new value.
     */
    private final Map<String, String> params = new LinkedHashMap<>();
    private final Map<String, String> headers = new HashMap<>();

    public void put(String key, String value) {
        // A null or empty value is ignored, leaving any earlier value for that key in place.
        if (!TextUtils.isEmpty(value)) {
            params.put(key, value);
        }
    }

    public void putHeader(String key, String value) {
        headers.put(key, value);
    }

    /** The url-encoded params, led by '?'. */
    public StringBuilder getUrlParams() {
        StringBuilder query = new StringBuilder();
        for (NameValuePair param : getParamList()) {
            // Example: a=1 then b="x y" gives ?a=1&b=x%20y; with no params the builder stays
            // empty.
            query.append(query.length() == 0 ? '?' : '&').append(Uri.encode(param.name)).append('=').append(Uri.encode(param.value));
        }
        return query;
    }

    public List<NameValuePair> getParamList() {
        List<NameValuePair> list = new ArrayList<>();
        params.forEach((name, value) -> list.add(new NameValuePair(name, value)));
        return list;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }
}
