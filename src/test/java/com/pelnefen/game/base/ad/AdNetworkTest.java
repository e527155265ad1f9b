/*
 * Robolectric tests for the ad network code, run against the stub ad backend "server". load turns
 * each callback-based request into a value the test can compare. It pumps the main looper until
 * the request answers with either a list of ads or a "fail code msg" string. The tests cover how
 * the policy orders ad sources, the offline error, AdView and Yike banner and video answers, and
 * the SDK's default video and task ads.
 */
package com.pelnefen.game.base.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.pelnefen.game.base.ad.bean.AdConfig;
import com.pelnefen.game.base.ad.bean.mgc.MgcAdBean;
import com.pelnefen.game.base.ad.net.AdPolicyRequest;
import com.pelnefen.game.base.ad.net.AdRequestHelper;
import com.pelnefen.game.base.ad.net.AdViewApi;
import com.pelnefen.game.base.ad.net.IAdCallback;
import com.pelnefen.game.base.ad.net.YikeAdRequest;
import com.pelnefen.game.base.ad.bean.MgcAdNewPolicy;
import com.vallavan.lib.leto.api.GameApiTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import stubserver.AdBackend;

/**
 * The plain Application class is used, so no app-specific startup runs before each test.
 */
@Config(application = Application.class)
public class AdNetworkTest extends GameApiTest {


    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** What a request answered: the ads, or "fail code msg". */
    private static Object load(Consumer<IAdCallback> request) throws InterruptedException {
        // The atomic reference carries the answer from the callback, wherever it runs, back to the
        // polling loop.
        AtomicReference<Object> answer = new AtomicReference<>();
        request.accept(new IAdCallback() {
            @Override
            public void onSuccess(List<MgcAdBean> ads) {
                answer.set(ads);
            }

            @Override
            public void onFail(int code, String msg) {
                // Failures are folded into one string, so a test can compare code and message in
                // one assertEquals, for example "fail 1004 no suitable ad".
                answer.set("fail " + code + " " + msg);
            }
        });
        // Polls at most 250 times, idling the main looper and then sleeping 20ms each time. That
        // is roughly five seconds before "no answer" fails the test. Idling runs callbacks that
        // were posted to the main thread.
        for (int i = 0; i < 250 && answer.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNotNull("no answer", answer.get());
        return answer.get();
    }

    @SuppressWarnings("unchecked")
    private static MgcAdBean first(Object answer) {
        // The message is the answer itself, so a failure string shows up in the assertion error.
        assertTrue(String.valueOf(answer), answer instanceof List);
        return ((List<MgcAdBean>) answer).get(0);
    }

    /**
     * Points the Yike request at the stub server's /yike/ad path and uses the same slot and token
     * for banner and video.
     */
    private static AdConfig yike(String slot, String token) {
        AdConfig config = new AdConfig();
        config.url = server.url() + "/yike/ad";
        config.banner_pos_id = slot;
        config.video_pos_id = slot;
        config.bannerToken = token;
        config.videoToken = token;
        return config;
    }

    @Test
    public void policySetsTheOrderOfAdSourcesAndOfflineFails() throws Exception {
        // Two strategies are stored in the stub backend's policy, with yike listed first.
        server.state.put("ad.policy", List.of(AdBackend.strategy(7, 2, "yike", 2, "", 1, "b", ""),
                AdBackend.strategy(8, 1, "adview", 2, "", 1, "a", "")));
        AdManager.init(context());
        AdManager.getInstance().loadConfig();
        // Waits up to about five seconds for loadConfig to fill the ad configs, pumping the main
        // looper the same way load does.
        for (int i = 0; i < 250 && AdManager.getInstance().getAdConfigs().isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Successive calls return adview and then yike. The order follows the policy, not the
        // order in which the strategies were listed.
        assertEquals("adview", AdManager.getInstance().getNextAdConfig(0, 0).platform);
        assertEquals("yike", AdManager.getInstance().getNextAdConfig(0, 0).platform);

        // With no active network info, the device looks offline to the policy request.
        shadowOf(context().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        AtomicReference<String> error = new AtomicReference<>();
        AdPolicyRequest.loadAdPolicy(context(), new AdPolicyRequest.PolicyCallback() {
            @Override
            public void onPolicy(MgcAdNewPolicy policy) {
                error.set("policy");
            }

            @Override
            public void onError(String code, String msg) {
                error.set(code + " " + msg);
            }
        });
        // The error is checked right after the call with no looper pumping, so the offline error
        // has to be delivered synchronously.
        assertEquals("-1 Unable to connect to the network", error.get());
    }

    @Test
    public void adViewAnswersBannerAndVideo() throws Exception {
        MgcAdBean banner = first(load(cb -> AdViewApi.loadAdViewBanner(context(), "adview-app", AdBackend.ADVIEW_BANNER, cb)));
        assertEquals("AdView 横幅广告", banner.adTitle);
        // The stub server records each request. pt is read from the last query sent to the AdView
        // open-request path.
        assertEquals("0", server.last("/agent/openRequest.do").query.get("pt"));
        assertEquals(server.url() + "/ad/click?ad=adview-0", banner.clickReportUrls.get(0));

        MgcAdBean video = first(load(cb -> AdViewApi.loadAdViewVideo(context(), "adview-app", AdBackend.ADVIEW_VIDEO, cb)));
        assertEquals(server.url() + "/ad/video.mp4", video.video.videourl);
        // An unknown slot id gets the no-ad failure, code 1004, from AdView.
        assertEquals("fail 1004 无合适广告", load(cb -> AdViewApi.loadAdViewBanner(context(), "adview-app", "unknown", cb)));

        // With this system property changed, the known banner slot also gets the no-ad failure.
        System.setProperty("leto.adview_url", "adview");
        try {
            assertEquals("fail 1004 无合适广告", load(cb -> AdViewApi.loadAdViewBanner(context(), "adview-app", AdBackend.ADVIEW_BANNER, cb)));
        } finally {
            // Runs even if the assertion fails, so the following tests start with the SDK pointed
            // at the stub server again.
            pointSdkAt(server);
        }
    }

    @Test
    public void yikeAnswersBannerAndVideoOnlyWithItsAuth() throws Exception {
        String token = AdBackend.YIKE_BANNER + "-token";
        assertEquals("Yike 广告", first(load(cb -> YikeAdRequest.loadYikeBanner(context(), yike(AdBackend.YIKE_BANNER, token), cb))).adTitle);
        // The same slot with the wrong token gets the no-ad failure, which shows the answer
        // depends on the token.
        assertEquals("fail 1004 no suitable ad", load(cb -> YikeAdRequest.loadYikeBanner(context(), yike(AdBackend.YIKE_BANNER, "wrong"), cb)));

        MgcAdBean video = first(load(cb -> YikeAdRequest.loadYikeVideo(context(), yike(AdBackend.YIKE_VIDEO, AdBackend.YIKE_VIDEO + "-token"), cb)));
        assertEquals(server.url() + "/ad/landing", video.video.endurl);

        // An empty canned answer for /yike/ad must produce failure 1005, the invalid-response
        // error. The entry is removed in finally so other tests get normal answers.
        server.state.put("answer /yike/ad", "");
        try {
            assertEquals("fail 1005 yike ad invalid repsonse", load(cb -> YikeAdRequest.loadYikeBanner(context(), yike(AdBackend.YIKE_BANNER, token), cb)));
        } finally {
            server.state.remove("answer /yike/ad");
        }
    }

    @Test
    public void sdkServerGivesDefaultVideoAndTasksAsAds() throws Exception {
        assertEquals("默认视频", first(load(cb -> AdRequestHelper.loadDefaultVideo(context(), cb))).adTitle);
        // The default video has to be requested with POST.
        assertEquals("POST", server.last("/api/ad/defaultvideo").method);

        @SuppressWarnings("unchecked")
        List<MgcAdBean> tasks = (List<MgcAdBean>) load(cb -> AdRequestHelper.loadIntegralTaskAds(context(), cb));
        // The first task ad has action type 2, and its alternate click URL points to an APK on the
        // stub server.
        assertEquals(2, tasks.get(0).adActionType);
        assertEquals(server.url() + "/ad/xiaoxiaole.apk", tasks.get(0).alternateClickUrl);
        assertEquals(server.url() + "/ad/landing", tasks.get(1).clickUrl);

        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.xiaoxiaole";
        shadowOf(context().getPackageManager()).installPackage(installed);
        // After the package com.example.xiaoxiaole is installed, selectAvailableAd picks the ad
        // with id "task-page" from the task list.
        assertEquals("task-page", AdRequestHelper.selectAvailableAd(context(), tasks).adId);
    }
}
