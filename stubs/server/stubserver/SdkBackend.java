package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the game SDK's server (not the real service): the game center page, a stand-in game
 * page, game info, users (their codes, sessions and info for a game) and order queries. Requests
 * carry their JSON in the form field "data"; answers are {code, msg, data}. Orders are put in by
 * tests: orders(s).put(orderId, {cpOrderId, status}).
 */
public class SdkBackend {

    /** The games the server knows: id, name. */
    static final String[][] GAMES = {{"2001", "跳一跳"}, {"2002", "消消乐"}};

    private static final String PAGE_SCRIPT = "<pre id='out'></pre><script>"
            + "function show(name, value) { document.getElementById('out').textContent = name + ' ' + value; }"
            + "['syncRecentList','syncFavoritesList','syncAddFavorites','syncCancelFavorites','syncUserNotify','checkUserNotify',"
            + "'getCodeNotify','verificationUserNotify','payNotify'].forEach(function (n) { window[n] = function (v) { show(n, v); }; });"
            + "var leto = { n: 0, cbs: {},"
            + " call: function (name, params, cb) { var id = String(++this.n); this.cbs[id] = cb; LetoBridge.invoke(name, JSON.stringify(params || {}), id); },"
            + " onResult: function (id, result) { var cb = this.cbs[id]; delete this.cbs[id]; if (cb) cb(JSON.parse(result)); },"
            + " onEvent: function (event, data) { show(event, data); } };"
            + "</script>";

    @SuppressWarnings("unchecked")
    public static Map<String, String[]> orders(StubServer s) {
        return (Map<String, String[]>) s.state.computeIfAbsent("sdk.orders", k -> new ConcurrentHashMap<String, String[]>());
    }

    public static void register(StubServer s) {
        Map<String, String> tokens = new ConcurrentHashMap<>();
        s.route("GET", "/leto/gamecenter.html", r -> {
            StringBuilder list = new StringBuilder();
            for (String[] game : GAMES) {
                list.append("<p>").append(game[1])
                        .append(" <button onclick=\"mgc.startGame('").append(game[0]).append("')\">开始</button>")
                        .append(" <button onclick=\"mgc.addFavorites('").append(game[0]).append("')\">收藏</button>")
                        .append(" <button onclick=\"mgc.cancelFavorites('").append(game[0]).append("')\">取消收藏</button></p>");
            }
            return html("游戏中心", list + "<button onclick='mgc.getRecentList()'>最近在玩</button>"
                    + " <button onclick='mgc.getFavoritesList()'>我的收藏</button> <button onclick='mgc.syncUserInfo()'>同步账号</button>");
        });
        s.route("GET", "/leto/game.html", r -> html(name(r.query.get("id")), "<button onclick=\"leto.call('getBatteryInfo', {}, function (r) { show('getBatteryInfo', JSON.stringify(r)); })\">电量</button>"));
        s.route("POST", "/api/game/info", r -> {
            String id = data(r).get("app_id").getAsString();
            if (name(id) == null) {
                return answer(404, "游戏不存在", null);
            }
            Map<String, Object> game = new LinkedHashMap<>();
            game.put("id", id);
            game.put("name", name(id));
            game.put("packageurl", s.url() + "/leto/game.html?id=" + id);
            game.put("version", "1.0.0");
            game.put("is_more", 1);
            game.put("is_open_ad", 1);
            return answer(200, "", game);
        });
        s.route("POST", "/api/pay/queryorder", r -> {
            String[] order = orders(s).get(data(r).get("order_id").getAsString());
            return order == null ? answer(404, "订单不存在", null) : answer(200, "", Map.of("cp_order_id", order[0], "status", order[1]));
        });
        s.route("POST", "/api/user/sync", r -> {
            JsonObject request = data(r);
            String memId = request.get("mem_id").getAsString();
            String token = request.has("user_token") && !request.get("user_token").getAsString().isEmpty() ? request.get("user_token").getAsString() : "token-" + memId;
            tokens.put(token, memId);
            return answer(200, "", Map.of("mem_id", memId, "user_token", token));
        });
        StubServer.Route user = r -> {
            String token = field(r, "user_token");
            return tokens.containsKey(token) ? answer(200, "", Map.of("mem_id", tokens.get(token), "user_token", token)) : answer(401, "登录已失效", null);
        };
        s.route("POST", "/api/user/verify", user);
        s.route("POST", "/api/user/check", user);
        // a code is the user's (by token) for one game; its session key is the game's token for the user
        Map<String, String[]> codes = new ConcurrentHashMap<>();
        Map<String, String> sessions = new ConcurrentHashMap<>();
        AtomicInteger issued = new AtomicInteger();
        s.route("POST", "/api/user/code", r -> {
            String memId = tokens.get(field(r, "user_token"));
            if (memId == null) {
                return answer(401, "登录已失效", null);
            }
            String code = "code-" + issued.incrementAndGet();
            codes.put(code, new String[]{memId, field(r, "app_id")});
            return answer(200, "", Map.of("code", code));
        });
        s.route("POST", "/api/user/info", r -> {
            String[] owner = codes.get(field(r, "code"));
            return owner == null ? answer(401, "code无效", null) : answer(200, "", Map.of("mem_id", owner[0], "app_id", owner[1]));
        });
        s.route("POST", "/api/user/code2session", r -> {
            String[] owner = codes.get(field(r, "js_code"));
            if (owner == null) {
                return answer(401, "code无效", null);
            }
            String key = "session-" + issued.incrementAndGet();
            sessions.put(key, owner[0]);
            return answer(200, "", Map.of("session_key", key, "mem_id", owner[0]));
        });
        s.route("POST", "/api/user/checksession", r -> answer(200, "", Map.of("status", sessions.containsKey(field(r, "user_token")) ? 1 : 0)));
    }

    /** A string field of the request's JSON, "" when it has none. */
    private static String field(StubServer.Request r, String name) {
        JsonObject data = data(r);
        return data.has(name) && !data.get(name).isJsonNull() ? data.get(name).getAsString() : "";
    }

    private static String name(String id) {
        for (String[] game : GAMES) {
            if (game[0].equals(id)) {
                return game[1];
            }
        }
        return null;
    }

    static JsonObject data(StubServer.Request r) {
        return JsonParser.parseString(r.param("data")).getAsJsonObject();
    }

    static String answer(int code, String msg, Object data) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", code);
        answer.put("msg", msg);
        answer.put("data", data);
        return new Gson().toJson(answer);
    }

    private static StubServer.Response html(String title, String body) {
        return new StubServer.Response(200, "text/html; charset=utf-8",
                ("<!DOCTYPE html><html><head><meta charset='utf-8'><title>" + title + "</title></head><body>" + body + PAGE_SCRIPT + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }
}
