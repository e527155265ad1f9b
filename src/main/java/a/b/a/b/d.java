package a.b.a.b;

import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/** A request's params (sent as a query or a form) and headers. */
public class d {
    private final Map<String, String> params = new LinkedHashMap<>();
    private final Map<String, String> headers = new HashMap<>();

    public void put(String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            params.put(key, value);
        }
    }

    public void putHeader(String key, String value) {
        headers.put(key, value);
    }

    /** The url-encoded params, led by '?'. */
    public StringBuilder g() {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            query.append(query.length() == 0 ? '?' : '&').append(Uri.encode(e.getKey())).append('=').append(Uri.encode(e.getValue()));
        }
        return query;
    }

    /** The headers. */
    public Map<String, String> d() {
        return headers;
    }
}
