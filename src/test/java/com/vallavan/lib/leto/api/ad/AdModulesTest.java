package com.vallavan.lib.leto.api.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.TextView;

import com.pelnefen.game.base.ad.AdManager;
import com.vallavan.lib.leto.Leto;
import com.vallavan.lib.leto.LetoScene;
import com.vallavan.lib.leto.api.ApiDispatcher;
import com.vallavan.lib.leto.api.adpush.dialog.PushAdView;
import com.vallavan.lib.leto.main.LetoActivity;
import com.vallavan.lib.leto.main.WebViewFragment;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;

import app.net.HttpClient;
import stubserver.AdBackend;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = AdModulesTest.RecordingWebView.class)
public class AdModulesTest {

    /** Keeps every script the game's page is given (results and events). */
    @Implements(WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        static final List<String> scripts = Collections.synchronizedList(new ArrayList<>());

        @Implementation
        @Override
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            scripts.add(script);
            super.evaluateJavascript(script, callback);
        }
    }

    private static StubServer server;
    private LetoActivity game;
    private int calls;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start();
        System.setProperty("leto.server_url", server.url());
        System.setProperty("leto.report_url", server.url());
        System.setProperty("leto.adview_url", server.url() + "/agent/openRequest.do");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void clear() {
        RecordingWebView.scripts.clear();
        server.received.clear();
    }

    private static <T> T await(Supplier<T> value) throws InterruptedException {
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T v = value.get();
            if (v != null && !Boolean.FALSE.equals(v)) {
                return v;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    /** Runs game 2001 in the container with the ad sources given, once its ads are on. */
    private void openGame(Object... strategies) throws InterruptedException {
        server.state.put("ad.policy", List.of(strategies));
        Leto.init(RuntimeEnvironment.getApplication());
        Leto.getInstance().jumpMiniGameWithAppId(RuntimeEnvironment.getApplication(), "1001", "2001", LetoScene.DEFAULT);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        game = Robolectric.buildActivity(LetoActivity.class, intent).setup().get();
        WebViewFragment fragment = (WebViewFragment) game.getSupportFragmentManager().getFragments().get(0);
        await(() -> fragment.gameModel != null && !AdManager.getInstance().getAdConfigs().isEmpty());
    }

    /** Calls the game's API as its page would, and gives back the answer. */
    private String call(String name, String params) throws InterruptedException {
        WebViewFragment fragment = (WebViewFragment) game.getSupportFragmentManager().getFragments().get(0);
        String id = String.valueOf(++calls);
        ((ApiDispatcher) shadowOf(fragment.webView).getJavascriptInterface(ApiDispatcher.NAME)).invoke(name, params, id);
        return await(() -> script("leto.onResult(\"" + id + "\""));
    }

    private static String script(String start) {
        synchronized (RecordingWebView.scripts) {
            for (String s : RecordingWebView.scripts) {
                if (s.startsWith(start)) {
                    return s;
                }
            }
        }
        return null;
    }

    private static String event(String name) throws InterruptedException {
        return await(() -> script("leto.onEvent(\"" + name + "\""));
    }

    /** Once no request is on its way. */
    private static boolean sent() {
        return HttpClient.getClient().dispatcher().runningCallsCount() + HttpClient.getClient().dispatcher().queuedCallsCount() == 0;
    }

    private static long requests(String path) {
        synchronized (server.received) {
            return server.received.stream().filter(r -> r.path.equals(path)).count();
        }
    }

    /** The shown text view with this text under root, or null. */
    private static TextView shown(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.isShown()) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = shown(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private View screen() {
        return game.getWindow().getDecorView();
    }

    @Test
    public void interstitialIsCreatedLoadedShownAndDestroyed() throws Exception {
        openGame(AdBackend.strategy(3, 1, "toutiao", 1, "", 3, AdBackend.SDK_SLOT, ""));

        assertEquals("leto.onResult(\"1\",\"{\\\"adId\\\":3,\\\"errMsg\\\":\\\"InterstitialAd_create:ok\\\"}\")",
                call("InterstitialAd_create", "{\"adId\":3}"));
        call("InterstitialAd_load", "{\"adId\":3}");
        assertTrue(event("onAppInterstitialAdLoad").contains("\\\"adId\\\":3"));
        call("InterstitialAd_show", "{\"adId\":3}");
        assertNotNull(shown(screen(), "广告"));
        call("InterstitialAd_destroy", "{\"adId\":3}");
        assertEquals(null, shown(screen(), "广告"));

        assertTrue(call("InterstitialAd_show", "{\"adId\":9}").contains("广告不存在"));
    }

    @Test
    public void sdkBannerLoadsShowsReportsOnceHidesAndIsDestroyed() throws Exception {
        openGame(AdBackend.strategy(3, 1, "toutiao", 1, "", 1, AdBackend.SDK_SLOT, ""));

        call("BannerAd_create", "{\"adId\":1,\"style\":{\"left\":0,\"top\":0,\"width\":320,\"height\":50}}");
        assertTrue(event("onAppBannerAdLoad").contains("\\\"adId\\\":1"));
        call("BannerAd_show", "{\"adId\":1}");
        TextView ad = await(() -> shown(game.getAdContainer(), "广告"));
        ((View) ad.getParent()).performClick();
        ((View) ad.getParent()).performClick();
        await(() -> sent() && requests("/api/ad/clickdot") > 0);
        assertEquals(1, requests("/api/ad/showdot"));
        assertEquals(1, requests("/api/ad/clickdot"));

        call("BannerAd_hide", "{\"adId\":1}");
        assertEquals(null, shown(game.getAdContainer(), "广告"));
        call("BannerAd_destroy", "{\"adId\":1}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, game.getAdContainer().getVisibility());
    }

    @Test
    public void bannerFallsToTheNextSourceAndShowsTheNetworksAd() throws Exception {
        openGame(AdBackend.strategy(1, 1, "adview", 2, "", 1, "unknown", ""),
                AdBackend.strategy(2, 2, "adview", 2, "", 1, AdBackend.ADVIEW_BANNER, ""));

        call("BannerAd_create", "{\"adId\":2}");
        call("BannerAd_show", "{\"adId\":2}");
        TextView title = await(() -> shown(game.getAdContainer(), "AdView 横幅广告"));
        ((View) title.getParent().getParent()).performClick();
        ((View) title.getParent().getParent()).performClick();
        await(() -> sent() && requests("/api/ad/clickdot") > 0);
        assertEquals(List.of(1L, 1L, 1L, 1L), List.of(requests("/ad/expose"), requests("/api/ad/showdot"), requests("/ad/click"), requests("/api/ad/clickdot")));
        assertEquals(Intent.ACTION_VIEW, shadowOf(game).getNextStartedActivity().getAction());
    }

    @Test
    public void bannerErrorReachesTheGameWhenEverySourceFails() throws Exception {
        openGame(AdBackend.strategy(1, 1, "adview", 2, "", 1, "unknown", ""),
                AdBackend.strategy(2, 2, "yike", 2, server.url() + "/yike/ad", 1, "unknown", "t"));

        call("BannerAd_create", "{\"adId\":4}");
        assertTrue(event("onAppBannerAdError").contains("failed to load default banner ad"));
        assertEquals(2, requests("/agent/openRequest.do") + requests("/yike/ad"));
    }

    @Test
    public void pushAdViewShowsAFeedAdWhoseButtonsAct() throws Exception {
        openGame(AdBackend.strategy(3, 1, "toutiao", 1, "", 4, AdBackend.SDK_SLOT, ""));

        PushAdView view = new PushAdView(game);
        game.addContentView(view, new ViewGroup.LayoutParams(-1, -2));
        assertNotNull(event("onAppHide"));
        TextView close = await(() -> shown(view.adContainer, "关闭"));
        view.setStatus(3);
        assertNotNull(shown(view, "打开"));

        close.performClick();
        assertEquals(0, view.adContainer.getChildCount());
        ((ViewGroup) view.getParent()).removeView(view);
        assertNotNull(event("onAppShow"));
    }
}
