/*
 * Checks MainActivity once Robolectric has set it up. The tests cover the tab pager and bottom
 * bar, an update dialog triggered by the server's build number that leads through the download
 * service to an install intent, the step count posted at start, and the back-key exit dialog.
 * Server answers arrive off the main thread, so those tests await before asserting.
 */
package com.veldelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.veldelor.base.CustomViewPager;
import com.veldelor.fragment.MyFragment;
import com.veldelor.update.UpdateAppDialog;
import com.veldelor.update.service.MyDownloadService;
import com.veldelor.utils.SPUtil;
import com.veldelor.utils.step.StepSPHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppSandbox {
    @Test
    public void showsFourTabsAndTheBottomBarSwitchesThem() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        CustomViewPager pager = main.findViewById(R.id.main_view_pager);
        assertEquals(4, pager.getAdapter().getCount());
        assertTrue(main.findViewById(R.id.main_bottom_dd).isSelected());

        main.findViewById(R.id.main_bottom_my).performClick();
        // The pager holds four pages, and the my button selects the last one, index 3, taking the
        // selection away from the first bottom button.
        assertEquals(3, pager.getCurrentItem());
        assertTrue(main.findViewById(R.id.main_bottom_my).isSelected());
        assertFalse(main.findViewById(R.id.main_bottom_dd).isSelected());
        MyFragment my = (MyFragment) main.getSupportFragmentManager().getFragments().get(3);
        assertEquals("昵称", ((TextView) my.getView().findViewById(R.id.fragment_my_nickName)).getText().toString());
    }

    @Test
    public void newerBuildShowsTheUpdateDialogWhoseUpdateDownloadsThroughTheService() throws Exception {
        // The server reports build 2, which the test expects the app to treat as newer than its
        // own.
        server.state.put("buildNo", 2);
        // Storage permission is granted up front so that confirming the update goes straight to
        // the download.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.setupActivity(MainActivity.class);
        await(() -> ShadowDialog.getLatestDialog() instanceof UpdateAppDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("发现新版本", ((TextView) dialog.findViewById(R.id.dialog_update_title)).getText().toString());

        dialog.findViewById(R.id.dialog_update_confirm).performClick();
        Intent download = shadowOf(app).getNextStartedService();
        assertEquals(MyDownloadService.class.getName(), download.getComponent().getClassName());
        assertEquals(server.url() + "/download/yibu.apk", download.getStringExtra("url"));
        // Robolectric only records the service start, so the service is built and started by hand
        // from the recorded intent.
        MyDownloadService service = Robolectric.buildService(MyDownloadService.class, download).create().startCommand(0, 1).get();
        assertNotNull(shadowOf(service).getLastForegroundNotification().getSmallIcon());
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals("application/vnd.android.package-archive", shadowOf(app).getNextStartedActivity().getType());
        // The file at the path kept in preferences holds all 20000 bytes the server sent, and the
        // dialog's bar ends with both max and progress at that size.
        assertEquals(20000, new File(SPUtil.getInstance().getString("path", "")).length());
        ProgressBar progress = dialog.findViewById(R.id.dialog_update_progress);
        assertEquals(20000, progress.getMax());
        assertEquals(20000, progress.getProgress());
    }

    @Test
    public void postsTodaysStepCount() throws Exception {
        // The count is stored under the key StepSPHelper derives for today, so the app reads 5000
        // as today's steps.
        SPUtil.getInstance().putInt("today_step_" + StepSPHelper.getStepToday(app), 5000);
        Robolectric.setupActivity(MainActivity.class);
        await(() -> server.last("/api/Health/PostStep") != null);
        JsonObject body = JsonParser.parseString(server.last("/api/Health/PostStep").body()).getAsJsonObject();
        assertEquals(5000, body.get("stepNum").getAsInt());
        assertEquals(3, body.get("distances").getAsInt());
    }

    @Test
    public void backShowsTheExitDialogWhoseButtonClosesTheApp() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // The key event goes straight to onKeyDown. The dialog it shows leaves the activity
        // running until its button is tapped.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        assertFalse(main.isFinishing());
        TextView button = exit.findViewById(R.id.dialog_gold_close);
        assertEquals("退出", button.getText().toString());
        button.performClick();
        assertTrue(main.isFinishing());
    }
}
