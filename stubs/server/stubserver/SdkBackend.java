package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the game SDK's server (not the real service): the game center page, a stand-in game
 * page, game info, users and order queries. Requests carry their JSON in the form field "data";
 * answers are {code, msg, data}. Orders are put in by tests: orders(s).put(orderId, {cpOrderId, status}).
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
            String token = data(r).has("user_token") ? data(r).get("user_token").getAsString() : "";
            return tokens.containsKey(token) ? answer(200, "", Map.of("mem_id", tokens.get(token), "user_token", token)) : answer(401, "登录已失效", null);
        };
        s.route("POST", "/api/user/verify", user);
        s.route("POST", "/api/user/check", user);
        s.route("POST", "/api/user/code", r -> answer(200, "", Map.of("code", "code-" + data(r).get("app_id").getAsString())));
    }

    private static String name(String id) {
        for (String[] game : GAMES) {
            if (game[0].equals(id)) {
                return game[1];
            }
        }
        return null;
    }

    private static JsonObject data(StubServer.Request r) {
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
