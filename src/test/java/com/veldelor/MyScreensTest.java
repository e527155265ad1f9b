/*
 * Tests the screens reached from the My tab. Each test opens the tab logged in or out, taps
 * through to a screen with tapOpens or tapShowsDialog, and fills in fields. It then awaits the
 * server's answers before checking the requests the server received, the values left in Constants
 * and SPUtil, and what the screens show.
 */
package com.veldelor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.veldelor.activity.ActivityFeedback;
import com.veldelor.activity.ActivityHealthIndex;
import com.veldelor.activity.ActivityNotify;
import com.veldelor.activity.ActivityPersonalCenter;
import com.veldelor.activity.ActivitySet;
import com.veldelor.activity.ActivityWallet;
import com.veldelor.activity.ActivityWeb;
import com.veldelor.activity.ActivityWithdraw;
import com.veldelor.bean.UpdateHealth;
import com.veldelor.dialog.CommonDialog;
import com.veldelor.utils.Constants;
import com.veldelor.utils.SPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class MyScreensTest extends MyTabSandbox {

    /**
     * Returns the latest dialog, which assumes the tap showed one synchronously.
     */
    private static Dialog tapShowsDialog(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void anAlbumPhotoBecomesTheAvatarAndCountsAnUploadOff() throws Exception {
        View my = openMyTab(true);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityPersonalCenter center = tapOpens(my.findViewById(R.id.fragment_my_head), ActivityPersonalCenter.class);
        Dialog photo = tapShowsDialog(center, R.id.activity_personal_head_layout);
        // The dialog's count starts at 3, the same default the shengyu preference falls back to
        // below.
        assertEquals("剩余上传次数3", text(photo.getWindow().getDecorView(), R.id.shengyu));
        photo.findViewById(R.id.cancel).performClick();
        assertFalse(photo.isShowing());

        // The album option opens the picker with ACTION_PICK, which is recorded as an activity
        // started for a result.
        tapShowsDialog(center, R.id.activity_personal_head_layout).findViewById(R.id.xiangce).performClick();
        Intent pick = shadowOf(center).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri picture = Uri.parse("content://media/external/images/media/7");
        // A 40 by 30 PNG is built in memory and served for this content URI, so the app can open
        // the picked picture through its content resolver.
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(picture, () -> new ByteArrayInputStream(png.toByteArray()));
        shadowOf(center).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        // Returning the URI as the pick result starts the upload; the avatar URL in mUserInfoBean
        // stays empty until the server answers.
        await(() -> !Constants.mUserInfoBean.getAvatarUrl().isEmpty());
        // The upload is multipart with a file part named IMG_, digits and .png; the captured name
        // locates the cached copy below.
        Matcher sent = Pattern.compile("name=\"file\"; filename=\"(IMG_\\d+\\.png)\"").matcher(server.last("/api/UserInfo/Avatar").body());
        assertTrue(sent.find());
        // the avatar URL serves the uploaded picture itself
        byte[] served;
        // Reading the avatar URL fetches from the test server, which must return the same bytes
        // the app cached under CACHE_FILE plus image/.
        try (InputStream in = new URL(Constants.mUserInfoBean.getAvatarUrl()).openStream()) {
            served = in.readAllBytes();
        }
        assertArrayEquals(Files.readAllBytes(new File(Constants.CACHE_FILE + "image/" + sent.group(1)).toPath()), served);
        assertNotNull(BitmapFactory.decodeByteArray(served, 0, served.length));
        // One upload lowers the count from 3 to 2, both in preferences and in the next dialog.
        assertEquals(2, SPUtil.getInstance().getInt("shengyu", 3));
        assertEquals("剩余上传次数2", text(tapShowsDialog(center, R.id.activity_personal_head_layout).getWindow().getDecorView(), R.id.shengyu));
    }

    private static void edit(Activity health, int row, String value) {
        Dialog dialog = tapShowsDialog(health, row);
        ((EditText) dialog.findViewById(R.id.dialog_edit_edit)).setText(value);
        dialog.findViewById(R.id.dialog_edit_submit).performClick();
    }

    @Test
    public void healthDataKeepsEditsOnThePhoneAndSavesThemToTheServer() throws Exception {
        View my = openMyTab(true);
        ActivityHealthIndex health = tapOpens(my.findViewById(R.id.fragment_my_health_index), ActivityHealthIndex.class);
        tapShowsDialog(health, R.id.activity_health_index_gender_layout).findViewById(R.id.dialog_gender_nv).performClick();
        edit(health, R.id.activity_health_index_age_layout, "30");
        assertEquals("女", text(health, R.id.activity_health_index_gender_text));
        // The screen is closed and reopened to show that the gender and age survive on the phone
        // before anything has been sent.
        health.finish();

        ActivityHealthIndex again = tapOpens(my.findViewById(R.id.fragment_my_health_index), ActivityHealthIndex.class);
        assertEquals("女", text(again, R.id.activity_health_index_gender_text));
        assertEquals("30", text(again, R.id.activity_health_index_age_text));
        edit(again, R.id.activity_health_index_height_layout, "170");
        edit(again, R.id.activity_health_index_weight_layout, "60");
        edit(again, R.id.activity_health_index_target_layout, "8000");
        again.findViewById(R.id.activity_health_index_submit).performClick();
        await(again::isFinishing);
        assertEquals("保存成功", toast());
        JsonObject saved = JsonParser.parseString(server.last("/api/Health/PostBody").body()).getAsJsonObject();
        // The body is compared as one JSON string, so the field order matters as well: id, sex (2
        // for the choice above), year, height, weight, targetStepNum.
        assertEquals("{\"id\":" + Constants.mUserInfoBean.getId() + ",\"sex\":2,\"year\":30,\"height\":170,\"weight\":60,\"targetStepNum\":8000}",
                saved.toString());

        // Deleting the local UpdateHealth rows leaves the server as the only source, so the next
        // screen has to load 170 and 8000 from it.
        LitePal.deleteAll(UpdateHealth.class);
        ActivityHealthIndex fromServer = tapOpens(my.findViewById(R.id.fragment_my_health_index), ActivityHealthIndex.class);
        await(() -> text(fromServer, R.id.activity_health_index_height_text).equals("170"));
        assertEquals("8000", text(fromServer, R.id.activity_health_index_target_text));
    }

    @Test
    public void feedbackNeedsBothFieldsThenIsSentAndItsDialogClosesTheScreen() throws Exception {
        ActivitySet set = tapOpens(openMyTab(false).findViewById(R.id.fragment_my_set), ActivitySet.class);
        ActivityFeedback feedback = tapOpens(set.findViewById(R.id.activity_set_clear_feedback), ActivityFeedback.class);
        View submit = feedback.findViewById(R.id.activity_feedback_submit);
        // With both fields empty the contact is asked for first; with only the contact filled, the
        // content. Nothing reaches the server until both are filled.
        submit.performClick();
        assertEquals("请填写联系方式", toast());
        ((EditText) feedback.findViewById(R.id.activity_feedback_contact)).setText("13800138000");
        submit.performClick();
        assertEquals("请填写反馈内容", toast());
        assertNull(server.last("/api/Feedback/PostBody"));

        ((EditText) feedback.findViewById(R.id.activity_feedback_edit)).setText("步数不准");
        submit.performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof CommonDialog);
        JsonObject sent = JsonParser.parseString(server.last("/api/Feedback/PostBody").body()).getAsJsonObject();
        assertEquals("步数不准", sent.get("content").getAsString());
        assertEquals("13800138000", sent.get("contactWay").getAsString());
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals("提交成功", text(done.getWindow().getDecorView(), R.id.dialog_common_title));
        done.findViewById(R.id.dialog_common_confirm).performClick();
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void bothMessageTabsLoadAndMarkTheirMessagesReadAndALinkOpensThePage() throws Exception {
        ActivityNotify notify = tapOpens(openMyTab(true).findViewById(R.id.fragment_my_message), ActivityNotify.class);
        // Each tab's list lives in its own fragment, taken by index from the fragment manager: 0
        // for messages, 1 for notices.
        RecyclerView messages = notify.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.fragment_kankan_list);
        await(() -> messages.getChildCount() == 2 && server.last("/api/Message/ReadMessage") != null);
        // The read-mark body is a JSON array of both message ids.
        assertEquals("[\"m1\",\"m2\"]", server.last("/api/Message/ReadMessage").body());
        assertEquals("新手指南", text(messages.getChildAt(1), R.id.item_message_title1));
        messages.getChildAt(1).performClick();
        assertEquals(server.url() + "/h5?page=guide", nextStarted(ActivityWeb.class).getStringExtra("url"));

        ((TabLayout) notify.findViewById(R.id.activity_notify_tab)).getTabAt(1).select();
        RecyclerView notices = notify.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.fragment_kankan_list);
        await(() -> notices.getChildCount() == 1 && server.last("/api/Message/ReadAnno") != null);
        assertEquals("系统公告", text(notices.getChildAt(0), R.id.item_message_title1));
        assertEquals("[1]", server.last("/api/Message/ReadAnno").body());
    }

    @Test
    public void walletShowsTheGoldAndItsLogAndWithdrawListsOptionsRulesAndRecords() throws Exception {
        View my = openMyTab(true);
        ActivityWallet empty = tapOpens(my.findViewById(R.id.fragment_my_wallet), ActivityWallet.class);
        // A fresh logged-in user has an empty gold log, so the empty view shows and the balance
        // reads 0.
        await(() -> server.last("/api/GoldAcount/GetGoldAccountLogList") != null);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.activity_wallet_empty).getVisibility());
        assertEquals("0", text(empty, R.id.activity_wallet_current_glod));

        // After signIn the log holds one 每日签到 entry worth 10 gold. The transferLog state sets the
        // withdraw records the server returns.
        signIn();
        server.state.put("transferLog", List.of(Map.of("creationTime", "2024-03-01T10:00:00", "fee", "1", "status", 5)));
        ActivityWallet wallet = tapOpens(my.findViewById(R.id.fragment_my_wallet), ActivityWallet.class);
        RecyclerView log = wallet.findViewById(R.id.activity_wallet_list);
        await(() -> log.getChildCount() == 1);
        assertEquals(View.GONE, wallet.findViewById(R.id.activity_wallet_empty).getVisibility());
        assertEquals("每日签到", text(log.getChildAt(0), R.id.item_wallet_content));
        assertEquals("10", text(log.getChildAt(0), R.id.item_wallet_gold));

        ActivityWithdraw withdraw = tapOpens(wallet.findViewById(R.id.activity_wallet_2_withdraw), ActivityWithdraw.class);
        RecyclerView options = withdraw.findViewById(R.id.activity_withdraw_list);
        RecyclerView records = withdraw.findViewById(R.id.activity_withdraw_record_list);
        await(() -> options.getChildCount() == 3 && records.getChildCount() == 1 && !text(withdraw, R.id.activity_withdraw_desc).isEmpty());
        assertEquals("1元", text(options.getChildAt(1), R.id.activity_withdraw_1));
        assertEquals("10000金币=1元，提现申请提交后1-3个工作日到账。", text(withdraw, R.id.activity_withdraw_desc));
        // The record's creationTime is shown as its date part only, its fee of 1 as 1元, and status
        // 5 as 支付成功.
        assertEquals("2024-03-01", text(records.getChildAt(0), R.id.item_wallet_time));
        assertEquals("1元", text(records.getChildAt(0), R.id.item_wallet_content));
        assertEquals("支付成功", text(records.getChildAt(0), R.id.item_wallet_gold));
        options.getChildAt(1).performClick();
        // The selection change is applied on the main looper, so the looper is idled before
        // checking that the second option is selected and the first is not.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(options.getChildAt(1).isSelected());
        assertFalse(options.getChildAt(0).isSelected());
    }
}
