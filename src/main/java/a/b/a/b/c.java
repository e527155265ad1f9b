package a.b.a.b;

import app.http.client.HttpResponseListener;

/** A request's callback (Volley's HttpResponseListener under its short name). */
public abstract class c extends HttpResponseListener {
}
