/*
 * Robolectric tests of the Run tab and the screens it opens, run against the server provided by
 * AppSandbox. A test first sets up the phone (walked puts a step counter and today's count in
 * place). startApp then goes through LauncherActivity, waits for the settings and, if logged in,
 * the user, and builds MainActivity from the intent the launcher started, keeping its controller
 * in main. Dialogs are caught by nextDialog, which compares the latest shown dialog before and
 * after an action while moving the main looper clock on. Server traffic is checked with asked and
 * server.last. The lucky-wheel tests share openLuck and spin.
 */
package com.veldelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lzy.okgo.OkGo;
import com.vallavan.lib.leto.GameCenterTest;
import com.vallavan.lib.leto.main.LetoActivity;
import com.veldelor.activity.ActivityHowToDo;
import com.veldelor.activity.ActivityInvite;
import com.veldelor.activity.ActivityLogin;
import com.veldelor.activity.ActivityLuck;
import com.veldelor.activity.ActivityWeb;
import com.veldelor.base.BaseDialog;
import com.veldelor.dialog.DialogGold;
import com.veldelor.utils.Constants;
import com.veldelor.utils.SPUtil;
import com.veldelor.utils.step.StepSPHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

/** The Run tab and the screens it opens: steps and their exchange, step rewards, tiles, lottery, invite. */
@RunWith(RobolectricTestRunner.class)
public class RunTabTest extends AppSandbox {
    /**
     * Static, so it survives the fresh test instance JUnit makes per test. Each logged-in start
     * gets a new token, and with it a new user: the first is "Bearer run-user-1", the next "Bearer
     * run-user-2", since the prefix increment runs before concatenation.
     */
    private static int users;
    /**
     * Kept as a controller rather than the activity so a test can pause, stop and restart
     * MainActivity, as the game-center test does.
     */
    private ActivityController<MainActivity> main;

    /** A phone with a step counter that has counted today's steps. */
    private void walked(int steps) {
        // Without this sensor the tab reports that the phone cannot count steps, so
        // aPhoneWithoutAStepCounterSaysSo simply skips walked. walked(0) still adds the sensor.
        shadowOf(app.getSystemService(SensorManager.class)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER));
        // The count is stored under "today_step_" plus StepSPHelper's key for today, so it applies
        // only to the current day.
        SPUtil.getInstance().putInt("today_step_" + StepSPHelper.getStepToday(app), steps);
    }

    /** The app as started from the launcher (settings loaded, splash over), by a logged-in user or not. */
    private MainActivity startApp(boolean loggedIn) throws Exception {
        if (loggedIn) {
            SPUtil.getInstance().putBoolean("is_login", true);
            // A logged-in user is simulated by setting the flag and the header directly, with no
            // login request; the server creates the user from the new token.
            Constants.AuthorizationValue = "Bearer run-user-" + ++users;
        }
        launch();
        // When loggedIn is false the second condition short-circuits, so only the settings are
        // awaited.
        await(() -> Constants.mSetBean != null && (!loggedIn || Constants.mUserInfoBean != null));
        // Moves the clock four seconds so the splash finishes and the launcher starts
        // MainActivity, whose intent nextStarted then takes.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        main = Robolectric.buildActivity(MainActivity.class, nextStarted(MainActivity.class)).setup();
        // Runs work that setup posted to the main looper, such as the first fill of the tab,
        // before the test reads any view.
        ShadowLooper.idleMainLooper();
        return main.get();
    }

    /** The launcher opens the app, its permissions granted. */
    private void launch() {
        // Gives the launcher an Android ID and grants its permissions up front, so it finds them
        // granted rather than asking.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.buildActivity(LauncherActivity.class).setup();
    }

    private <T extends Activity> T opened(Class<T> type) {
        return Robolectric.buildActivity(type, nextStarted(type)).setup().get();
    }

    /**
     * Reads only the rows the RecyclerView has laid out, in their on-screen order, so the list
     * reflects what the user would see.
     */
    private List<String> tiles() {
        RecyclerView list = main.get().findViewById(R.id.fragment_run_today_step_list);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(text(list.getChildAt(i), R.id.item_run_list_text));
        }
        return titles;
    }

    private void tapTile(String title) {
        RecyclerView list = main.get().findViewById(R.id.fragment_run_today_step_list);
        // A title not on screen gives index -1. getChildAt then returns null and the click throws
        // a NullPointerException, which fails the test.
        list.getChildAt(tiles().indexOf(title)).performClick();
    }

    /** Waits for a new dialog of the app to show, moving the clock on for the ads and the wheel. */
    private static Dialog nextDialog(Runnable action) throws Exception {
        // Captured before the action, so a dialog that was already showing never counts as the new
        // one.
        Dialog before = ShadowDialog.getLatestDialog();
        action.run();
        await(() -> {
            // Each poll moves the clock 500 ms, letting ad timers and the wheel animation run to
            // the point where the dialog appears.
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            Dialog latest = ShadowDialog.getLatestDialog();
            // Only the app's own dialogs, subclasses of BaseDialog, are accepted, and only while
            // they are showing.
            return latest != before && latest instanceof BaseDialog && latest.isShowing();
        });
        return ShadowDialog.getLatestDialog();
    }

    private static String gold(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.dialog_gold_num)).getText().toString();
    }

    /** Taps the My tab and back; the pager's scroll ends on a drawn frame, and the Run tab's view is made anew. */
    private void showRunTabAgain() {
        // Taps My and then back to Run. After each tap three one-second steps each draw the decor
        // view onto a bitmap, so the pager's scroll reaches its end and the Run tab's view is
        // rebuilt.
        for (int tab : new int[]{R.id.main_bottom_my, R.id.main_bottom_dd}) {
            main.get().findViewById(tab).performClick();
            View screen = main.get().getWindow().getDecorView();
            for (int frame = 0; frame < 3; frame++) {
                ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
                screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
            }
        }
    }

    private Dialog exchange() throws Exception {
        return nextDialog(() -> main.get().findViewById(R.id.fragment_run_today_step_exchange_btn).performClick());
    }

    @Test
    public void todaysStepsShowWhatTheyBuyAndExchangeOnlyWhatIsLeft() throws Exception {
        walked(2000);
        MainActivity main = startApp(true);
        assertEquals("2500", text(main, R.id.fragment_run_today_step_number));
        assertEquals("还可兑换250金币", text(main, R.id.fragment_run_today_step_exchange_remind));
        assertEquals("1.5", text(main, R.id.fragment_run_today_step_distance));
        assertEquals("00:15:25", text(main, R.id.fragment_run_today_step_time));
        assertEquals("93.28", text(main, R.id.fragment_run_today_step_energy));
        assertEquals("点击兑换", text(main, R.id.fragment_run_today_step_exchange_btn));
        // The steps are posted to the server twice before the test goes on, so the exchange that
        // follows can't overlap those uploads.
        await(() -> asked("/api/Health/PostStep") == 2);

        // The gold shown matches the 250 the reminder line promised for these steps.
        assertEquals("+250 金币", gold(exchange()));
        // The request carries the step count being exchanged as a query parameter.
        assertEquals("2500", server.last("/api/Mission/StepTransfer").query.get("step"));
        // The exchanged count is stored under a key built from the fixed prefix plus today's key,
        // so it resets with the day.
        assertEquals(2500, SPUtil.getInstance().getInt("今日已兑换" + StepSPHelper.getStepToday(app), 0));
        assertEquals("继续努力", text(main, R.id.fragment_run_today_step_exchange_btn));

        // nothing new walked: nothing left to exchange
        showRunTabAgain();
        // After the rebuild nothing is left to exchange, so the number reads 0 and the button
        // stops taking taps.
        assertEquals("0", text(main, R.id.fragment_run_today_step_number));
        assertFalse(main.findViewById(R.id.fragment_run_today_step_exchange_btn).isClickable());

        walked(12000);
        showRunTabAgain();
        // Of the 12000 steps walked, the request carries 10000. Afterwards the button reads as
        // done for the day and is no longer clickable.
        assertEquals("+1000 金币", gold(exchange()));
        assertEquals("10000", server.last("/api/Mission/StepTransfer").query.get("step"));
        assertEquals("今日已兑换", text(main, R.id.fragment_run_today_step_exchange_btn));
        assertFalse(main.findViewById(R.id.fragment_run_today_step_exchange_btn).isClickable());

        // the wallet on the My tab counts the exchanged gold
        main.findViewById(R.id.main_bottom_my).performClick();
        // 1250 is the 250 from the first exchange plus the 1000 from the second.
        assertEquals("1250", text(main, R.id.fragment_my_wallet_num));
    }

    @Test
    public void goldDialogsDoubleOnceAfterTheVideo() throws Exception {
        walked(1000);
        startApp(false);
        exchange();
        // logged out the exchange still counts the day's steps, and no subscriber throws
        assertEquals(1500, SPUtil.getInstance().getInt("今日已兑换" + StepSPHelper.getStepToday(app), 0));
        // Scans the EventBus log tag for any failed dispatch, so a subscriber that throws while
        // logged out fails the test.
        assertTrue(ShadowLog.getLogsForTag("EventBus").stream().noneMatch(log -> log.msg.startsWith("Could not dispatch")));
        // the server doubles only a reward id it gave out
        Dialog doubled = nextDialog(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_gold_double).performClick());
        assertTrue(doubled instanceof DialogGold);
        assertEquals("+150 金币", gold(doubled));
        // The doubling asks the server's ad reward once, for the reward id the exchange returned.
        assertEquals(1, asked("/api/Mission/AdReward"));
    }

    @Test
    public void anExchangeAnsweredWithoutResultShowsNoGold() throws Exception {
        walked(1000);
        startApp(false);
        // The server is told to answer the exchange with success but no result field.
        server.state.put("answer /api/Mission/StepTransfer", "{\"success\":true,\"message\":\"\"}");
        main.get().findViewById(R.id.fragment_run_today_step_exchange_btn).performClick();
        // Waits until the one request has been made and OkGo has no running call, so its callback
        // has finished before the looper is idled.
        await(() -> asked("/api/Mission/StepTransfer") == 1 && OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        ShadowLooper.idleMainLooper();
        // No gold dialog may appear for an answer that has no result.
        assertFalse(ShadowDialog.getLatestDialog() instanceof DialogGold);
    }

    @Test
    public void aPhoneWithoutAStepCounterSaysSo() throws Exception {
        MainActivity main = startApp(false);
        assertEquals("手机暂不支持计步功能", text(main, R.id.fragment_run_today_step_number));
    }

    @Test
    public void loggedInTheFourBubblesShowTheRulesAndATapClaimsItsReward() throws Exception {
        walked(3000);
        MainActivity main = startApp(true);
        // The bubbles get their values from the server's rules, so the test waits until the fourth
        // is visible before reading them.
        await(() -> main.findViewById(R.id.fragment_run_today_step_reward4).getVisibility() == View.VISIBLE);
        assertEquals("20", text(main, R.id.fragment_run_today_step_reward1));
        assertEquals("40", text(main, R.id.fragment_run_today_step_reward2));
        assertEquals("60", text(main, R.id.fragment_run_today_step_reward3));
        assertEquals("?", text(main, R.id.fragment_run_today_step_reward4));

        Dialog dialog = nextDialog(() -> main.findViewById(R.id.fragment_run_today_step_reward4).performClick());
        assertEquals("+80 金币", gold(dialog));
        StubServer.Request claim = server.last("/api/Mission/StepReward");
        // The claim names the rule and the gold amount, both shown in the query.
        assertEquals("Step8000", claim.query.get("ruleName"));
        assertEquals("80", claim.query.get("gold"));
        // A claimed bubble is hidden, so it can't be claimed twice.
        assertEquals(View.GONE, main.findViewById(R.id.fragment_run_today_step_reward4).getVisibility());
    }

    @Test
    public void tilesOpenTheLotteryTheWebPageAndTheGameCenterWhosePlayEarnsTheVideoReward() throws Exception {
        startApp(true);
        // All three tiles appear once the settings have loaded, in this order.
        assertEquals(List.of("阅读赚金币", "幸运大抽奖", "游戏中心"), tiles());

        tapTile("幸运大抽奖");
        nextStarted(ActivityLuck.class);

        tapTile("阅读赚金币");
        ActivityWeb web = opened(ActivityWeb.class);
        assertEquals("阅读赚金币", text(web, R.id.title_text));
        // The read tile loads a page path on the server's own URL, not a fixed host.
        assertEquals(server.url() + "/h5?page=read", shadowOf((WebView) web.findViewById(R.id.activity_web_view)).getLastLoadedUrl());

        tapTile("游戏中心");
        WebView page = GameCenterTest.fragment(opened(LetoActivity.class)).webView;
        assertEquals(server.url() + "/leto/gamecenter.html", shadowOf(page).getLastLoadedUrl());
        // Pauses and stops MainActivity as if the user had left it to play.
        main.pause().stop();
        // five minutes of play
        SPUtil.getInstance().putLong("game_time", SPUtil.getInstance().getLong("game_time", 0L) - 5 * 60 * 1000);
        // Restarting MainActivity is what makes it check the play time and show the reward dialog.
        Dialog reward = nextDialog(() -> main.restart().start().resume());
        assertEquals("+50 金币", gold(reward));
        // The value stored under today's key alone becomes 1 after this reward.
        assertEquals(1, SPUtil.getInstance().getInt(StepSPHelper.getStepToday(app), 0));
    }

    @Test
    public void loggedOutTilesAndInviteAskForLoginAndHowToExplains() throws Exception {
        // A step counter with no steps, so the tab has a count to show.
        walked(0);
        startApp(false);
        tapTile("幸运大抽奖");
        nextStarted(ActivityLogin.class);
        main.get().findViewById(R.id.fragment_run_today_step_invite).performClick();
        nextStarted(ActivityLogin.class);
        main.get().findViewById(R.id.fragment_run_how_to_do).performClick();
        // The how-to screen's explanation must contain the rate text checked here.
        assertTrue(text(opened(ActivityHowToDo.class), R.id.how_to_do_text).contains("10000金币=1元"));
    }

    @Test
    public void settingsArrivingAfterTheTabWasRebuiltAddTheirTiles() throws Exception {
        // MainActivity is built without the launcher, so no settings have loaded and only the
        // game-center tile exists.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(List.of("游戏中心"), tiles());
        // Rebuilds the Run tab's view before the settings arrive, the case this test covers.
        showRunTabAgain();
        // the app opened again from the launcher loads the settings
        launch();
        // The rebuilt view must add the two tiles that depend on the settings once they load.
        await(() -> tiles().size() == 3);
        assertEquals(List.of("阅读赚金币", "幸运大抽奖", "游戏中心"), tiles());
    }

    @Test
    public void inviteShowsTheCodeCopiesItAndSharesItThroughWeChat() throws Exception {
        walked(0);
        startApp(true);
        main.get().findViewById(R.id.fragment_run_today_step_invite).performClick();
        ActivityInvite invite = opened(ActivityInvite.class);
        String code = Constants.mUserInfoBean.getUserName();
        // The invite code shown is the user name the server assigned.
        assertEquals(code, text(invite, R.id.activity_invite_my_invitec_code));

        invite.findViewById(R.id.activity_invite_my_invitec_code_copy).performClick();
        assertEquals(code, app.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());

        invite.findViewById(R.id.activity_invite_my_invitec_invite).performClick();
        // The last broadcast sent is the sharing library's registration intent, fired when the
        // invite button is tapped.
        Intent registered = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals("com.tencent.mm.plugin.openapi.Intent.ACTION_HANDLE_APP_REGISTER", registered.getAction());
        assertEquals("weixin://registerapp?appid=YOUR_WECHAT_APP_ID", registered.getStringExtra("_mmessage_content"));
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm", share.getComponent().getPackageName());
        assertTrue(share.getStringExtra("_wxtextobject_text").endsWith("我的邀请码为：" + code));
        // The default of -1 separates a missing extra from a scene value of 0.
        assertEquals(0, share.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
    }

    private ActivityLuck openLuck() throws Exception {
        startApp(true);
        tapTile("幸运大抽奖");
        ActivityLuck luck = opened(ActivityLuck.class);
        // Waits for the remaining-rolls text, which is filled in once the server's roll count
        // arrives.
        await(() -> text(luck, R.id.activity_luck_remind).startsWith("再抽"));
        return luck;
    }

    private static Dialog spin(ActivityLuck luck) throws Exception {
        return nextDialog(() -> ((ViewGroup) luck.findViewById(R.id.wheelSurfView1)).getChildAt(1).performClick());
    }

    @Test
    public void theWheelStopsOnTheGoldWonAndDoublingItAsksOnce() throws Exception {
        ActivityLuck luck = openLuck();
        assertEquals("再抽5次开启宝箱", text(luck, R.id.activity_luck_remind));
        // The server is told which gold amount this roll wins.
        server.state.put("rollGold", 50);
        Dialog won = spin(luck);
        assertEquals("+50 金币", gold(won));
        // 50 is the wheel's third segment (of six): it stops under the pointer
        float turned = ((ViewGroup) luck.findViewById(R.id.wheelSurfView1)).getChildAt(0).getRotation();
        // With six segments of 60 degrees, the rounded quotient counts the segments turned, and (6
        // - n) % 6 gives the index under the pointer. For example, a rotation of 240 gives n = 4
        // and (6 - 4) % 6 = 2, the third segment.
        assertEquals(2, (6 - Math.round(turned / 60)) % 6);
        assertEquals("再抽4次开启宝箱", text(luck, R.id.activity_luck_remind));

        Dialog doubled = nextDialog(() -> won.findViewById(R.id.dialog_gold_double).performClick());
        // The doubled dialog shows 50 again, and the server's ad reward is asked only once.
        assertEquals("+50 金币", gold(doubled));
        assertEquals(1, asked("/api/Mission/AdReward"));

        // a win that no segment shows: the dialog tells the gold won
        server.state.put("rollGold", 30);
        assertEquals("+30 金币", gold(spin(luck)));
    }

    @Test
    public void fiveRollsOpenTheBox() throws Exception {
        ActivityLuck luck = openLuck();
        // Each spin waits for its own gold dialog, so the five rolls run one after another.
        for (int i = 0; i < 5; i++) {
            spin(luck);
        }
        assertEquals("开启宝箱", text(luck, R.id.activity_luck_remind));
        // Once the box is ready, the reminder text itself opens it.
        Dialog box = nextDialog(() -> luck.findViewById(R.id.activity_luck_remind).performClick());
        assertEquals("+300 金币", gold(box));
        assertEquals(1, asked("/api/Mission/RollBoxReward"));
    }

    @Test
    public void aRefusedRollShowsTheServersMessage() throws Exception {
        ActivityLuck luck = openLuck();
        // With no rolls allowed, the server refuses, and the dialog title must carry its message.
        server.state.put("rollLimit", 0);
        Dialog refused = spin(luck);
        assertEquals("抽奖次数已用完", ((TextView) refused.findViewById(R.id.dialog_common_title)).getText().toString());
    }
}
