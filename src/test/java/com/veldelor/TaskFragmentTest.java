/*
 * Runs MainActivity's Task tab under Robolectric against the server that AppSandbox provides. Each
 * test seeds server.state and may write a logged-in session into SPUtil and Constants. It then
 * opens the tab, taps day cells and mission buttons, and checks texts, the gold dialog, started
 * intents and the requests the server recorded. backend and phoneUser reach the server over their
 * own OkHttpClient, so setup traffic stays out of the app's OkGo client. login must come before
 * openTaskTab for the tab's first requests to carry the session, and closeApp tears the activity
 * down after each test.
 */
package com.veldelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lzy.okgo.OkGo;
import com.veldelor.activity.ActivityInvite;
import com.veldelor.activity.ActivityLogin;
import com.veldelor.activity.ActivityLuck;
import com.veldelor.activity.ActivityPhoneLogin;
import com.veldelor.activity.ActivityWeb;
import com.veldelor.activity.ActivityWriteInviteCode;
import com.veldelor.base.CustomViewPager;
import com.veldelor.bean.UserInfoBean;
import com.veldelor.dialog.DialogGold;
import com.veldelor.utils.Constants;
import com.veldelor.utils.SPUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** The Task tab: the sign-in week and the mission list, from the app's start. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class TaskFragmentTest extends AppSandbox {
    /**
     * Separate from the OkGo client, so test setup calls never appear in the OkGo running-call
     * count that one test asserts is 0.
     */
    private static final OkHttpClient HTTP = new OkHttpClient();
    /**
     * Set by openTaskTab; stays null in a test that fails before opening the tab, which closeApp
     * allows for.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @After
    public void closeApp() {
        // Only a test that built the activity has one to take down; pause, stop, destroy keeps the
        // lifecycle order.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /** Another client's request to the stand-in backend, as the user of token. */
    private static JsonObject backend(String method, String path, String token) throws IOException {
        // GET is sent without a body because OkHttp rejects one there, while other methods get an
        // empty body because OkHttp requires one for POST; an empty token leaves the header as
        // just "Bearer ".
        Request request = new Request.Builder().url(server.url() + path).header("Authorization", "Bearer " + token)
                .method(method, "GET".equals(method) ? null : RequestBody.create(null, new byte[0])).build();
        try (Response response = HTTP.newCall(request).execute()) {
            // The whole body is read and parsed as a JSON object, so any answer that is not an
            // object throws; try-with-resources closes the response either way.
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    /** A user who logged in with phone: the token of the backend's PhoneNumberLogin. */
    private static String phoneUser(String phone) throws IOException {
        // Seeds the code the server will accept for this phone, so the login call below passes
        // with 1234.
        server.state.put("captcha:" + phone, "1234");
        // Called with an empty token since no user exists yet; the answer's accessToken becomes
        // the new user's token.
        return backend("POST", "/api/UserLogin/PhoneNumberLogin?phoneNumber=" + phone + "&code=1234", "").get("accessToken").getAsString();
    }

    /** The app as a login leaves it: is_login, the user's token and user info. */
    private static String login(String token) throws IOException {
        // The flag, the token and the header value are all written before the activity is built,
        // so the tab's first requests go out as this user.
        SPUtil.getInstance().putBoolean("is_login", true);
        SPUtil.getInstance().putString("token", token);
        Constants.AuthorizationValue = "Bearer " + token;
        // GetUserInfo's result is parsed into the in-memory user bean; tests that reset it to null
        // model info not yet loaded.
        Constants.mUserInfoBean = new Gson().fromJson(backend("GET", "/api/UserInfo/GetUserInfo", token).get("result"), UserInfoBean.class);
        return token;
    }

    private void openTaskTab() throws InterruptedException {
        // setup runs create, start and resume, so the bottom buttons exist and can take the click.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        main.findViewById(R.id.main_bottom_zz).performClick();
        // Ready only when the tomorrow line has text and the list has a row, that is, when both
        // the sign-in and the mission answers have arrived.
        await(() -> !text(R.id.fragment_task_sign_tomorrow).isEmpty() && list().getAdapter().getItemCount() > 0);
    }

    private RecyclerView list() {
        return main.findViewById(R.id.fragment_task_list);
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /** The mission row whose title starts with displayName, as laid out on screen. */
    private View row(String displayName) {
        // Lets 50 ms of main-looper time run so the list lays out rows bound from its newest data
        // before they are searched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        for (int i = 0; i < list().getChildCount(); i++) {
            // Matching displayName plus "(" fits titles that carry a progress suffix such as
            // "(0/1)", and keeps a name from matching a longer title that merely starts with it.
            if (text(list().getChildAt(i), R.id.item_task_title).startsWith(displayName + "(")) {
                return list().getChildAt(i);
            }
        }
        // Only attached children are searched, so a mission laid out off screen is reported as not
        // shown; the class's 1600dp-tall qualifier gives the rows room.
        throw new AssertionError(displayName + " not shown");
    }

    private View button(String displayName) {
        // item_task_state is the row's action button, whose text reflects the mission's state.
        return row(displayName).findViewById(R.id.item_task_state);
    }

    private static String goldDialogText() {
        // Reads whatever dialog is latest, so callers first await a DialogGold.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_gold_num)).getText().toString();
    }

    @Test
    public void signInWeekShowsTheSignedDaysTheStreakAndTomorrowsGold() throws Exception {
        // A 3-day streak seeded on the server, for the user whose token is "sign-week".
        server.state.put("signDays", 3);
        login("sign-week");
        openTaskTab();
        assertEquals("已连续签到3天", text(R.id.fragment_task_sign_day_num));
        // Three days signed makes tomorrow day 4, worth 40; after day 4 is signed, the next test
        // expects 50 for day 5.
        assertEquals("明日签到可得40金币", text(R.id.fragment_task_sign_tomorrow));
        // Days up to the streak read as signed, and the next day keeps its plain label.
        assertEquals("已签到", text(R.id.fragment_task_sign_3));
        assertEquals("第4天", text(R.id.fragment_task_sign_4));
    }

    @Test
    public void tappingADaySignsInOnceADayShowsTheGoldAndRefreshesTheWeek() throws Exception {
        server.state.put("signDays", 3);
        login("sign-today");
        openTaskTab();
        main.findViewById(R.id.fragment_task_sign_4).performClick();
        // Sign and the week reload are asynchronous, so the test waits for the new streak text
        // instead of a fixed delay.
        await(() -> text(R.id.fragment_task_sign_day_num).equals("已连续签到4天"));
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogGold);
        assertEquals("+40 金币", goldDialogText());
        assertEquals("明日签到可得50金币", text(R.id.fragment_task_sign_tomorrow));
        assertEquals("已签到", text(R.id.fragment_task_sign_4));

        // A second tap on the same day must not reach the network: no OkGo call runs and Sign was
        // asked for once.
        main.findViewById(R.id.fragment_task_sign_5).performClick();
        assertEquals(0, OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount());
        assertEquals(1, asked("/api/Mission/Sign"));
    }

    @Test
    public void loggedOutADayOrAMissionButtonOpensLogin() throws Exception {
        // No login: the week shows a 0-day streak.
        openTaskTab();
        assertEquals("已连续签到0天", text(R.id.fragment_task_sign_day_num));
        main.findViewById(R.id.fragment_task_sign_1).performClick();
        nextStarted(ActivityLogin.class);
        button("看视频领金币").performClick();
        nextStarted(ActivityLogin.class);
        // server.last gives null for a path never requested, so no sign-in went out.
        assertNull(server.last("/api/Mission/Sign"));
    }

    @Test
    public void missionRowsComeFromGetMissionListAndAnInviteCodeFinishesItsRow() throws Exception {
        // Fetched directly with the token "inviter"; that user's userName is the code the invitee
        // types.
        String inviter = backend("GET", "/api/UserInfo/GetUserInfo", "inviter").getAsJsonObject("result").get("userName").getAsString();
        login("invitee");
        openTaskTab();
        View row = row("填写邀请码");
        assertEquals("填写邀请码(0/1)", text(row, R.id.item_task_title));
        assertEquals("填写邀请码可得金币", text(row, R.id.item_task_desc));
        assertEquals("500", text(row, R.id.item_task_gold));
        assertEquals("去填写", text(row, R.id.item_task_state));
        // An unfinished mission's button stays enabled.
        assertTrue(row.findViewById(R.id.item_task_state).isEnabled());

        row.findViewById(R.id.item_task_state).performClick();
        // nextStarted returns the intent the tab started, and building the activity from it runs
        // the write screen as the app would.
        ActivityWriteInviteCode write = Robolectric.buildActivity(ActivityWriteInviteCode.class,
                nextStarted(ActivityWriteInviteCode.class)).setup().get();
        ((EditText) write.findViewById(R.id.activity_write_invite_code_edit)).setText(inviter);
        write.findViewById(R.id.activity_write_invite_code_submit).performClick();
        // Submitting finishes the write screen once the server answers.
        await(write::isFinishing);
        assertEquals("填写成功", ShadowToast.getTextOfLatestToast());
        // The typed code reaches the server as the inviteCode parameter.
        assertEquals(inviter, server.last("/api/Mission/InviteCode").param("inviteCode"));
        // The list reloads after the write screen closes, so the row is looked up again each time
        // instead of reusing the first view, which may be recycled.
        await(() -> text(row("填写邀请码"), R.id.item_task_title).equals("填写邀请码(1/1)"));
        assertEquals("已完成", text(row("填写邀请码"), R.id.item_task_state));
        // A finished mission's button is disabled.
        assertFalse(button("填写邀请码").isEnabled());
    }

    @Test
    public void afterLeavingTheTabLoggingInAndOutRefreshTheWeekAndTheList() throws Exception {
        openTaskTab();
        // Switching to the dd tab and back must leave the Task tab working.
        main.findViewById(R.id.main_bottom_dd).performClick();
        main.findViewById(R.id.main_bottom_zz).performClick();
        // Logged out, the bind-phone mission offers binding.
        assertEquals("去绑定", text(row("绑定手机"), R.id.item_task_state));

        server.state.put("signDays", 2);
        login(phoneUser("13800000002"));
        // The session written by login is not picked up on its own; posting the string
        // "login_state" on the default EventBus makes the tab reload the week and the list.
        EventBus.getDefault().post("login_state");
        await(() -> text(R.id.fragment_task_sign_day_num).equals("已连续签到2天"));
        // A phone-login user already has a phone, so the bind mission becomes claimable.
        await(() -> text(row("绑定手机"), R.id.item_task_state).equals("领取"));
        assertEquals("已签到", text(R.id.fragment_task_sign_2));

        // Logging out clears is_login and leaves the header without a token before "login_out" is
        // posted.
        SPUtil.getInstance().putBoolean("is_login", false);
        Constants.AuthorizationValue = "Bearer ";
        EventBus.getDefault().post("login_out");
        await(() -> text(R.id.fragment_task_sign_day_num).equals("已连续签到0天"));
        // Signed out, day 2 shows its gold amount, 20, in place of the signed mark.
        assertEquals("20", text(R.id.fragment_task_sign_2));
        await(() -> text(row("绑定手机"), R.id.item_task_state).equals("去绑定"));
    }

    @Test
    public void missionButtonsOpenTheirScreens() throws Exception {
        login("buttons");
        openTaskTab();
        button("幸运大抽奖").performClick();
        nextStarted(ActivityLuck.class);
        button("邀请好友").performClick();
        nextStarted(ActivityInvite.class);
        button("绑定手机").performClick();
        // The default true makes the check fail when the extra is missing; false means the phone
        // screen is opened for binding.
        assertFalse(nextStarted(ActivityPhoneLogin.class).getBooleanExtra("isLogin", true));
        button("阅读文章").performClick();
        Intent web = nextStarted(ActivityWeb.class);
        // The read mission opens the server's h5 page with page=read, titled with the mission's
        // name.
        assertEquals(server.url() + "/h5?page=read", web.getStringExtra("url"));
        assertEquals("阅读文章", web.getStringExtra("title"));

        // user info not (yet) loaded: inviting needs the user's code
        Constants.mUserInfoBean = null;
        // With no user info, the invite button opens login instead of the invite screen.
        button("邀请好友").performClick();
        nextStarted(ActivityLogin.class);

        // Step exchange opens no screen: it switches the main pager to item 0 and selects the dd
        // bottom button.
        button("步数兑换金币").performClick();
        assertEquals(0, ((CustomViewPager) main.findViewById(R.id.main_view_pager)).getCurrentItem());
        assertTrue(main.findViewById(R.id.main_bottom_dd).isSelected());
    }

    @Test
    public void videoMissionPlaysARewardedVideoWhoseRewardIsClaimed() throws Exception {
        login("video");
        // user info not (yet) loaded: the video plays all the same
        Constants.mUserInfoBean = null;
        openTaskTab();
        button("看视频领金币").performClick();
        // idle runs the queued main-thread work, so the loading toast and the video dialog appear.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("加载任务中...", ShadowToast.getTextOfLatestToast());
        Dialog video = ShadowDialog.getLatestDialog();
        assertTrue(video.isShowing());
        // No reward is claimed while the video is still playing.
        assertNull(server.last("/api/Mission/VideoReward"));

        // Advancing 4 s of looper time lets the video end; the claim then closes the video dialog
        // and shows the gold.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        await(() -> ShadowDialog.getLatestDialog() instanceof DialogGold);
        assertFalse(video.isShowing());
        assertEquals("+50 金币", goldDialogText());
        // The claim body is fixed JSON and is compared as the exact string the server received.
        assertEquals("{\"videoName\": \"11\",\"videoTitle\": \"22\"}", server.last("/api/Mission/VideoReward").body());
    }

    @Test
    public void bindMissionsClaimTheirRewardWhenBoundElseStartTheBinding() throws Exception {
        // The user logged in by phone, so the bind-phone button claims instead of starting a
        // binding.
        login(phoneUser("13800000003"));
        openTaskTab();
        button("绑定手机").performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof DialogGold);
        assertEquals("+1000 金币", goldDialogText());
        // The claim sent to BindPhoneNumber carries no phoneNumber parameter.
        assertNull(server.last("/api/UserInfo/BindPhoneNumber").param("phoneNumber"));

        // a WeChat app on the phone: the bind request goes to it on the tap, every tap
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[]{new Signature((String) signature.get(null))};
        shadowOf(app.getPackageManager()).installPackage(weChat);
        // Two taps, so the second bind request is checked as well as the first.
        for (int tap = 0; tap < 2; tap++) {
            button("绑定微信").performClick();
            Intent auth = shadowOf(app).getNextStartedActivity();
            assertEquals("com.tencent.mm", auth.getComponent().getPackageName());
            assertEquals("snsapi_userinfo", auth.getStringExtra("_wxapi_sendauth_req_scope"));
            // The auth request asks for the snsapi_userinfo scope with the state BindWechat.
            assertEquals("BindWechat", auth.getStringExtra("_wxapi_sendauth_req_state"));
        }
        // Two taps still leave a single receiver for the SDK's refresh action, so repeated taps do
        // not stack registrations.
        assertEquals(1, shadowOf(app).getRegisteredReceivers().stream()
                .filter(r -> r.getIntentFilter().hasAction("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP")).count());
    }
}
