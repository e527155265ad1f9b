/*
 * Tests the game center and the game container end to end under Robolectric, against the stub
 * server that GameApiTest starts. The helpers chain together. openGameCenter initializes Leto and
 * starts the center, and startNext builds the activity from the next intent the application
 * recorded. fragment and mgc reach that activity's WebViewFragment and the JavaScript interface it
 * registered as "mgc". openGame asks that bridge to start game 2001. Bridge calls answer the page
 * by loading "javascript:" URLs or evaluating scripts, so tests read the shadow WebView and poll
 * with await, because network replies come back on other threads.
 */
package com.vallavan.lib.leto;

import static com.vallavan.lib.leto.api.RunningGame.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;


import com.pelnefen.game.base.event.PayResultEvent;
import com.pelnefen.game.base.http.SdkApi;
import com.pelnefen.game.base.login.LoginManager;
import com.pelnefen.game.base.util.GameUtil;
import com.vallavan.lib.leto.api.ApiDispatcher;
import com.vallavan.lib.leto.api.GameApiTest;
import com.vallavan.lib.leto.api.RunningGame;
import com.vallavan.lib.leto.api.payment.MgcJsBridge;
import com.vallavan.lib.leto.main.LetoActivity;
import com.vallavan.lib.leto.main.WebViewFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.SdkBackend;

public class GameCenterTest extends GameApiTest {

    /**
     * Each call consumes one recorded intent from the application shadow, so it must follow the
     * start call it belongs to. The activity is driven through setup, which runs its create, start
     * and resume, before it is returned.
     */
    private static LetoActivity startNext() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(LetoActivity.class, intent).setup().get();
    }

    static LetoActivity openGameCenter() {
        // The start goes through the application context, which is why startNext reads the intent
        // from the application's shadow rather than from an activity.
        Leto.init(RuntimeEnvironment.getApplication());
        Leto.getInstance().startGameCenter(RuntimeEnvironment.getApplication());
        return startNext();
    }

    public static WebViewFragment fragment(LetoActivity activity) {
        // Assumes the first fragment is the WebViewFragment. Any other layout makes this cast
        // throw.
        return (WebViewFragment) activity.getSupportFragmentManager().getFragments().get(0);
    }

    static MgcJsBridge mgc(LetoActivity activity) {
        // Returns whatever object the fragment registered under the name "mgc". Tests call its
        // methods directly, as the page's JavaScript would.
        return (MgcJsBridge) shadowOf(fragment(activity).webView).getJavascriptInterface("mgc");
    }

    /** The page call that starts with the function's name, once the page got it. */
    private static String pageCall(LetoActivity activity, String function) throws InterruptedException {
        // Only the last loaded URL is examined, so a call overwritten by a later load before the
        // poll sees it is missed.
        WebView webView = fragment(activity).webView;
        return await(() -> {
            String url = shadowOf(webView).getLastLoadedUrl();
            // Returning null makes await idle and try again. Only a "javascript:" call of exactly
            // that function name, followed by "(", ends the wait.
            return url != null && url.startsWith("javascript:" + function + "(") ? url : null;
        });
    }

    /** Opens game 2001 from the game center page; it runs once its page is loaded. */
    static LetoActivity openGame(LetoActivity gameCenter) throws InterruptedException {
        // The game is started through the center's bridge. Idling the main looper lets the posted
        // start run before startNext looks for its intent.
        mgc(gameCenter).startGame("2001");
        shadowOf(Looper.getMainLooper()).idle();
        LetoActivity game = startNext();
        WebView webView = fragment(game).webView;
        // Any non-null loaded URL counts, so the game is returned once its page load has begun.
        await(() -> shadowOf(webView).getLastLoadedUrl());
        return game;
    }

    @Test
    public void gameCenterOpensAndLoadsItsPage() {
        LetoActivity activity = openGameCenter();

        WebView webView = fragment(activity).webView;
        // The page comes from the configured server URL, and the load carries the SDK version in
        // the leto-version header.
        assertEquals(server.url() + "/leto/gamecenter.html", shadowOf(webView).getLastLoadedUrl());
        assertEquals(Leto.getVersion(), shadowOf(webView).getLastAdditionalHttpHeaders().get("leto-version"));
        assertEquals("游戏中心", fragment(activity).titleTextView.getText().toString());
    }

    @Test
    public void gameRunsInContainerAndAnswersBatteryInfo() throws Exception {
        // The sticky battery broadcast is sent before the game opens. The battery API can then
        // find level 73 and charging status when it reads the sticky intent.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 73).putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        LetoActivity game = openGame(openGameCenter());
        WebView webView = fragment(game).webView;
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith(server.url() + "/leto/game.html?id=2001&app_id=1001"));

        ((ApiDispatcher) shadowOf(webView).getJavascriptInterface(ApiDispatcher.NAME)).invoke("getBatteryInfo", "{}", "7");
        shadowOf(Looper.getMainLooper()).idle();

        // The answer echoes the page's callback id "7" and passes the result as a JSON string with
        // errMsg "getBatteryInfo:ok".
        assertEquals("leto.onResult(\"7\",\"{\\\"level\\\":73,\\\"isCharging\\\":true,\\\"errMsg\\\":\\\"getBatteryInfo:ok\\\"}\")",
                shadowOf(webView).getLastEvaluatedJavascript());
    }

    @Test
    public void unknownApiGetsAFailure() throws Exception {
        LetoActivity game = openGame(openGameCenter());
        WebView webView = fragment(game).webView;

        ((ApiDispatcher) shadowOf(webView).getJavascriptInterface(ApiDispatcher.NAME)).invoke("Nothing_here", "{}", "1");
        shadowOf(Looper.getMainLooper()).idle();

        // An unregistered API name is still answered, with errMsg "<name>:fail not supported"
        // under the same callback id.
        assertEquals("leto.onResult(\"1\",\"{\\\"errMsg\\\":\\\"Nothing_here:fail not supported\\\"}\")", shadowOf(webView).getLastEvaluatedJavascript());
    }

    @Test
    public void recentListHasTheGamePlayed() throws Exception {
        LetoActivity gameCenter = openGameCenter();
        // Opening the game from the center is what puts it into the recent list that the center
        // then asks for.
        openGame(gameCenter);

        mgc(gameCenter).getRecentList();

        String call = pageCall(gameCenter, "syncRecentList");
        assertTrue(call, call.contains("\"id\":\"2001\"") && call.contains("\"name\":\"跳一跳\""));
    }

    @Test
    public void favouritesAreAddedListedAndCancelled() throws Exception {
        LetoActivity gameCenter = openGameCenter();

        mgc(gameCenter).addFavorites("2002");
        // The three steps depend on their order: the list holds 2002 only after the add, and the
        // cancel removes it again.
        assertEquals("javascript:syncAddFavorites('{\"appId\":\"2002\",\"status\":1,\"msg\":\"收藏成功\"}')", pageCall(gameCenter, "syncAddFavorites"));
        // Each pageCall waits for its own function name, so a reply to the previous call cannot
        // satisfy the next one.
        mgc(gameCenter).getFavoritesList();
        assertTrue(pageCall(gameCenter, "syncFavoritesList").contains("\"id\":\"2002\""));
        mgc(gameCenter).cancelFavorites("2002");
        assertEquals("javascript:syncCancelFavorites('{\"appId\":\"2002\",\"status\":1,\"msg\":\"已取消收藏\"}')", pageCall(gameCenter, "syncCancelFavorites"));
    }

    @Test
    public void userInfoSyncsWithTheServer() throws Exception {
        LetoActivity gameCenter = openGameCenter();
        String userId = LoginManager.getUserId(gameCenter);

        mgc(gameCenter).syncUserInfo();

        // The server answers with the token "token-" plus the user id. The page receives it
        // together with mem_id.
        assertEquals("javascript:syncUserNotify('{\"mem_id\":\"" + userId + "\",\"user_token\":\"token-" + userId + "\"}')",
                pageCall(gameCenter, "syncUserNotify"));
        // The same token is also kept by LoginManager, so later SDK calls from this user carry it.
        assertEquals("token-" + userId, LoginManager.getUserToken(gameCenter));
    }

    @Test
    public void paymentQueriesTheOrderAndNotifiesItsStatus() throws Exception {
        // The server's order table maps order-9 to cp-9 with the status string "2". payNotify
        // forwards that status unchanged.
        SdkBackend.orders(server).put("order-9", new String[]{"cp-9", "2"});
        LetoActivity game = openGame(openGameCenter());

        mgc(game).paySuccess("order-9", "cp-9", 6f);

        assertEquals("javascript:payNotify('cp-9','2')", pageCall(game, "payNotify"));
    }

    @Test
    public void paymentEventsNotifyTheGamesPageOfItsOrder() throws Exception {
        SdkBackend.orders(server).put("order-8", new String[]{"cp-8", "2"});
        LetoActivity game = openGame(openGameCenter());

        // A PayResultEvent with 1 in its second argument leads to a query of the order, and the
        // page gets the stored status.
        EventBus.getDefault().post(new PayResultEvent("2001", 1, "cp-8", "order-8", 6f));
        assertEquals("javascript:payNotify('cp-8','2')", pageCall(game, "payNotify"));
        // order-7 has no server entry. With 0 in the second argument the page still gets cp-7 with
        // "-1" and the amount 6f, formatted as "6.0".
        EventBus.getDefault().post(new PayResultEvent("2001", 0, "cp-7", "order-7", 6f));
        assertEquals("javascript:payNotify('cp-7','-1','6.0')", pageCall(game, "payNotify"));
    }

    @Test
    public void onlyTheGamesOwnSiteLoadsInItsPageAndLateRequestsAfterClosingAreLeft() throws Exception {
        // RunningGame opens game 2001 directly rather than through the center, and gives access to
        // its WebView client.
        RunningGame game = new RunningGame();
        WebViewClient client = shadowOf(game.webView).getWebViewClient();
        // URLs under the game's own server site stay in the page, so false is returned.
        assertFalse(client.shouldOverrideUrlLoading(game.webView, server.url() + "/leto/level2.html"));
        // Any other URL is taken from the page and opened by starting an activity that carries the
        // URL as its data.
        assertTrue(client.shouldOverrideUrlLoading(game.webView, "https://other.example/a.html"));
        assertEquals("https://other.example/a.html", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());

        // After the game is closed, a late intercepted request and the work it posts must not
        // throw. The test passes only if nothing fails here.
        game.close();
        client.shouldInterceptRequest(game.webView, server.url() + "/leto/game.js");
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void titleBarButtonsAct() throws Exception {
        LetoActivity game = openGame(openGameCenter());
        WebViewFragment fragment = fragment(game);
        // The buttons are pressed only after gameModel is set.
        await(() -> fragment.gameModel);

        fragment.favoriteButton.performClick();
        // After the favourite click, the list read back for this user with type 2 holds game 2001
        // first.
        assertEquals("2001", GameUtil.loadGameList(game, LoginManager.getUserId(game), 2).get(0).getId());
        fragment.moreButton.performClick();
        // The more button starts an activity whose pageUrl extra is the game center URL.
        assertEquals(SdkApi.getGameCenterUrl(), startNext().getIntent().getStringExtra("pageUrl"));
        fragment.closeButton.performClick();
        assertTrue(game.isFinishing());
    }
}
