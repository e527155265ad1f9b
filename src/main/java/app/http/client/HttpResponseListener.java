package app.http.client;

/** A request's callback: onPreStart before it is sent, then onSuccess or onFailure on the main thread. */
public abstract class HttpResponseListener {
    public void onPreStart() {
    }

    public abstract void onSuccess(String content);

    public abstract void onFailure(int statusCode, String msg, String content);
}
