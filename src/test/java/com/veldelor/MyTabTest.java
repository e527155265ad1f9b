/*
 * Robolectric tests of the My tab, built on MyTabSandbox. Each test opens the tab through
 * openMyTab, logged in or out, and then checks one of three things: the texts the fragment shows,
 * which activity each tap starts (read with nextStarted), or the Settings screen reached with
 * tapOpens. Logged-in tests rely on openMyTab having posted the login event and waited for
 * Constants.mUserInfoBean, so the user's data is in place before any assertion. Dialogs come from
 * Robolectric's dialog shadows and toasts from toast(), which idles the main looper first because
 * the toast is posted there.
 */
package com.veldelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.veldelor.activity.ActivityFeedback;
import com.veldelor.activity.ActivityHealthIndex;
import com.veldelor.activity.ActivityHowToDo;
import com.veldelor.activity.ActivityLogin;
import com.veldelor.activity.ActivityNotify;
import com.veldelor.activity.ActivityPersonalCenter;
import com.veldelor.activity.ActivitySet;
import com.veldelor.activity.ActivityWallet;
import com.veldelor.activity.ActivityWithdraw;
import com.veldelor.bean.ChannelBean;
import com.veldelor.dialog.DialogUserAgreement;
import com.veldelor.utils.Constants;
import com.veldelor.utils.SPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MyTabTest extends MyTabSandbox {
    /**
     * Each entry view id mapped to the activity it opens for a logged-in user. Map.of rejects
     * duplicate keys, so the two head views appear as separate ids that share
     * ActivityPersonalCenter. Its iteration order is unspecified, which is harmless because each
     * click is checked by its own nextStarted right after it.
     */
    private static final Map<Integer, Class<? extends Activity>> ENTRIES = Map.of(
            R.id.fragment_my_head, ActivityPersonalCenter.class, R.id.fragment_my_head_r_layout, ActivityPersonalCenter.class,
            R.id.fragment_my_health_index, ActivityHealthIndex.class, R.id.fragment_my_wallet, ActivityWallet.class,
            R.id.fragment_my_withdraw, ActivityWithdraw.class, R.id.fragment_my_message, ActivityNotify.class);

    @Test
    public void loggedOutShowsPlaceholdersAndEveryEntryButSettingsOpensTheLogin() throws Exception {
        View my = openMyTab(false);
        assertEquals("昵称", text(my, R.id.fragment_my_nickName));
        assertEquals("登录", text(my, R.id.fragment_my_state));
        assertEquals("0", text(my, R.id.fragment_my_wallet_num));
        // While logged out, every id in ENTRIES must lead to ActivityLogin instead of its own
        // screen. Each click is matched with one nextStarted before the next click.
        for (int id : ENTRIES.keySet()) {
            my.findViewById(id).performClick();
            nextStarted(ActivityLogin.class);
        }
        my.findViewById(R.id.fragment_my_state).performClick();
        nextStarted(ActivityLogin.class);
        // Settings is checked apart from ENTRIES because it opens ActivitySet even while logged
        // out.
        my.findViewById(R.id.fragment_my_set).performClick();
        nextStarted(ActivitySet.class);
    }

    @Test
    public void loggedInShowsTheUserAndEachEntryOpensItsScreen() throws Exception {
        signIn();
        View my = openMyTab(true);
        // The user name the server assigned. The state line shows it followed by a copy prompt,
        // and tapping that line must put exactly this value on the clipboard.
        String code = Constants.mUserInfoBean.getUserName();
        assertEquals("步友", text(my, R.id.fragment_my_nickName));
        assertEquals(code + "   点击复制", text(my, R.id.fragment_my_state));
        assertEquals("10", text(my, R.id.fragment_my_wallet_num));
        assertEquals("0.0", text(my, R.id.fragment_my_withdraw_num));
        for (Map.Entry<Integer, Class<? extends Activity>> entry : ENTRIES.entrySet()) {
            my.findViewById(entry.getKey()).performClick();
            nextStarted(entry.getValue());
        }
        my.findViewById(R.id.fragment_my_state).performClick();
        // Reads the first item of the primary clip, the one the tap just set.
        assertEquals(code, app.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", toast());
    }

    @Test
    public void bannerAdShowsAndItsDislikeRemovesIt() throws Exception {
        // A logged-out tab is enough here. The looper is idled so the posted ad loading can attach
        // the banner to the container before the child count is checked.
        ViewGroup ad = openMyTab(false).findViewById(R.id.fragment_my_ad);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ad.getChildCount());
        ViewGroup banner = (ViewGroup) ad.getChildAt(0);
        // The banner's last child is tapped to open the dislike dialog. Choosing its first item
        // must empty the container, leaving zero children.
        banner.getChildAt(banner.getChildCount() - 1).performClick();
        AlertDialog dislike = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dislike).clickOnItem(0);
        assertEquals(0, ad.getChildCount());
    }

    @Test
    public void settingsShowTheVersionAndOpenTheirScreens() throws Exception {
        // tapOpens both clicks and builds the activity from the intent that was started, so set is
        // a live ActivitySet whose own taps can be followed the same way.
        ActivitySet set = tapOpens(openMyTab(true).findViewById(R.id.fragment_my_set), ActivitySet.class);
        assertEquals("v1.0", text(set, R.id.activity_set_version));
        tapOpens(set.findViewById(R.id.activity_set_person_info), ActivityPersonalCenter.class);
        tapOpens(set.findViewById(R.id.activity_set_question), ActivityHowToDo.class);
        tapOpens(set.findViewById(R.id.activity_set_clear_feedback), ActivityFeedback.class);
        // The protocol entry opens a dialog rather than an activity, so the latest dialog's type
        // and showing state are checked instead of nextStarted.
        set.findViewById(R.id.activity_set_clear_protocol).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogUserAgreement);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void logoutDropsTheUsersTokenAndTheTabAsksToLogInAgain() throws Exception {
        SPUtil.getInstance().putString("accessToken", "device-token");
        View my = openMyTab(true);
        ActivitySet set = tapOpens(my.findViewById(R.id.fragment_my_set), ActivitySet.class);
        set.findViewById(R.id.activity_set_logout).performClick();
        // The default passed is true, so this passes only if is_login now holds false rather than
        // being absent.
        assertFalse(SPUtil.getInstance().getBoolean("is_login", true));
        // The default passed is null, so the user's token must be gone from the preferences.
        assertNull(SPUtil.getInstance().getString("token", null));
        assertEquals("Bearer device-token", Constants.AuthorizationValue);
        assertNull(Constants.mUserInfoBean);
        // The view returned before logout is reused: the tab still attached to MainActivity must
        // have switched back to the login prompt.
        assertEquals("登录", text(my, R.id.fragment_my_state));
        assertTrue(set.isFinishing());
    }

    @Test
    public void clearingTheCacheAfterConfirmingDeletesFilesStoredChannelsAndArticles() throws Exception {
        // A 100-byte file is written in a subfolder of the cache directory, so the test checks
        // that clearing also reaches nested files.
        File image = new File(Constants.CACHE_FILE + "image/avatar.png");
        image.getParentFile().mkdirs();
        Files.write(image.toPath(), new byte[100]);
        // Saves one channel row through LitePal, so the table is non-empty before the clear.
        new Gson().fromJson("{\"name\":\"health\",\"displayName\":\"健康\"}", ChannelBean.ResultBean.class).save();
        ActivitySet set = tapOpens(openMyTab(false).findViewById(R.id.fragment_my_set), ActivitySet.class);
        set.findViewById(R.id.activity_set_clear_cacher).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确定要清除缓存吗？", text(confirm.getWindow().getDecorView(), R.id.dialog_common_title));
        // The file still exists while the confirm dialog is open, so opening the dialog alone
        // deletes nothing.
        assertTrue(image.exists());
        confirm.findViewById(R.id.dialog_common_confirm).performClick();
        assertFalse(image.exists());
        // The cache directory itself survives as a directory, and only its contents are removed.
        assertTrue(new File(Constants.CACHE_FILE).isDirectory());
        assertEquals(0, LitePal.findAll(ChannelBean.ResultBean.class).size());
        assertEquals("清除完成", toast());
    }
}
