package app.http.core;

/** How a request uses the cache. */
public interface CacheStrategy {
}
