package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the app's backend and the SDK's servers (not the real services): one small HTTP
 * server on a free loopback port, with in-memory state. Each group of routes registers itself
 * (AppBackend, SdkBackend ...); every request is kept in {@link #received} for the tests.
 */
public class StubServer {

    /** One request as the server received it. */
    public static class Request {
        public String method;
        public String path;
        public Map<String, String> query = new LinkedHashMap<>();
        public Map<String, String> headers = new LinkedHashMap<>();
        public byte[] bytes;

        public String body() {
            return new String(bytes, StandardCharsets.UTF_8);
        }

        public String header(String name) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                if (e.getKey().equalsIgnoreCase(name)) {
                    return e.getValue();
                }
            }
            return null;
        }

        /** A query parameter, else a form field of the body. */
        public String param(String name) {
            if (query.containsKey(name)) {
                return query.get(name);
            }
            String type = header("Content-Type");
            return type != null && type.startsWith("application/x-www-form-urlencoded") ? parse(body()).get(name) : null;
        }
    }

    /** What a route answers: a status, a content type and the body. */
    public static class Response {
        public int status = 200;
        public String type = "application/json; charset=utf-8";
        public byte[] body;

        public Response(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    public interface Route {
        /** A String is sent as JSON; a Response as it is. */
        Object answer(Request request) throws Exception;
    }

    private final HttpServer server;
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    /** Every request received, oldest first. */
    public final List<Request> received = Collections.synchronizedList(new ArrayList<>());
    /** In-memory state the routes share; a String put as "answer " + path is sent for that path instead of its route's answer. */
    public final Map<String, Object> state = new ConcurrentHashMap<>();

    public StubServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
    }

    /** Starts a server with every group of routes. */
    public static StubServer start() throws IOException {
        StubServer s = new StubServer();
        AppBackend.register(s);
        SdkBackend.register(s);
        FileBackend.register(s);
        AdBackend.register(s);
        CoinBackend.register(s);
        NetBackend.register(s);
        s.server.start();
        return s;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Registers a route for a method ("*" for any) and an exact path. */
    public void route(String method, String path, Route route) {
        routes.put(method + " " + path, route);
    }

    /** The last request received on a path, or null. */
    public Request last(String path) {
        synchronized (received) {
            for (int i = received.size() - 1; i >= 0; i--) {
                if (received.get(i).path.equals(path)) {
                    return received.get(i);
                }
            }
        }
        return null;
    }

    public static Map<String, String> parse(String form) {
        Map<String, String> map = new LinkedHashMap<>();
        if (form == null || form.isEmpty()) {
            return map;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }

    private void handle(HttpExchange exchange) throws IOException {
        Request request = new Request();
        request.method = exchange.getRequestMethod();
        request.path = exchange.getRequestURI().getPath();
        request.query = parse(exchange.getRequestURI().getRawQuery());
        exchange.getRequestHeaders().forEach((k, v) -> request.headers.put(k, v.get(0)));
        request.bytes = readAll(exchange.getRequestBody());
        received.add(request);
        Route route = routes.get(request.method + " " + request.path);
        if (route == null) {
            route = routes.get("* " + request.path);
        }
        Response response;
        try {
            Object answer = state.containsKey("answer " + request.path) ? state.get("answer " + request.path)
                    : route == null ? null : route.answer(request);
            if (answer == null) {
                response = new Response(404, "text/plain", ("no route " + request.path).getBytes(StandardCharsets.UTF_8));
            } else if (answer instanceof Response) {
                response = (Response) answer;
            } else {
                response = new Response(200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            response = new Response(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        exchange.getResponseHeaders().set("Content-Type", response.type);
        exchange.sendResponseHeaders(response.status, response.body.length == 0 ? -1 : response.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(response.body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
