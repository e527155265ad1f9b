/*
 * Tests the container's ad APIs and ad views (interstitial, banner, rewarded video, the push feed
 * view, red packs and withdraw icons) against the ad and coin backends of the stub server.
 * openGame puts an ad policy into server.state, starts game 2001 and waits until its model and ad
 * configs are loaded. send and call push API calls through ApiDispatcher. RecordingWebView keeps
 * every evaluated script, so answers (leto.onResult) and events (leto.onEvent) are found by prefix
 * even after later scripts. requests, dot and sent inspect what the server received and whether
 * OkHttp is idle, so reports can be counted exactly. The @Before step resets the scripts,
 * callbacks, "yike.ad" state and received requests, so each test starts from zero.
 */
package com.vallavan.lib.leto.api.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.app.DownloadManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelnefen.game.base.ad.AdManager;
import com.pelnefen.game.base.ad.AdPreloader;
import com.pelnefen.game.base.dialog.CashRedPackDialog;
import com.pelnefen.game.base.dialog.RedPackDialog;
import com.pelnefen.game.base.login.LoginManager;
import com.pelnefen.game.base.util.MD5;
import com.vallavan.lib.leto.Leto;
import com.vallavan.lib.leto.LetoEvents;
import com.vallavan.lib.leto.LetoScene;
import com.vallavan.lib.leto.api.ApiDispatcher;
import com.vallavan.lib.leto.api.GameApiTest;
import com.vallavan.lib.leto.api.adpush.dialog.PushAdView;
import com.vallavan.lib.leto.api.mgc.RedPackRequest;
import com.vallavan.lib.leto.api.mgc.WithdrawIconViewStyle1;
import com.vallavan.lib.leto.api.mgc.WithdrawIconViewStyle2;
import com.vallavan.lib.leto.main.IntegralDownloadTaskActivity;
import com.vallavan.lib.leto.main.LetoActivity;
import com.vallavan.lib.leto.main.PushAppActivity;
import com.vallavan.lib.leto.main.WebViewFragment;
import com.vallavan.lib.leto.mgc.ExchangeActivity;
import com.vallavan.lib.leto.mgc.WithdrawHistoryActivity;
import com.vallavan.lib.leto.mgc.bean.CoinDialogScene;
import com.vallavan.lib.leto.mgc.dialog.CustomVideoCoinDialog;
import com.vallavan.lib.leto.mgc.model.MGCSharedModel;
import com.vallavan.lib.leto.mgc.thirdparty.MintageResult;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import app.net.HttpClient;
import stubserver.AdBackend;
import stubserver.CoinBackend;

/**
 * Runs with a plain Application and installs RecordingWebView as the shadow of every WebView
 * created in these tests.
 */
@Config(application = Application.class, shadows = AdModulesTest.RecordingWebView.class)
public class AdModulesTest extends GameApiTest {

    /** Keeps every script the game's page is given (results and events). */
    @Implements(WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        /**
         * A synchronized list, because script() iterates it under its lock while scripts may still
         * be added.
         */
        static final List<String> scripts = Collections.synchronizedList(new ArrayList<>());
        /**
         * Keyed by the script text. If the same text is evaluated twice, the later callback
         * replaces the earlier one.
         */
        static final Map<String, ValueCallback<String>> answers = new ConcurrentHashMap<>();

        @Implementation
        @Override
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            // Each script is recorded before the normal shadow handling, so results and events
            // both end up in the list.
            scripts.add(script);
            if (callback != null) {
                // Only scripts sent with a callback can later be answered by answer().
                answers.put(script, callback);
            }
            super.evaluateJavascript(script, callback);
        }
    }

    private LetoActivity game;
    private int calls;

    @Before
    public void clear() {
        RecordingWebView.scripts.clear();
        RecordingWebView.answers.clear();
        // The server is static and shared by every test in the class. Without this, a previous
        // test's network ad or received requests would leak into later counts.
        server.state.remove("yike.ad");
        server.received.clear();
    }

    /**
     * Unlike RunningGame.await, Boolean.FALSE also counts as not ready, so boolean conditions can
     * be polled. It allows 250 rounds of idling with a 20 ms sleep each.
     */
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

    /** Runs game 2001 in the container with the ad sources given (none: the stand-in's own), once its ads are on. */
    private void openGame(Object... strategies) throws InterruptedException {
        if (strategies.length == 0) {
            // With no sources given, the whole state is cleared and the server answers with its
            // default policy. The fallback test expects three configs from it. Clearing also drops
            // any other keys a test set earlier.
            server.state.clear();
        } else {
            // The sources become the policy the server hands out on the game's next config
            // request.
            server.state.put("ad.policy", List.of(strategies));
        }
        Leto.init(RuntimeEnvironment.getApplication());
        Leto.getInstance().jumpMiniGameWithAppId(RuntimeEnvironment.getApplication(), "1001", "2001", LetoScene.DEFAULT);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        game = Robolectric.buildActivity(LetoActivity.class, intent).setup().get();
        WebViewFragment fragment = (WebViewFragment) game.getSupportFragmentManager().getFragments().get(0);
        // Polls a boolean, which the local await keeps retrying until it is true: the game's model
        // is set and AdManager holds at least one config.
        await(() -> fragment.gameModel != null && !AdManager.getInstance().getAdConfigs().isEmpty());
    }

    /** Calls the game's API as its page would; the call's id. */
    private String send(String name, String params) {
        WebViewFragment fragment = (WebViewFragment) game.getSupportFragmentManager().getFragments().get(0);
        // JUnit makes a new instance for each test, so ids restart at 1 per test. That is why the
        // first answer in a test is expected under "1".
        String id = String.valueOf(++calls);
        ((ApiDispatcher) shadowOf(fragment.webView).getJavascriptInterface(ApiDispatcher.NAME)).invoke(name, params, id);
        return id;
    }

    /** Calls the game's API as its page would, and gives back the answer. */
    private String call(String name, String params) throws InterruptedException {
        String id = send(name, params);
        // Because scripts are cleared before each test and ids are unique within it, the first
        // recorded script with this id's prefix is its answer.
        return await(() -> script("leto.onResult(\"" + id + "\""));
    }

    private static String script(String start) {
        synchronized (RecordingWebView.scripts) {
            for (String s : RecordingWebView.scripts) {
                // The first match wins. Tests that expect the same event again clear the scripts
                // first, or they would get the old one.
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

    /** The page answers the event (its script's callback), as a game's page does. */
    private static void answer(String name) throws InterruptedException {
        String script = event(name);
        // The event must have been sent with a callback, otherwise the lookup returns null and
        // this throws. The callback receives the string "null" as the page's reply.
        RecordingWebView.answers.get(script).onReceiveValue("null");
    }

    /** The ad policy changes to these sources (the game reloads it). */
    private static void policy(Map<String, Object> strategy) throws InterruptedException {
        // Replaces the policy and asks AdManager to load it again right away, instead of waiting
        // for the game to do so.
        server.state.put("ad.policy", List.of(strategy));
        AdManager.getInstance().loadConfig();
        // Waits until the first loaded config carries the new strategy's "id", so the old policy
        // is surely gone.
        await(() -> !AdManager.getInstance().getAdConfigs().isEmpty() && strategy.get("id").equals(AdManager.getInstance().getAdConfigs().get(0).id));
        // Also waits until no OkHttp call is in flight, so requests made under the old policy are
        // not counted for the new one.
        await(AdModulesTest::sent);
    }

    /** Shows the game's rewarded video adId (the page answers onAppHide); its video view. */
    private VideoView showVideo(int adId) throws Exception {
        // The video view is looked for only after the page has answered onAppHide.
        call("RewardedVideoAd_show", "{\"adId\":" + adId + "}");
        answer("onAppHide");
        // Returns the view of that id in the latest dialog, which is the video dialog.
        return dialogView(99986);
    }

    /** The latest dialog's view of this id, once it is there. */
    private static <T extends View> T dialogView(int id) throws InterruptedException {
        return await(() -> ShadowDialog.getLatestDialog() == null ? null : ShadowDialog.getLatestDialog().findViewById(id));
    }

    /** The video's player is ready, with a video of this length. */
    private static MediaPlayer prepare(VideoView video, int ms) throws Exception {
        // Registers a duration for the video's path, so a fresh MediaPlayer set to the same path
        // can be prepared. For example, 15000 ms gives a 15-second video.
        DataSource source = DataSource.toDataSource(shadowOf(video).getVideoPath());
        ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(ms, 0));
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(shadowOf(video).getVideoPath());
        player.prepare();
        // The VideoView's own prepared listener is called with that player, so the ad code runs as
        // if playback were ready.
        shadowOf(video).getOnPreparedListener().onPrepared(player);
        return player;
    }

    private static void click(View root, String text) throws InterruptedException {
        // Waits until a shown text view with that text exists, clicks it, then idles so the work
        // posted by the click runs.
        await(() -> shown(root, text)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Once no request is on its way. */
    private static boolean sent() {
        // Running plus queued calls of the shared OkHttp client. Zero means no report is on its
        // way, so counts taken now are final unless a new call is still to be enqueued.
        return HttpClient.getClient().dispatcher().runningCallsCount() + HttpClient.getClient().dispatcher().queuedCallsCount() == 0;
    }

    /** What the last ad dot on this path told the SDK server (its mgc bean). */
    private static JsonObject dot(String path) {
        // Takes the last request on the path, decodes its base64 "mgc" query parameter and parses
        // the result as a JSON object.
        return JsonParser.parseString(new String(Base64.getDecoder().decode(server.last(path).query.get("mgc")))).getAsJsonObject();
    }

    private static long requests(String path) {
        synchronized (server.received) {
            // Holds the list's lock while streaming, so requests added meanwhile cannot break the
            // count.
            return server.received.stream().filter(r -> r.path.equals(path)).count();
        }
    }

    /** The shown text view with this text under root, or null. */
    private static TextView shown(View root, String text) {
        // Searches depth first in child order. isShown also needs every ancestor to be visible and
        // attached, so hidden ads are not found.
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
        // Only the activity's own window is covered. Content shown in dialogs is searched through
        // ShadowDialog's latest dialog instead.
        return game.getWindow().getDecorView();
    }

    @Test
    public void interstitialIsCreatedLoadedShownAndDestroyed() throws Exception {
        openGame(AdBackend.strategy(3, 1, "toutiao", 1, "", 3, AdBackend.SDK_SLOT, ""));

        // The first call of the test has id "1", and the create answer echoes adId 3.
        assertEquals("leto.onResult(\"1\",\"{\\\"adId\\\":3,\\\"errMsg\\\":\\\"InterstitialAd_create:ok\\\"}\")",
                call("InterstitialAd_create", "{\"adId\":3}"));
        call("InterstitialAd_load", "{\"adId\":3}");
        assertTrue(event("onAppInterstitialAdLoad").contains("\\\"adId\\\":3"));
        call("InterstitialAd_show", "{\"adId\":3}");
        // The ad's text is shown after show and gone after destroy.
        assertNotNull(shown(screen(), "广告"));
        call("InterstitialAd_destroy", "{\"adId\":3}");
        assertEquals(null, shown(screen(), "广告"));

        // A show for an adId that was never created fails with a message, and empty params make
        // create and show fail.
        assertTrue(call("InterstitialAd_show", "{\"adId\":9}").contains("广告不存在"));
        assertTrue(call("InterstitialAd_create", "").contains("InterstitialAd_create:fail"));
        assertTrue(call("InterstitialAd_show", "").contains("InterstitialAd_show:fail"));
    }

    @Test
    public void sdkBannerLoadsShowsReportsOnceHidesAndIsDestroyed() throws Exception {
        openGame(AdBackend.strategy(3, 1, "toutiao", 1, "", 1, AdBackend.SDK_SLOT, ""));

        call("BannerAd_create", "{\"adId\":1,\"style\":{\"left\":0,\"top\":0,\"width\":320,\"height\":50}}");
        assertTrue(event("onAppBannerAdLoad").contains("\\\"adId\\\":1"));
        call("BannerAd_show", "{\"adId\":1}");
        // The banner is placed in the game's ad container, not in the page.
        TextView ad = await(() -> shown(game.getAdContainer(), "广告"));
        ((View) ad.getParent()).performClick();
        ((View) ad.getParent()).performClick();
        await(() -> sent() && requests("/api/ad/clickdot") > 0);
        assertEquals(1, requests("/api/ad/showdot"));
        assertEquals(1, requests("/api/ad/clickdot"));
        // The show report's bean carries ad_op 1 and the click report's bean carries ad_op 2.
        assertEquals(List.of(1, 2), List.of(dot("/api/ad/showdot").get("ad_op").getAsInt(), dot("/api/ad/clickdot").get("ad_op").getAsInt()));

        call("BannerAd_hide", "{\"adId\":1}");
        assertEquals(null, shown(game.getAdContainer(), "广告"));
        call("BannerAd_destroy", "{\"adId\":1}");
        shadowOf(Looper.getMainLooper()).idle();
        // Destroying the only banner leaves the ad container GONE.
        assertEquals(View.GONE, game.getAdContainer().getVisibility());
    }

    @Test
    public void bannerFallsToTheNextSourceAndShowsTheNetworksAd() throws Exception {
        openGame();
        // The server's default policy yields three configs.
        assertEquals(3, AdManager.getInstance().getAdConfigs().size());
        call("BannerAd_create", "{\"adId\":1}");
        call("BannerAd_show", "{\"adId\":1}");
        assertNotNull(await(() -> shown(game.getAdContainer(), "AdView 横幅广告")));
        // Waits for the network's expose request and the show report before clear() resets the
        // server for the second game in this test.
        await(() -> sent() && requests("/ad/expose") > 0 && requests("/api/ad/showdot") > 0);
        clear();

        // The first source's slot "unknown" fails to load, so the banner comes from the second
        // source.
        openGame(AdBackend.strategy(1, 1, "adview", 2, "", 1, "unknown", ""),
                AdBackend.strategy(2, 2, "adview", 2, "", 1, AdBackend.ADVIEW_BANNER, ""));

        call("BannerAd_create", "{\"adId\":2}");
        call("BannerAd_show", "{\"adId\":2}");
        TextView title = await(() -> shown(game.getAdContainer(), "AdView 横幅广告"));
        ((View) title.getParent().getParent()).performClick();
        ((View) title.getParent().getParent()).performClick();
        await(() -> sent() && requests("/api/ad/clickdot") > 0);
        // Two clicks again give one of each: network expose, show report, network click and SDK
        // click report.
        assertEquals(List.of(1L, 1L, 1L, 1L), List.of(requests("/ad/expose"), requests("/api/ad/showdot"), requests("/ad/click"), requests("/api/ad/clickdot")));
        // The click also starts a VIEW activity.
        assertEquals(Intent.ACTION_VIEW, shadowOf(game).getNextStartedActivity().getAction());
    }

    @Test
    public void bannerErrorReachesTheGameWhenEverySourceFails() throws Exception {
        openGame(AdBackend.strategy(1, 1, "adview", 2, "", 1, "unknown", ""),
                AdBackend.strategy(2, 2, "yike", 2, server.url() + "/yike/ad", 1, "unknown", "t"));

        call("BannerAd_create", "{\"adId\":4}");
        // With every source failing, the page gets onAppBannerAdError with the default banner's
        // failure message.
        assertTrue(event("onAppBannerAdError").contains("failed to load default banner ad"));
        // Each source was asked once: one request to the first source's ad endpoint and one to the
        // second's.
        assertEquals(2, requests("/agent/openRequest.do") + requests("/yike/ad"));
    }

    @Test
    public void pushAdViewShowsAFeedAdWhoseButtonsAct() throws Exception {
        openGame(AdBackend.strategy(3, 1, "toutiao", 1, "", 4, AdBackend.SDK_SLOT, ""));

        PushAdView view = new PushAdView(game);
        // Attaching the view makes the game's page get onAppHide, and the feed ad loads into
        // adContainer.
        game.addContentView(view, new ViewGroup.LayoutParams(-1, -2));
        assertNotNull(event("onAppHide"));
        TextView close = await(() -> shown(view.adContainer, "关闭"));
        // After setStatus(3) the view shows its button with the text "打开".
        view.setStatus(3);
        assertNotNull(shown(view, "打开"));

        // Closing empties adContainer, and removing the view sends onAppShow.
        close.performClick();
        assertEquals(0, view.adContainer.getChildCount());
        ((ViewGroup) view.getParent()).removeView(view);
        assertNotNull(event("onAppShow"));

        game.addContentView(view, new ViewGroup.LayoutParams(-1, -2));
        // Attaching the same view again loads a new ad into it.
        assertNotNull(await(() -> shown(view.adContainer, "关闭")));
    }

    @Test
    public void rewardedVideoLoadsFromEachSourceThePolicyNamesAndShowsIt() throws Exception {
        // push.apps gives the server an app for the push source to offer.
        server.state.put("push.apps", List.of(Map.of("packageName", "com.example.pushed", "appName", "推送应用", "downloadUrl", server.url() + "/ad/pushed.apk")));
        openGame(AdBackend.strategy(3, 1, "toutiao", 1, "", 2, AdBackend.SDK_SLOT, ""));

        call("RewardedVideoAd_create", "{\"adId\":7}");
        call("RewardedVideoAd_load", "{\"adId\":7}");
        assertTrue(event("onAppRewardedVideoAdLoad").contains("\\\"adId\\\":7"));
        call("RewardedVideoAd_show", "{\"adId\":7}");
        assertNotNull(shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "广告"));
        // Advancing the main looper by 15 seconds plays the video ad to its end, so the close
        // event reports isEnded true.
        ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
        assertTrue(event("onAppRewardedVideoAdClose").contains("\\\"isEnded\\\":true"));
        call("RewardedVideoAd_destroy", "{\"adId\":7}");

        // Each row pairs a policy with the activity that showing its video must start.
        Object[][] sources = {
                {AdBackend.strategy(4, 1, "tm", 4, server.url() + "/tm/ad", 2, "tm-task", ""), IntegralDownloadTaskActivity.class},
                {AdBackend.strategy(6, 1, "mgc", 6, "", 2, "wall", ""), IntegralDownloadTaskActivity.class},
                {AdBackend.strategy(8, 1, "mgc", 8, "", 2, "push", ""), PushAppActivity.class}};
        for (Object[] source : sources) {
            // The cast is unchecked because the rows are held as Object.
            policy((Map<String, Object>) source[0]);
            // Cleared so event() finds this round's load and close events, not the first round's.
            RecordingWebView.scripts.clear();
            call("RewardedVideoAd_create", "{\"adId\":7}");
            call("RewardedVideoAd_load", "{\"adId\":7}");
            assertTrue(event("onAppRewardedVideoAdLoad").contains("\\\"adId\\\":7"));
            call("RewardedVideoAd_show", "{\"adId\":7}");
            Intent started = shadowOf(game).getNextStartedActivity();
            assertEquals(((Class<?>) source[1]).getName(), started.getComponent().getClassName());
            // Returning result 1 and type 1 from the started activity closes the ad with isEnded
            // true.
            shadowOf(game).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("result", 1).putExtra("type", 1));
            assertTrue(event("onAppRewardedVideoAdClose").contains("\\\"isEnded\\\":true"));
            call("RewardedVideoAd_destroy", "{\"adId\":7}");
        }
        // The last request to the task source carried the slot "tm-task" as its adId.
        assertEquals("tm-task", server.last("/tm/ad").query.get("adId"));
        // Over all three rounds, /api/ad/integraltasks was requested exactly once.
        assertEquals(1, requests("/api/ad/integraltasks"));
    }

    @Test
    public void rewardedVideoDestroyedWhileItLoadsGoesOnToATaskSource() throws Exception {
        openGame(AdBackend.strategy(1, 1, "adview", 2, "", 2, "unknown", ""),
                AdBackend.strategy(4, 2, "tm", 4, server.url() + "/tm/ad", 2, "tm-task", ""));
        call("RewardedVideoAd_create", "{\"adId\":7}");
        // The load is sent without waiting for its answer, so the destroy arrives while it is
        // still loading.
        send("RewardedVideoAd_load", "{\"adId\":7}");
        call("RewardedVideoAd_destroy", "{\"adId\":7}");
        // A load event still arrives after the destroy, served by the second source after the
        // first one's "unknown" slot fails.
        assertTrue(event("onAppRewardedVideoAdLoad").contains("\\\"adId\\\":7"));
    }

    @Test
    public void networksFallbackSdkAdLoadsInItsPlace() throws Exception {
        // The network's reply names a fallback platform and slot, and both banner and video load
        // through that fallback.
        server.state.put("yike.ad", Map.of("fallback", Map.of("platform", "toutiao", "appId", "toutiao-app", "posId", AdBackend.SDK_SLOT)));
        openGame(AdBackend.strategy(2, 1, "yike", 2, server.url() + "/yike/ad",
                1, AdBackend.YIKE_BANNER, AdBackend.YIKE_BANNER + "-token", 2, AdBackend.YIKE_VIDEO, AdBackend.YIKE_VIDEO + "-token"));

        call("BannerAd_create", "{\"adId\":3}");
        assertTrue(event("onAppBannerAdLoad").contains("\\\"adId\\\":3"));
        call("RewardedVideoAd_create", "{\"adId\":3}");
        call("RewardedVideoAd_load", "{\"adId\":3}");
        assertTrue(event("onAppRewardedVideoAdLoad").contains("\\\"adId\\\":3"));
    }

    @Test
    public void networksFallbackWithoutItsSdkLeavesTheBannerToTheNextSource() throws Exception {
        // This fallback names a platform the container cannot load, so the banner has to come from
        // the next source.
        server.state.put("yike.ad", Map.of("fallback", Map.of("platform", "other", "appId", "other-app", "posId", "other-slot")));
        openGame(AdBackend.strategy(2, 1, "yike", 2, server.url() + "/yike/ad", 1, AdBackend.YIKE_BANNER, AdBackend.YIKE_BANNER + "-token"),
                AdBackend.strategy(5, 2, "toutiao", 1, "", 1, AdBackend.SDK_SLOT, ""));

        call("BannerAd_create", "{\"adId\":3}");
        call("BannerAd_show", "{\"adId\":3}");
        await(() -> sent() && requests("/api/ad/showdot") > 0);
        // The show report's origin 5 matches the first argument of the second strategy, the source
        // that actually served the banner.
        assertEquals(5, dot("/api/ad/showdot").get("origin").getAsInt());
    }

    @Test
    public void rewardedVideoOfANetworkPlayedToItsEndOrClosedEarly() throws Exception {
        openGame(AdBackend.strategy(1, 1, "adview", 2, "", 2, AdBackend.ADVIEW_VIDEO, ""));
        call("RewardedVideoAd_create", "{\"adId\":5}");

        // A 15000 ms video is prepared on the video shown for adId 5.
        MediaPlayer player = prepare(showVideo(5), 15000);
        assertTrue(event("onAppRewardedVideoAdLoad").contains("\\\"adId\\\":5"));
        shadowOf(player).invokeCompletionListener();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "关闭");
        assertTrue(event("onAppRewardedVideoAdClose").contains("\\\"isEnded\\\":true"));
        // A video played to its completion and then closed sends one play-finished report.
        await(() -> requests("/game_sdk/1001/LETO_VIDEO_AD_PLAY_FINISHED/veldelor") == 1);

        RecordingWebView.scripts.clear();
        prepare(showVideo(5), 15000);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "关闭");
        // Closing without completion reports isEnded false.
        assertTrue(event("onAppRewardedVideoAdClose").contains("\\\"isEnded\\\":false"));
        // Each of the two shows made its own network request.
        assertEquals(2, requests("/agent/openRequest.do"));
    }

    @Test
    public void rewardedVideoWithoutAnySourceErrsOrPlaysTheDefaultVideo() throws Exception {
        // With "ad.nodefault" set, a show with no working source ends in onAppRewardedVideoAdError
        // with "no default ad".
        server.state.put("ad.nodefault", true);
        openGame(AdBackend.strategy(1, 1, "adview", 2, "", 2, "unknown", ""));
        call("RewardedVideoAd_create", "{\"adId\":6}");
        call("RewardedVideoAd_show", "{\"adId\":6}");
        assertTrue(event("onAppRewardedVideoAdError").contains("no default ad"));

        server.state.remove("ad.nodefault");
        VideoView video = showVideo(6);
        // Once default videos are allowed again, the default video from /ad/video.mp4 plays.
        assertEquals(server.url() + "/ad/video.mp4", shadowOf(video).getVideoPath());
        // Both shows asked for a default video, one request each.
        assertEquals(2, requests("/api/ad/defaultvideo"));
    }

    @Test
    public void vastVideoPlaysItsMediaFileFiresItsTrackersAndOpensItsClickThrough() throws Exception {
        openGame(AdBackend.strategy(1, 1, "adview", 2, "", 2, AdBackend.ADVIEW_VAST, ""));
        call("RewardedVideoAd_create", "{\"adId\":8}");
        VideoView video = showVideo(8);
        // The video path is the VAST media file's URL.
        assertEquals(server.url() + "/ad/vast.mp4", shadowOf(video).getVideoPath());

        MediaPlayer player = prepare(video, 20500);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // For a 20500 ms video, two seconds after preparing, the view of that id shows "18s".
        assertEquals("18s", ((TextView) dialogView(99983)).getText().toString());
        // Half of 20500 ms is 10250 ms. Seeking to 11000 ms passes that point, so the midpoint
        // tracker fires once.
        video.seekTo(11000);
        await(() -> requests("/ad/vast/midpoint") == 1);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        // The click-through URL is made resolvable by a browser activity before the click.
        shadowOf(game.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(server.url() + "/ad/vast/land")), browser);
        video.performClick();
        // Clicking the video opens the click-through URL.
        assertEquals(server.url() + "/ad/vast/land", shadowOf(game).getNextStartedActivity().getDataString());
        shadowOf(player).invokeCompletionListener();
        await(() -> sent() && requests("/ad/vast/complete") == 1);
        // The start tracker, the click tracker, the network click and the SDK click report each
        // fire exactly once.
        assertEquals(List.of(1L, 1L, 1L, 1L), List.of(requests("/ad/vast/start"), requests("/ad/vast/click"), requests("/ad/click"), requests("/api/ad/clickdot")));
        // The bean numbers are the same as the banner's: ad_op 1 for show and 2 for click.
        assertEquals(List.of(1, 2), List.of(dot("/api/ad/showdot").get("ad_op").getAsInt(), dot("/api/ad/clickdot").get("ad_op").getAsInt()));
    }

    @Test
    public void videoEndsOnItsCardWhoseActionDownloadsAndInstallsTheApp() throws Exception {
        // The download manager shadow is reset so that request index 0 and download id 0 belong to
        // this test.
        ShadowDownloadManager.reset();
        String apk = server.url() + "/ad/game.apk";
        // The network ad is an app download ("act" 2) of com.example.game from the APK link, with
        // a video whose end card is the given HTML.
        server.state.put("yike.ad", Map.of("act", 2, "pkg", "com.example.game", "link", apk,
                "video", Map.of("videourl", server.url() + "/ad/video.mp4", "duration", 15, "endhtml", "<p>好玩的游戏</p>")));
        openGame(AdBackend.strategy(2, 1, "yike", 2, server.url() + "/yike/ad", 2, AdBackend.YIKE_VIDEO, AdBackend.YIKE_VIDEO + "-token"));
        call("RewardedVideoAd_create", "{\"adId\":9}");
        shadowOf(prepare(showVideo(9), 15000)).invokeCompletionListener();

        // The end card's action button starts the download of the APK link.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "立即查看");
        DownloadManager downloads = game.getSystemService(DownloadManager.class);
        DownloadManager.Request request = shadowOf(downloads).getRequest(0);
        assertEquals(apk, shadowOf(request).getUri().toString());
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // The finished download is expected as the MD5 of the URL plus ".apk" in the app's
        // external Downloads directory. Writing one byte makes that file exist.
        File file = new File(game.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), MD5.md5(apk) + ".apk");
        Files.write(file.toPath(), new byte[]{1});
        // The completion broadcast is sent to the game's own package with download id 0.
        game.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).setPackage(game.getPackageName()).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
        shadowOf(Looper.getMainLooper()).idle();
        // Before installing, the container asks for permission to install unknown apps, through an
        // activity started for its result.
        Intent allow = shadowOf(game).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, allow.getAction());
        shadowOf(game.getPackageManager()).setCanRequestPackageInstalls(true);
        shadowOf(game).receiveResult(allow, Activity.RESULT_OK, null);
        // Once installs are allowed and that activity returns, the installer is started with the
        // APK MIME type.
        assertEquals("application/vnd.android.package-archive", shadowOf(game).getNextStartedActivity().getType());
    }

    @Test
    public void redPackPlaysTheVideoAddsItsCoinsAndClosesOnClaimOrAbort() throws Exception {
        openGame(AdBackend.strategy(3, 1, "toutiao", 1, "", 2, AdBackend.SDK_SLOT, "", 3, AdBackend.SDK_SLOT, ""));
        // The listener stores the coins in exit[1] when the video started and in exit[0]
        // otherwise.
        int[] exit = new int[2];
        RedPackRequest request = new RedPackRequest();
        request.coin = 50;
        request.videoRatio = 2;
        request.scene = CoinDialogScene.BUBBLE;
        request.redPackId = 9;
        request.listener = (videoStarted, coin) -> exit[videoStarted ? 1 : 0] = coin;
        RedPackDialog pack = new RedPackDialog(game, request);
        pack.show();

        click(pack.rootView, "开");
        // The first tap comes before the video ad is ready and only shows a toast. After one more
        // second the ad can play.
        assertEquals("广告还未准备好", ShadowToast.getTextOfLatestToast());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        click(pack.rootView, "开");
        assertNotNull(shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "广告"));
        // Fifteen seconds play the video out. Coins are then added with one /api/coin/add request.
        ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
        await(() -> sent() && requests("/api/coin/add") == 1);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The red pack's 50 coins times videoRatio 2 gives the 100 that is shown and reported.
        assertNotNull(shown(pack.rootView, "100"));
        pack.claimView.performClick();
        // Claiming sends onAppRedPackClose with success, 100 added coins and redPackId 9.
        assertTrue(event("onAppRedPackClose").contains("{\\\"success\\\":true,\\\"abort\\\":false,\\\"add_coin\\\":100,\\\"redPackId\\\":9}"));
        // The listener got 100 in exit[1], the slot for a started video.
        assertEquals(100, exit[1]);

        CashRedPackDialog cash = new CashRedPackDialog(game, request);
        cash.show();
        click(cash.rootView, "开");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Opening the cash red pack shows a CustomVideoCoinDialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof CustomVideoCoinDialog);
        ShadowDialog.getLatestDialog().dismiss();
        RecordingWebView.scripts.clear();
        CashRedPackDialog aborted = new CashRedPackDialog(game, request);
        aborted.show();
        aborted.abortView.performClick();
        // Aborting the pack and then closing its ad gives no coins.
        click((View) await(() -> shown(screen(), "广告")).getParent(), "关闭");
        assertTrue(event("onAppRedPackClose").contains("{\\\"success\\\":false,\\\"abort\\\":true,\\\"add_coin\\\":0,\\\"redPackId\\\":9}"));
    }

    @Test
    public void redPackCoinsMintedByTheHostShowWithoutTheLoadingDialog() throws Exception {
        openGame(AdBackend.strategy(3, 1, "toutiao", 1, "", 2, AdBackend.SDK_SLOT, ""));
        // The host takes over minting: the flag is set and the mintage handler answers with 80
        // coins. Both are static, so the finally block restores them for later tests.
        MGCSharedModel.thirdpartyCoin = true;
        LetoEvents.setThirdpartyMintage((context, request) -> request.notifyMintageResult(new MintageResult(0, 80)));
        try {
            RedPackRequest request = new RedPackRequest();
            request.coin = 50;
            request.videoRatio = 2;
            request.scene = CoinDialogScene.BUBBLE;
            AdPreloader.getInstance(game);
            // The video is preloaded so the tap can play it without the loading dialog.
            AdPreloader.preloadVideoIfNeeded();
            RedPackDialog pack = new RedPackDialog(game, request);
            pack.show();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            click(pack.rootView, "开");
            ShadowLooper.idleMainLooper(16, TimeUnit.SECONDS);
            // The shown coins are the host's 80, not 50 times 2.
            assertNotNull(await(() -> shown(pack.rootView, "80")));
            // No ProgressDialog may be showing at the end.
            assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
        } finally {
            MGCSharedModel.thirdpartyCoin = false;
            LetoEvents.setThirdpartyMintage(null);
        }
    }

    @Test
    public void withdrawIconsShowTheCoinsAndOpenTheExchangeAndItsHistory() throws Exception {
        openGame(AdBackend.strategy(3, 1, "toutiao", 1, "", 2, AdBackend.SDK_SLOT, ""));
        // The user's balance of 5000 coins is shown as "0.50元".
        CoinBackend.coins(server).put(LoginManager.getUserId(game), 5000);
        WithdrawIconViewStyle1 icon = new WithdrawIconViewStyle1(game);
        WithdrawIconViewStyle2 cashIcon = new WithdrawIconViewStyle2(game);
        game.addContentView(icon, new ViewGroup.LayoutParams(-2, -2));
        game.addContentView(cashIcon, new ViewGroup.LayoutParams(-2, -2));
        await(() -> shown(icon, "5000"));
        assertNotNull(shown(icon, "0.50元"));
        assertNotNull(shown(cashIcon, "0.50元"));

        cashIcon.performContentClick();
        // The exchange activity is built from the intent that the cash icon started.
        ExchangeActivity exchange = Robolectric.buildActivity(ExchangeActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        View page = exchange.getWindow().getDecorView();
        click(page, "提现0.30元");
        // Withdrawing 0.30元 costs 3000 coins at this rate, leaving 5000 − 3000 = 2000, shown as
        // about 0.20元.
        await(() -> shown(page, "我的金币：2000\n约0.20元"));
        click(page, "提现记录");
        // The history activity is built from the intent that the exchange page started.
        WithdrawHistoryActivity history = Robolectric.buildActivity(WithdrawHistoryActivity.class, shadowOf(exchange).getNextStartedActivity()).setup().get();
        // The withdrawal of 0.30元 appears in the history as received.
        assertNotNull(await(() -> shown(history.getWindow().getDecorView(), "2024-05-01  提现0.30元  已到账")));
    }
}

