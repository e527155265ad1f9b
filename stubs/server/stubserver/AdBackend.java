package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the ad servers (not the real services): the SDK server's ad policy, default video,
 * integral-wall tasks and ad dots; the AdView network (GET /agent/openRequest.do); the Yike network
 * (POST /yike/ad, checking auth = MD5(requestId + slot token); ads in AdView's form); the TM network (GET /tm/ad:
 * action video a video ad, tasks a download task, others are reports); and the ads' trackers. Each network
 * fills only its own slots (ADVIEW_*, YIKE_*); the policy is state "ad.policy" (tests put their own; else the default), a Yike ad's own
 * fields state "yike.ad"; with state "ad.nodefault" there is no default video.
 */
public class AdBackend {
    public static final String ADVIEW_BANNER = "adview-banner";
    public static final String ADVIEW_VIDEO = "adview-video";
    /** A VAST video (trackers /ad/vast/start, midpoint, complete, click; click-through /ad/vast/land). */
    public static final String ADVIEW_VAST = "adview-vast";
    public static final String YIKE_BANNER = "yike-banner";
    public static final String YIKE_VIDEO = "yike-video";
    public static final String SDK_SLOT = "sdk-slot";

    /** A policy strategy: id, rank, platform, jointype (1 SDK, 2 API), its network's url ("" none) and slots (type, posId, token). */
    public static Map<String, Object> strategy(int id, int rank, String platform, int jointype, String url, Object... slots) {
        Object[] ads = new Object[slots.length / 3];
        for (int i = 0; i < ads.length; i++) {
            ads[i] = Map.of("type", slots[3 * i], "posId", slots[3 * i + 1], "token", slots[3 * i + 2], "url", url);
        }
        return Map.of("id", id, "adstrategy", rank, "name", platform, "jointype", jointype, "SDKKEY", platform + "-app", "ads", List.of(ads));
    }

    @SuppressWarnings("unchecked")
    public static void register(StubServer s) {
        List<Object> policy = List.of(
                strategy(1, 1, "adview", 2, "", 1, ADVIEW_BANNER, "", 2, ADVIEW_VIDEO, ""),
                strategy(2, 2, "yike", 2, s.url() + "/yike/ad", 1, YIKE_BANNER, YIKE_BANNER + "-token", 2, YIKE_VIDEO, YIKE_VIDEO + "-token"),
                strategy(3, 3, "toutiao", 1, "", 1, SDK_SLOT, "", 3, SDK_SLOT, "", 4, SDK_SLOT, ""));
        s.route("GET", "/api/ad/policy", r -> SdkBackend.answer(200, "", Map.of("adstrategy", "1", "adstrategyinfo", s.state.getOrDefault("ad.policy", policy))));
        s.route("POST", "/api/ad/defaultvideo", r -> SdkBackend.answer(200, "", Map.of("res", 1,
                "ad", s.state.containsKey("ad.nodefault") ? List.of() : List.of(ad(s, "default-video", "默认视频", video(s))))));
        s.route("GET", "/api/ad/integraltasks", r -> SdkBackend.answer(200, "", List.of(
                Map.of("mUniqueKey", "task-app", "mMainTitle", "下载消消乐", "mSubTitle", "消消乐", "mAdType", "APP", "mPkgName", "com.example.xiaoxiaole",
                        "mDownloadUrl", s.url() + "/ad/xiaoxiaole.apk", "mVideoUrl", s.url() + "/ad/video.mp4", "mBtnText", "下载"),
                Map.of("mUniqueKey", "task-page", "mMainTitle", "看看新闻", "mSubTitle", "新闻", "mAdType", "PAGE",
                        "mJumpUrl", s.url() + "/ad/landing", "mVideoUrl", s.url() + "/ad/video.mp4", "mBtnText", "去看看"))));
        s.route("GET", "/tm/ad", r -> {
            String action = r.query.get("action");
            if ("video".equals(action)) {
                return new Gson().toJson(Map.of("res", 1, "ad", List.of(ad(s, "tm-video", "TM 视频广告", video(s)))));
            }
            if ("tasks".equals(action)) {
                Map<String, Object> task = ad(s, "tm-task", "TM 下载任务", video(s));
                task.put("act", 2);
                task.put("pkg", "com.example.tmapp");
                task.put("link", s.url() + "/ad/tmapp.apk");
                return new Gson().toJson(Map.of("res", 1, "ad", List.of(task)));
            }
            return "{}";
        });
        for (String path : new String[]{"/api/ad/showdot", "/api/ad/clickdot", "/ad/expose", "/ad/click", "/ad/loaded"}) {
            s.route("GET", path, r -> "{}");
        }
        s.route("GET", "/agent/openRequest.do", r -> {
            String posId = r.query.get("posId");
            if (ADVIEW_VAST.equals(posId)) {
                Map<String, Object> ad = ad(s, "adview-vast", "VAST 视频广告", Map.of("xmltype", 1, "vastxml", vast(s.url() + "/ad/vast")));
                ad.remove("link");
                return new Gson().toJson(Map.of("res", 1, "ad", List.of(ad)));
            }
            boolean video = ADVIEW_VIDEO.equals(posId);
            if (!video && !ADVIEW_BANNER.equals(posId)) {
                return "{\"res\":0}";
            }
            return new Gson().toJson(Map.of("res", 1, "ad", List.of(ad(s, "adview-" + r.query.get("pt"), video ? "AdView 视频广告" : "AdView 横幅广告", video ? video(s) : null))));
        });
        s.route("POST", "/yike/ad", r -> {
            JsonObject request = JsonParser.parseString(r.body()).getAsJsonObject();
            String requestId = request.get("requestId").getAsString();
            String slot = requestId.startsWith(YIKE_BANNER) ? YIKE_BANNER : requestId.startsWith(YIKE_VIDEO) ? YIKE_VIDEO : null;
            if (slot == null) {
                return "{\"code\":204}";
            }
            if (!md5(requestId + slot + "-token").equals(request.get("auth").getAsString())) {
                return "{\"code\":401}";
            }
            Map<String, Object> video = Map.of("videourl", s.url() + "/ad/video.mp4", "duration", 15, "endurl", s.url() + "/ad/landing",
                    "loadedtrackers", List.of(s.url() + "/ad/loaded"));
            Map<String, Object> ad = ad(s, slot + "-1", "Yike 广告", video);
            ad.putAll((Map<String, Object>) s.state.getOrDefault("yike.ad", Map.of()));
            return new Gson().toJson(Map.of("code", 0, "ads", List.of(ad)));
        });
    }

    /** An ad in AdView's form, opening the landing page, with its exposure and click trackers (and video, if any). */
    private static Map<String, Object> ad(StubServer s, String id, String title, Map<String, Object> video) {
        Map<String, Object> ad = new LinkedHashMap<>(Map.of("adid", id, "title", title, "desc", "广告", "link", s.url() + "/ad/landing", "act", 1,
                "es", Map.of("0", List.of(s.url() + "/ad/expose?ad=" + id)), "ec", List.of(s.url() + "/ad/click?ad=" + id)));
        if (video != null) {
            ad.put("video", video);
        }
        return ad;
    }

    private static String vast(String base) {
        return "<VAST version=\"3.0\"><Ad id=\"v1\"><InLine><AdTitle>VAST</AdTitle><Creatives><Creative><Linear><Duration>00:00:20.500</Duration>"
                + "<TrackingEvents><Tracking event=\"start\">" + base + "/start</Tracking><Tracking event=\"midpoint\">" + base + "/midpoint</Tracking>"
                + "<Tracking event=\"complete\">" + base + "/complete</Tracking></TrackingEvents><VideoClicks><ClickThrough>" + base + "/land</ClickThrough>"
                + "<ClickTracking>" + base + "/click</ClickTracking></VideoClicks><MediaFiles><MediaFile type=\"video/mp4\">" + base + ".mp4</MediaFile>"
                + "</MediaFiles></Linear></Creative></Creatives></InLine></Ad></VAST>";
    }

    private static Map<String, Object> video(StubServer s) {
        return Map.of("xmltype", 2, "videourl", s.url() + "/ad/video.mp4", "duration", 15);
    }

    static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032X", new BigInteger(1, digest));
    }
}
