/*
 * Static entry points for queued HTTP requests: get, post and postWithMethod each fill a
 * RequestBuilder, and its execute runs prepare to build one request stack, then adds that stack to
 * a single shared RequestQueue. The queue is created lazily over cacheDir on first use unless init
 * installed another one first, and both paths are synchronized so only one queue is kept. Builder
 * setters only record values, while the url rewriting, the cache default and the stack choice all
 * happen in prepare, so every setter must be called before execute.
 */
package app.http;

import app.http.client.HttpClientStack;
import app.http.client.HttpResponseListener;
import app.http.client.HurlStack;
import app.http.client.RequestConfig;
import app.http.client.RequestParams;
import app.http.client.ResponseHandler;
import app.http.core.CacheStrategy;
import app.http.core.Request;
import app.http.core.RequestQueue;
import app.http.util.FileUtils;
import app.http.util.Logger;
import app.http.util.NameValuePair;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class Volley {
  public static final File cacheDir = FileUtils.getCacheFolder("RxVolley");
  public static RequestQueue requestQueue = null;

  /**
   * Http Get Request
   */
  public static void get(String url, HttpResponseListener callback) {
    new RequestBuilder().setUrl(url).setCallback(callback).execute();
  }

  /**
   * Http Post Request
   */
  public static void post(String url, RequestParams params, HttpResponseListener callback) {
    // Never calls setMethod, so the builder's method stays 0 and prepare builds a HurlStack.
    new RequestBuilder().setUrl(url).setParams(params).setCallback(callback).execute();
  }
  
  /**
   * 指定post
   */
  public static void postWithMethod(String url, RequestParams params, HttpResponseListener callback) {
    // setMethod(1) makes prepare build an HttpClientStack and turns caching off.
    new RequestBuilder().setUrl(url).setParams(params).setMethod(1).setCallback(callback).execute();
  }

  public static boolean isDebug = false;
  public static final String TAG = "a";
  
  public static boolean isDebug() {
    return isDebug;
  }

  public static String getTag() {
    return TAG;
  }

  /**
   * Get {@link RequestQueue}, creating it on first use
   */
  public synchronized static RequestQueue getRequestQueue() {
    if (requestQueue == null)
      requestQueue = RequestQueue.newRequestQueue(cacheDir);
    return requestQueue;
  }

  /**
   * Global init {@link RequestQueue} for own configuration;
   * returns false if a queue is already set
   */
  public synchronized static boolean init(RequestQueue queue) {
    // Returns false once any queue exists, including one created lazily by getRequestQueue, so a
    // custom queue must be installed before the first request.
    if (requestQueue == null) {
      requestQueue = queue;
      return true;
    }
    return false;
  }

  /**
   * a "builder" class for building request
   */
  public static class RequestBuilder {
    public RequestConfig config ;
    /**
     * Built once by prepare; while it is non-null, later prepare calls skip all setup and only
     * fire onPreStart.
     */
    public Request<?> stack;
    public HttpResponseListener callback;
    public ResponseHandler handler;
    /**
     * Chooses the stack type in prepare; config.method separately drives the url and cache rules.
     */
    public int method;
    public RequestParams params;

    public RequestBuilder() {
      config = new RequestConfig();
    }

    /**
     * build Request object
     */
    public final RequestBuilder prepare() {

      if (stack == null) {
        if (params == null) {
          params = new RequestParams();
        } else {
          // GET requests carry their params in the url
          if (config.method == 0) {
            // Runs only while stack is null, so the params are appended a single time even if
            // prepare is called again.
            config.url = config.url + params.getUrlParams();
          }
        }
        // An explicit setShouldCache or setMethod(1) wins; otherwise method 0 caches and any other
        // method does not.
        if (config.shouldCache == null) {
          config.shouldCache = (config.method == 0 ? true : false);
        }
        // The stack type follows the method set by setMethod.
        if (method == 1) {
          stack = new HttpClientStack(config, params, callback);
        } else {
          stack = new HurlStack(config, params, callback);
        }

        // Debug logging only: each param value is URL-decoded as UTF-8 for display, and a decoding
        // failure leaves that entry unfinished and is only printed.
        if (Volley.isDebug()) {
          Log.d(Volley.getTag(), "############开始联网############");
          Log.d(Volley.getTag(), "联网地址http_url=" + config.url);
          StringBuffer logSB = new StringBuffer();
          for(NameValuePair param : params.getParamList()) {
            try {
              logSB.append(param.name);
              logSB.append(":");
              logSB.append(URLDecoder.decode(param.value, "utf-8"));
              logSB.append("\n");
            } catch (UnsupportedEncodingException e) {
              e.printStackTrace();
            }
          }
          Log.d(Volley.getTag(), logSB.toString());
        }
        stack.setTag(config.tag);
        Logger.debug("设置了tag="+config.tag);
        stack.setResponseHandler(handler);
        // Checked after the stack is built, so an empty url throws before onPreStart and the
        // callback never hears of the request.
        if (TextUtils.isEmpty(config.url))
          throw new RuntimeException("Request url is empty");
      }
      // Fires on every prepare call; execute calls prepare itself, so calling prepare first as
      // well triggers onPreStart twice.
      if (callback !=  null)
        callback.onPreStart();
      return this;
    }

    /**
     * Set request method (0 = GET, 1 = POST); POST disables caching
     */
    public RequestBuilder setMethod(int method) {
      this.method = method;
      config.method = method;
      // The last write wins: setShouldCache(true) then setMethod(1) ends with false, while
      // setMethod(1) then setShouldCache(true) ends with true, and prepare leaves a non-null value
      // alone.
      if (method == 1) {
        config.shouldCache = false;
      }
      return this;
    }

    /**
     * This callback will be called when the http request done
     */
    public RequestBuilder setCallback(HttpResponseListener callback) {
      this.callback = callback;
      return this;
    }

    /**
     * Set Request parameters; for GET they are appended to the url
     */
    public RequestBuilder setParams(RequestParams params) {
      this.params = params;
      return this;
    }

    /**
     * Request cache strategy
     */
    public RequestBuilder setCacheStrategy(CacheStrategy strategy) {
      config.cacheStrategy = strategy;
      return this;
    }

    /**
     * Request tag
     */
    public  RequestBuilder setTag(Object tag) {
      config.tag = tag;
      return this;
    }

    /**
     * This setUrl is necessary
     */
    public RequestBuilder setUrl(String url) {
      config.url = url;
      return this;
    }

    /**
     * Requset should cache
     */
    public RequestBuilder setShouldCache(boolean shouldCache) {
      config.shouldCache = shouldCache;
      return this;
    }

    /**
     * Enqueue rquest to excute request
     */
    public void execute() {
      prepare();
      // The same stack object is added each time execute runs on this builder, since prepare
      // builds it only once.
      Volley.getRequestQueue().add(stack);
    }
    
  }
}
