package net.http.client;

import a.b.a.a_2;
import a.b.a.b.c;
import a.b.a.b.d;

/** The SDK's HTTP client under the name UserModule calls: a POST through a_2.a_3. */
public class HttpRequestClient {

    public static void post(String url, d params, c callback) {
        new a_2.a_3().a(url).a(params).a(1).a(callback).b();
    }
}
