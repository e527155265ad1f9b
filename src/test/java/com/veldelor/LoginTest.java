/*
 * Walks the login and account-binding screens reached from the My tab, with the test itself
 * playing the WeChat client. installWeChat puts a package the SDK accepts on the device, and
 * weChatAnswers sends an auth response back through the SDK so the app's WXEntryActivity handles
 * it. submitWithCode fetches a captcha and types the code the server kept in its state. Results
 * are checked through preferences, the Authorization value in Constants and the requests the
 * server received.
 */
package com.veldelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.veldelor.activity.ActivityLogin;
import com.veldelor.activity.ActivityPersonalCenter;
import com.veldelor.activity.ActivityPhoneLogin;
import com.veldelor.utils.Constants;
import com.veldelor.utils.SPUtil;
import com.veldelor.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends MyTabSandbox {
    private static final String WECHAT = "com.tencent.mm";

    /** A WeChat app for the SDK to talk to: installed under the signature the SDK checks. */
    private void installWeChat() throws Exception {
        // The SDK's own signature constant is read by reflection, so the installed package's
        // signature matches whatever the SDK compares against.
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = WECHAT;
        weChat.signatures = new Signature[]{new Signature((String) signature.get(null))};
        shadowOf(app.getPackageManager()).installPackage(weChat);
    }

    /** WeChat answers an auth request: the response goes to the app's WXEntryActivity through the SDK's own channel. */
    private WXEntryActivity weChatAnswers(String state, String code) throws Exception {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.state = state;
        resp.code = code;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.bundle = bundle;
        args.flags = Intent.FLAG_ACTIVITY_NEW_TASK;
        // The SDK delivers the response as an activity start aimed at the app's package;
        // nextStarted then picks out the WXEntryActivity intent.
        MMessageActV2.send(app, args);
        // Robolectric records the started intent without launching it, so the activity is built
        // from that intent here.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, nextStarted(WXEntryActivity.class)).setup().get();
        // The entry activity finishes only after handling the response, which includes a server
        // round trip.
        await(entry::isFinishing);
        return entry;
    }

    private ActivityLogin openLogin() throws Exception {
        // With false the My tab opens logged out, and tapping its state view opens the login
        // screen.
        return tapOpens(openMyTab(false).findViewById(R.id.fragment_my_state), ActivityLogin.class);
    }

    /** The login screen, agreed, then its phone login. */
    private ActivityPhoneLogin openPhoneLogin() throws Exception {
        ActivityLogin login = openLogin();
        agree(login);
        return tapOpens(login.findViewById(R.id.activity_login_phone), ActivityPhoneLogin.class);
    }

    private static void agree(ActivityLogin login) {
        login.findViewById(R.id.activity_login_protocol).performClick();
        // The agreement dialog is the latest one shown after the protocol tap, and its agree
        // button accepts the protocol.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_agreement_agree).performClick();
    }

    /** Types the number, gets a code from the server (the countdown starts), types it and submits. */
    private void submitWithCode(ActivityPhoneLogin phone, String number) throws Exception {
        ((EditText) phone.findViewById(R.id.activity_phone_edit)).setText(number);
        View count = phone.findViewById(R.id.count_widght_current_layout);
        // Tapping the countdown view asks the server for a captcha. The view turns disabled once
        // the countdown starts, and that change marks the request as answered.
        count.performClick();
        await(() -> !count.isEnabled());
        ((EditText) phone.findViewById(R.id.activity_phone_code)).setText((String) server.state.get("captcha:" + number));
        phone.findViewById(R.id.activity_login_submit).performClick();
    }

    @Test
    public void theAgreementComesFirstThenWeChatIsAskedToAuthorize() throws Exception {
        installWeChat();
        ActivityLogin login = openLogin();
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(
                i -> "com.tencent.mm.plugin.openapi.Intent.ACTION_HANDLE_APP_REGISTER".equals(i.getAction())));
        login.findViewById(R.id.activity_login_wechat).performClick();
        // Until the agreement is accepted, the WeChat button only shows a toast and the phone
        // button starts nothing.
        assertEquals("请阅读并同意隐私政策", toast());
        login.findViewById(R.id.activity_login_phone).performClick();
        assertNull(shadowOf(app).getNextStartedActivity());

        agree(login);
        assertTrue(login.findViewById(R.id.activity_login_protocol).isSelected());
        login.findViewById(R.id.activity_login_wechat).performClick();
        Intent toWeChat = shadowOf(app).getNextStartedActivity();
        assertEquals(WECHAT, toWeChat.getComponent().getPackageName());
        // The request is rebuilt from the intent's extras to check its scope and its state, yibu,
        // which is the same state weChatAnswers replies with in the next test.
        SendAuth.Req req = new SendAuth.Req(toWeChat.getExtras());
        assertEquals("snsapi_userinfo", req.scope);
        assertEquals("yibu", req.state);
        ActivityPhoneLogin phone = tapOpens(login.findViewById(R.id.activity_login_phone), ActivityPhoneLogin.class);
        assertEquals("手机登录", text(phone, R.id.title_text));
    }

    @Test
    public void weChatsAnswerLogsInThroughWechatLogin() throws Exception {
        ActivityLogin login = openLogin();
        // No client is installed in this test; the answer alone, carrying the state yibu, drives
        // the whole login.
        weChatAnswers("yibu", "wxcode1");
        assertEquals("wxcode1", server.last("/api/UserLogin/WechatLogin").query.get("code"));
        String token = SPUtil.getInstance().getString("token", "");
        assertFalse(token.isEmpty());
        assertTrue(SPUtil.getInstance().getBoolean("is_login", false));
        assertEquals("Bearer " + token, Constants.AuthorizationValue);
        assertTrue(login.isFinishing());
        await(() -> Constants.mUserInfoBean != null);
        // The open id the server returns is built from the code: wx- followed by wxcode1.
        assertEquals("wx-wxcode1", Constants.mUserInfoBean.getOpenId());
    }

    @Test
    public void phoneLoginGetsACodeForAValidNumberAndLogsIn() throws Exception {
        ActivityPhoneLogin phone = openPhoneLogin();
        ((EditText) phone.findViewById(R.id.activity_phone_edit)).setText("2380013800");
        TextView count = phone.findViewById(R.id.count_widght_current_layout);
        // A ten-digit number fails the check on the phone: only a toast appears and no captcha
        // request reaches the server.
        count.performClick();
        assertEquals("请输入正确的手机号", toast());
        assertNull(server.last("/api/UserInfo/GetCaptcha"));

        submitWithCode(phone, "13800138000");
        assertEquals("发送成功", toast());
        // The countdown text starts at 60 seconds right after a successful captcha request.
        assertEquals("60秒后重新获取", count.getText().toString());
        await(phone::isFinishing);
        String token = SPUtil.getInstance().getString("token", "");
        assertEquals("Bearer " + token, Constants.AuthorizationValue);
        assertTrue(SPUtil.getInstance().getBoolean("is_login", false));
        nextStarted(MainActivity.class);
    }

    @Test
    public void eachLoginErrorShowsItsOwnMessage() throws Exception {
        ActivityPhoneLogin phone = openPhoneLogin();
        ((EditText) phone.findViewById(R.id.activity_phone_edit)).setText("12345678901");
        ((EditText) phone.findViewById(R.id.activity_phone_code)).setText("1234");
        // Neither number has had a code issued, so both submits fail. awaitToast waits for each
        // message because they arrive asynchronously, and is_login stays false throughout.
        phone.findViewById(R.id.activity_login_submit).performClick();
        awaitToast("无效的电话号码");
        ((EditText) phone.findViewById(R.id.activity_phone_edit)).setText("13800138001");
        phone.findViewById(R.id.activity_login_submit).performClick();
        awaitToast("无效的短信验证码");
        assertFalse(SPUtil.getInstance().getBoolean("is_login", false));
    }

    @Test
    public void bindingThePhoneAndWeChatShowsBothBoundInTheProfile() throws Exception {
        View my = openMyTab(true);
        ActivityPersonalCenter center = tapOpens(my.findViewById(R.id.fragment_my_head), ActivityPersonalCenter.class);
        // A fresh logged-in profile shows the default nickname and uses the user name as the
        // user's code.
        assertEquals("步友", text(center, R.id.activity_personal_userName));
        assertEquals(Constants.mUserInfoBean.getUserName(), text(center, R.id.activity_personal_code));
        TextView phoneState = center.findViewById(R.id.activity_personal_phone_state);
        TextView weChatState = center.findViewById(R.id.activity_personal_wechat_state);
        assertEquals("未绑定", phoneState.getText().toString());
        assertEquals("未绑定", weChatState.getText().toString());

        // From the profile, tapping the phone state opens the phone screen in bind mode, as its
        // title shows.
        ActivityPhoneLogin bind = tapOpens(phoneState, ActivityPhoneLogin.class);
        assertEquals("绑定手机", text(bind, R.id.title_text));
        submitWithCode(bind, "13900139000");
        await(bind::isFinishing);
        assertEquals("13900139000", server.last("/api/UserInfo/BindPhoneNumber").query.get("phoneNumber"));
        // The profile's phone state already reads bound once the bind screen finishes, without
        // reopening the profile.
        assertEquals("已绑定", phoneState.getText().toString());

        weChatState.performClick();
        // This answer carries the state BindWechat instead of yibu, and the test expects it to
        // produce a bind request rather than a login.
        weChatAnswers("BindWechat", "wxcode2");
        assertEquals("wxcode2", server.last("/api/UserInfo/BindWechat").query.get("code"));
        assertEquals("已绑定", weChatState.getText().toString());
    }
}
