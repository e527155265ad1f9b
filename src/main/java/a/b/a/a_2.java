package a.b.a;

import a.b.a.b.c;
import a.b.a.b.d;
import app.http.Volley;

/** Volley under its short name: a(url, callback) GETs; a_3 builds a request. */
public class a_2 {

    public static void a(String url, c callback) {
        Volley.get(url, callback);
    }

    /** A request: a(url), a(params), a(method: 1 POST form, else GET), a(callback), a(tag), then b() sends it. */
    public static class a_3 extends Volley.RequestBuilder2 {

        public a_3 a(String url) {
            setUrl(url);
            return this;
        }

        public a_3 a(d params) {
            setParams(params);
            return this;
        }

        public a_3 a(int method) {
            setMethod(method);
            return this;
        }

        public a_3 a(c callback) {
            setCallback(callback);
            return this;
        }

        public a_3 a(Object tag) {
            setTag(tag);
            return this;
        }

        public void b() {
            execute();
        }
    }
}
