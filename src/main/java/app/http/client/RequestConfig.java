package app.http.client;

import app.http.core.CacheStrategy;

/** A request's url, method (0 GET, 1 POST), caching and tag. */
public class RequestConfig {
    public String url;
    public int method;
    public Boolean shouldCache;
    public CacheStrategy cacheStrategy;
    public Object tag;
}
