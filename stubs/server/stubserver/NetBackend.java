package stubserver;

import com.google.gson.Gson;

import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for a game's own server (not a real service): any request to /net/echo is answered with its method, query, content type and body. */
public class NetBackend {

    public static void register(StubServer s) {
        s.route("*", "/net/echo", r -> {
            Map<String, Object> echo = new LinkedHashMap<>();
            echo.put("method", r.method);
            echo.put("query", r.query);
            echo.put("contentType", r.header("Content-Type"));
            echo.put("body", r.body());
            return new Gson().toJson(echo);
        });
    }
}
