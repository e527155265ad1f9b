package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Stand-in for the step app's backend (not the real service): every path of ApiCom, answered in the
 * shape the app reads, with per-user state in memory keyed by the Authorization token. Settable for
 * tests: state "buildNo" (Integer, the AppVersion answer, default 1), "isForce" (Boolean),
 * "signDays" (Integer, the sign-in streak a new user starts with), "articles" (Integer, articles in
 * a GetList answer, default 10) and "transferLog" (the withdraw records, a List; no route here makes one).
 */
class AppBackend {
    private static final Gson GSON = new Gson();
    private static final String[][] CHANNELS = {{"recommend", "推荐"}, {"health", "健康"}, {"sport", "运动"}};
    private static final int[] ROLL_GOLDS = {10, 20, 50, 100, 0, 200};
    private static final int BOX_REQ = 5;

    /** A user: the JSON fields of GetUserInfo, the rest transient. */
    static class User {
        int id;
        String userName;
        String nickName = "步友";
        String avatarUrl = "";
        String openId = "";
        String phoneNumber = "";
        Map<String, Integer> goldAccount = new LinkedHashMap<>();
        transient String token;
        transient int rolls;
        transient int rollCount;
        transient int signDays;
        transient String signDate = "";
        transient boolean invited;
        transient Object health;
        transient byte[] avatar;
        transient String avatarType;
        transient final List<Map<String, Object>> goldLog = new ArrayList<>();
        transient final Map<String, Integer> rewards = new ConcurrentHashMap<>();
        transient final List<Object> readMessages = new ArrayList<>();
    }

    private final StubServer s;
    private final Map<String, User> users = new ConcurrentHashMap<>();
    private final Map<String, User> devices = new ConcurrentHashMap<>();
    private final Map<String, User> phones = new ConcurrentHashMap<>();
    private final Random random = new Random();
    private int ids;

    private AppBackend(StubServer s) {
        this.s = s;
    }

    static void register(StubServer s) {
        new AppBackend(s).routes();
    }

    private void routes() {
        s.route("POST", "/api/ClientLogin", r -> {
            JsonObject body = json(r).getAsJsonObject();
            String device = body.get("androidId") + "/" + body.get("imei");
            User u = devices.computeIfAbsent(device, d -> newUser(null));
            return "{\"success\":true,\"accessToken\":\"" + u.token + "\"}";
        });
        s.route("GET", "/api/Setting/Get", r -> ok(Map.of("setting4Indexs", List.of(
                Map.of("name", "Roll", "title", "幸运大抽奖", "images", "", "action", ""),
                Map.of("name", "Read", "title", "阅读赚金币", "images", "", "action", s.url() + "/h5?page=read")))));
        s.route("POST", "/api/Startup/Post", r -> ok(null));
        s.route("GET", "/h5", r -> new StubServer.Response(200, "text/html; charset=utf-8",
                ("<html><head><title>" + r.param("page") + "</title></head><body>" + r.param("page") + "</body></html>").getBytes(StandardCharsets.UTF_8)));
        s.route("GET", "/api/UserInfo/GetUserInfo", r -> ok(user(r)));
        s.route("GET", "/api/AppVersion/Get", r -> ok(Map.of("buildNo", s.state.getOrDefault("buildNo", 1),
                "title", "发现新版本", "description", "1.修复已知问题\n2.优化计步", "sourceUrl", s.url() + "/download/yibu.apk",
                "isForce", s.state.getOrDefault("isForce", false))));
        s.route("GET", "/download/yibu.apk", r -> new StubServer.Response(200, "application/vnd.android.package-archive", new byte[20000]));
        s.route("POST", "/api/Health/PostStep", r -> ok(null));
        s.route("POST", "/api/Feedback/PostBody", r -> ok(null));
        s.route("GET", "/api/Health/GetBody", r -> ok(user(r).health));
        s.route("POST", "/api/Health/PostBody", r -> {
            user(r).health = json(r);
            return ok(null);
        });

        s.route("GET", "/api/Article/GetChannels", r -> {
            List<Object> list = new ArrayList<>();
            for (String[] c : CHANNELS) {
                list.add(Map.of("name", c[0], "displayName", c[1]));
            }
            return ok(list);
        });
        s.route("GET", "/api/Article/GetList", r -> {
            int count = (Integer) s.state.getOrDefault("articles", 10);
            int page = (Integer) s.state.merge("page:" + r.param("channelName"), 1, (a, b) -> (Integer) a + 1);
            return ok(articles(r.param("channelName"), (page - 1) * count, count));
        });
        s.route("GET", "/api/Article/GetRecom", r -> ok(articles(r.param("channelName"), 0, 3)));
        s.route("GET", "/api/Article/ArticleClick", r -> ok(null));
        s.route("GET", "/img", r -> {
            BufferedImage image = new BufferedImage(120, 80, BufferedImage.TYPE_INT_RGB);
            Graphics graphics = image.getGraphics();
            graphics.setColor(Color.getHSBColor(Integer.parseInt(r.param("id")) * 47 % 360 / 360f, 0.4f, 0.9f));
            graphics.fillRect(0, 0, 120, 80);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return new StubServer.Response(200, "image/png", out.toByteArray());
        });
        s.route("GET", "/article", r -> new StubServer.Response(200, "text/html; charset=utf-8",
                ("<html><head><title>文章" + r.param("id") + "</title></head><body><p>" + "每天走一走，健康又快乐。".repeat(40)
                        + "</p></body></html>").getBytes(StandardCharsets.UTF_8)));

        s.route("PUT", "/api/Mission/StepTransfer", r -> {
            int step = Integer.parseInt(r.param("step"));
            return step < 100 ? fail("步数不足") : ok(award(user(r), step / 10, "步数兑换"));
        });
        s.route("GET", "/api/Mission/GetStepRewardRule", r -> {
            List<Object> rules = new ArrayList<>();
            for (int i = 1; i <= 4; i++) {
                rules.add(Map.of("ruleName", "Step" + i * 2000, "gold", i * 20));
            }
            return ok(rules);
        });
        s.route("PUT", "/api/Mission/StepReward", r -> ok(award(user(r), Integer.parseInt(r.param("gold")), "步数奖励 " + r.param("ruleName"))));
        s.route("PUT", "/api/Mission/VideoReward", r -> ok(award(user(r), 50, "看视频奖励")));
        s.route("PUT", "/api/Mission/AdReward", r -> {
            Integer gold = user(r).rewards.remove(json(r).getAsJsonObject().get("doubleId").getAsString());
            return gold == null ? fail("奖励已翻倍") : ok(award(user(r), gold, "金币翻倍"));
        });
        s.route("PUT", "/api/Mission/ReadReward", r -> ok(award(user(r), 30, "阅读奖励")));
        s.route("GET", "/api/Mission/GetRollRule", r -> {
            List<Object> items = new ArrayList<>();
            for (int gold : ROLL_GOLDS) {
                items.add(Map.of("desc", gold == 0 ? "谢谢参与" : "", "gold", gold));
            }
            return ok(Map.of("boxNum", user(r).rolls, "boxReqNum", BOX_REQ, "rollItems", items));
        });
        // settable for tests: state "rollGold" (Integer, the next win) and "rollLimit" (Integer, rolls a user may make, default 50)
        s.route("PUT", "/api/Mission/RollReward", r -> {
            if (user(r).rollCount++ >= (int) s.state.getOrDefault("rollLimit", 50)) {
                return fail("抽奖次数已用完");
            }
            user(r).rolls++;
            Object gold = s.state.remove("rollGold");
            return ok(award(user(r), gold != null ? (int) gold : ROLL_GOLDS[random.nextInt(ROLL_GOLDS.length)], "幸运抽奖"));
        });
        s.route("PUT", "/api/Mission/RollBoxReward", r -> {
            if (user(r).rolls < BOX_REQ) {
                return fail("再抽" + (BOX_REQ - user(r).rolls) + "次开启宝箱");
            }
            user(r).rolls -= BOX_REQ;
            return ok(award(user(r), 300, "宝箱奖励"));
        });
        s.route("GET", "/api/Mission/GetSignRule", r -> {
            List<Object> rules = new ArrayList<>();
            for (int i = 0; i < 7; i++) {
                rules.add(Map.of("isReward", i < user(r).signDays, "gold", (i + 1) * 10));
            }
            return ok(rules);
        });
        s.route("PUT", "/api/Mission/Sign", r -> {
            User u = user(r);
            if (today().equals(u.signDate)) {
                return fail("今日已签到");
            }
            u.signDate = today();
            u.signDays = u.signDays % 7 + 1;
            return ok(award(u, u.signDays * 10, "每日签到"));
        });
        s.route("GET", "/api/Mission/GetMissionList", r -> ok(missions(user(r))));
        s.route("PUT", "/api/Mission/InviteCode", r -> {
            User u = user(r);
            User inviter = users.values().stream().filter(o -> o.userName.equals(r.param("inviteCode"))).findFirst().orElse(null);
            if (u.invited || inviter == null || inviter == u) {
                return fail("邀请码无效");
            }
            u.invited = true;
            award(inviter, 5000, "邀请好友");
            return ok(award(u, 500, "填写邀请码"));
        });

        s.route("GET", "/api/UserInfo/GetCaptcha", r -> {
            s.state.put("captcha:" + r.param("phoneNumber"), String.format("%04d", random.nextInt(10000)));
            return ok(null);
        });
        s.route("POST", "/api/UserLogin/PhoneNumberLogin", r -> {
            if (!r.param("phoneNumber").matches("1[3-9]\\d{9}")) {
                return "{\"success\":false,\"errorMsg\":\"InvalidPhoneNumber\"}";
            }
            if (!captchaOk(r)) {
                return "{\"success\":false,\"errorMsg\":\"InvalidPhoneNumberCode\"}";
            }
            User u = phones.computeIfAbsent(r.param("phoneNumber"), p -> newUser(null));
            u.phoneNumber = r.param("phoneNumber");
            return "{\"success\":true,\"accessToken\":\"" + u.token + "\"}";
        });
        s.route("PUT", "/api/UserInfo/BindPhoneNumber", r -> {
            User u = user(r);
            if (r.param("phoneNumber") == null) {
                return ok(award(u, 1000, "绑定手机"));
            }
            if (!captchaOk(r)) {
                return fail("无效的短信验证码");
            }
            u.phoneNumber = r.param("phoneNumber");
            phones.put(u.phoneNumber, u);
            return ok(null);
        });
        s.route("POST", "/api/UserLogin/WechatLogin", r -> {
            String openId = "wx-" + r.param("code");
            User u = users.values().stream().filter(o -> o.openId.equals(openId)).findFirst().orElseGet(() -> newUser(null));
            u.openId = openId;
            return "{\"success\":true,\"accessToken\":\"" + u.token + "\"}";
        });
        s.route("PUT", "/api/UserInfo/BindWechat", r -> {
            if (r.param("code") == null) {
                return ok(award(user(r), 1000, "绑定微信"));
            }
            user(r).openId = "wx-" + r.param("code");
            return ok(null);
        });
        s.route("PUT", "/api/UserInfo/Avatar", r -> {
            User u = user(r);
            // the multipart form's "file" part: its headers name the type, its bytes are the image
            String boundary = "--" + r.header("Content-Type").split("boundary=")[1];
            for (String part : new String(r.bytes, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
                int head = part.indexOf("\r\n\r\n");
                if (head > 0 && part.substring(0, head).contains("name=\"file\"")) {
                    Matcher type = Pattern.compile("(?i)Content-Type: (\\S+)").matcher(part.substring(0, head));
                    u.avatarType = type.find() ? type.group(1) : "application/octet-stream";
                    u.avatar = part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
                }
            }
            u.avatarUrl = s.url() + "/avatar?id=" + u.id;
            return ok(null);
        });
        s.route("GET", "/avatar", r -> {
            User u = users.values().stream().filter(o -> String.valueOf(o.id).equals(r.param("id"))).findFirst().orElseThrow();
            return new StubServer.Response(200, u.avatarType, u.avatar);
        });

        s.route("GET", "/api/GoldAcount/GetGoldAccountLogList", r -> ok(user(r).goldLog));
        s.route("GET", "/api/Transfer/GetTransferList", r -> ok(List.of(Map.of("desc", "0.3元"), Map.of("desc", "1元"), Map.of("desc", "5元"))));
        s.route("GET", "/api/transfer/getTransferLogList", r -> ok(s.state.getOrDefault("transferLog", List.of())));
        s.route("GET", "/api/setting/getDesc", r -> ok("10000金币=1元，提现申请提交后1-3个工作日到账。"));

        s.route("GET", "/api/Message/GetMessageList", r -> ok(Map.of("items", List.of(message(user(r), "m1", "欢迎使用", "每天走路就能赚金币", ""),
                message(user(r), "m2", "新手指南", "点击查看如何赚金币", s.url() + "/h5?page=guide")))));
        s.route("POST", "/api/Message/ReadMessage", r -> read(r));
        s.route("GET", "/api/Message/GetAnnoList", r -> ok(Map.of("items", List.of(message(user(r), 1, "系统公告", "步数每天零点清零", "")))));
        s.route("POST", "/api/Message/ReadAnno", r -> read(r));
    }

    private synchronized User newUser(String token) {
        User u = new User();
        u.id = ++ids;
        u.userName = String.valueOf(100000 + u.id);
        u.token = token != null ? token : "token-" + u.id + "-" + Integer.toHexString(random.nextInt());
        u.goldAccount.put("amount", 0);
        u.goldAccount.put("preAmount", 0);
        u.signDays = (Integer) s.state.getOrDefault("signDays", 0);
        users.put(u.token, u);
        return u;
    }

    /** The caller: the user of the Bearer token (an unknown token gets a new user). */
    private synchronized User user(StubServer.Request r) {
        String token = String.valueOf(r.header("Authorization")).replace("Bearer ", "");
        User u = users.get(token);
        return u != null ? u : newUser(token);
    }

    private Map<String, Object> award(User u, int gold, String description) {
        String id = "r" + random.nextInt(Integer.MAX_VALUE);
        u.rewards.put(id, gold);
        u.goldAccount.merge("amount", gold, Integer::sum);
        u.goldLog.add(0, Map.of("timeStr", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()), "description", description, "gold", gold));
        return Map.of("gold", gold, "id", id);
    }

    /** A channel's feed: each GetList answers its next count articles. */
    private List<Object> articles(String channel, int from, int count) {
        List<Object> list = new ArrayList<>();
        for (int i = from + 1; i <= from + count; i++) {
            int id = Math.abs((channel + i).hashCode() % 100000);
            list.add(Map.of("id", id, "title", displayName(channel) + "资讯" + i, "authorName", "李华", "viewNumber", 100 + i,
                    "channelName", channel, "type", 1, "staticUrl", s.url() + "/article?id=" + id,
                    "coverImages", List.of(Map.of("src", s.url() + "/img?id=" + id))));
        }
        return list;
    }

    private static String displayName(String channel) {
        for (String[] c : CHANNELS) {
            if (c[0].equals(channel)) {
                return c[1];
            }
        }
        return channel;
    }

    private List<Object> missions(User u) {
        List<Object> list = new ArrayList<>();
        list.add(mission("InviteCode", "填写邀请码", "500", u.invited ? 1 : 0, 0, "", u.invited ? "已完成" : "去填写"));
        list.add(mission("StepTransfer", "步数兑换金币", "100", 0, 0, "", "去兑换"));
        list.add(mission("VideoReward", "看视频领金币", "50", 0, 0, "", "去观看"));
        list.add(mission("RollReward", "幸运大抽奖", "200", 0, 0, "", "去抽奖"));
        boolean bound = !u.phoneNumber.isEmpty();
        list.add(mission("BindPhoneNumber", "绑定手机", "1000", 0, bound ? 1 : 0, "", bound ? "领取" : "去绑定"));
        list.add(mission("BindWechat", "绑定微信", "1000", 0, u.openId.isEmpty() ? 0 : 1, "", u.openId.isEmpty() ? "去绑定" : "领取"));
        list.add(mission("InviteUser", "邀请好友", "5000", 0, 0, "", "去邀请"));
        list.add(mission("ReadNews", "阅读文章", "30", 0, 0, s.url() + "/h5?page=read", "去阅读"));
        return list;
    }

    private static Map<String, Object> mission(String name, String displayName, String gold, int finishNum, int status, String link, String button) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("name", name);
        m.put("displayName", displayName);
        m.put("description", displayName + "可得金币");
        m.put("goldScope", gold);
        m.put("buttonName", button);
        m.put("icon", "");
        m.put("gotoLink", link);
        m.put("buttonEnable", finishNum < 1);
        m.put("finishNum", finishNum);
        m.put("awardNum", 1);
        m.put("status", status);
        return m;
    }

    private static Map<String, Object> message(User u, Object id, String title, String content, String url) {
        return Map.of("id", id, "title", title, "content", content, "creationTime", "2024-01-01 08:00:00",
                "readed", u.readMessages.contains(String.valueOf(id)), "url", url);
    }

    private Object read(StubServer.Request r) {
        for (JsonElement id : json(r).getAsJsonArray()) {
            user(r).readMessages.add(id.getAsString());
        }
        return ok(null);
    }

    private boolean captchaOk(StubServer.Request r) {
        return r.param("code") != null && r.param("code").equals(s.state.get("captcha:" + r.param("phoneNumber")));
    }

    private static JsonElement json(StubServer.Request r) {
        return JsonParser.parseString(r.body());
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    static String ok(Object result) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("success", true);
        m.put("message", "");
        m.put("result", result);
        return GSON.toJson(m);
    }

    static String fail(String message) {
        return GSON.toJson(Map.of("success", false, "message", message));
    }
}
