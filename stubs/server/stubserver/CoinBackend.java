package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the SDK server's coin and reward routes (not the real service): each user's coins
 * (by the request's mobile), added up to a day's limit of 100000, exchanged
 * for money (10000 coins a yuan, 3000 at least) into a withdraw history; a watched video's reward
 * notice; and the apps pushed to users (state "push.apps", a list of push ads).
 */
public class CoinBackend {
    public static final String LIMIT_CODE = "1006";

    public static void register(StubServer s) {
        Map<String, Integer> coins = coins(s);
        Map<String, List<Map<String, Object>>> withdrawals = new ConcurrentHashMap<>();
        s.route("POST", "/api/coin/user", r -> SdkBackend.answer(200, "", user(coins, SdkBackend.data(r))));
        s.route("POST", "/api/coin/add", r -> {
            JsonObject data = SdkBackend.data(r);
            int coin = data.get("coin").getAsInt();
            if (coins.getOrDefault(mobile(data), 0) + coin > 100000) {
                return SdkBackend.answer(Integer.parseInt(LIMIT_CODE), "今日金币已达上限", null);
            }
            coins.merge(mobile(data), coin, Integer::sum);
            return SdkBackend.answer(200, "", Map.of("add_coins", coin));
        });
        s.route("POST", "/api/coin/withdraw", r -> {
            JsonObject data = SdkBackend.data(r);
            int coin = data.get("coin").getAsInt();
            if (coin < 3000 || coins.getOrDefault(mobile(data), 0) < coin) {
                return SdkBackend.answer(400, "金币不足", null);
            }
            coins.merge(mobile(data), -coin, Integer::sum);
            Map<String, Object> record = new LinkedHashMap<>(Map.of("time", "2024-05-01", "money", String.format("%.02f", coin / 10000f), "status", "已到账"));
            withdrawals.computeIfAbsent(mobile(data), k -> new ArrayList<>()).add(0, record);
            return SdkBackend.answer(200, "", user(coins, data));
        });
        s.route("POST", "/api/coin/withdrawhistory", r -> SdkBackend.answer(200, "", withdrawals.getOrDefault(mobile(SdkBackend.data(r)), List.of())));
        s.route("POST", "/api/ad/videoreward", r -> SdkBackend.answer(200, "", Map.of("title", "恭喜获得奖励", "msg", "看完视频，奖励已发放")));
        s.route("POST", "/api/ad/pushapps", r -> SdkBackend.answer(200, "", s.state.getOrDefault("push.apps", List.of())));
    }

    /** Each user's coins (by mobile); tests put their own. */
    @SuppressWarnings("unchecked")
    public static Map<String, Integer> coins(StubServer s) {
        return (Map<String, Integer>) s.state.computeIfAbsent("coins", k -> new ConcurrentHashMap<String, Integer>());
    }

    private static String mobile(JsonObject data) {
        return data.get("mobile").getAsString();
    }

    private static Map<String, Object> user(Map<String, Integer> coins, JsonObject data) {
        return Map.of("coins", coins.getOrDefault(mobile(data), 0), "coin_rmb_ratio", 10000, "min_withdraw_coin", 3000, "left_video_times", 10);
    }
}
