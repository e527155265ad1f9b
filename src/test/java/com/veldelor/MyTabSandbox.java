package com.veldelor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.veldelor.fragment.MyFragment;
import com.veldelor.utils.Constants;
import com.veldelor.utils.SPUtil;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;

/** The My tab's screens as the user reaches them: the app started, the My tab tapped, logged in or not. */
public abstract class MyTabSandbox extends AppSandbox {
    protected MainActivity main;
    /** The user's token when logged in; the stand-in server makes a new user for it. */
    protected final String token = "t-" + System.nanoTime();

    /** Starts the app and taps the My tab; logged in, the app holds a new user's token and has fetched the user, as after a login. */
    protected View openMyTab(boolean loggedIn) throws Exception {
        main = Robolectric.setupActivity(MainActivity.class);
        if (loggedIn) {
            SPUtil.getInstance().putBoolean("is_login", true).putString("token", token);
            Constants.AuthorizationValue = "Bearer " + token;
            EventBus.getDefault().post("login_state");
            await(() -> Constants.mUserInfoBean != null);
        }
        main.findViewById(R.id.main_bottom_my).performClick();
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MyFragment) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no My tab");
    }

    /** The user signs in for the day (the Task tab's job), which puts 10 gold in the account. */
    protected void signIn() throws Exception {
        HttpURLConnection sign = (HttpURLConnection) new URL(server.url() + "/api/Mission/Sign").openConnection();
        sign.setRequestMethod("PUT");
        sign.setRequestProperty("Authorization", "Bearer " + token);
        sign.getResponseCode();
    }

    /** Taps view and sets up the activity of type that the tap started. */
    protected static <T extends Activity> T tapOpens(View view, Class<T> type) {
        view.performClick();
        return Robolectric.buildActivity(type, nextStarted(type)).setup().get();
    }

    /** The toast last shown (ShowToast posts it to the main looper). */
    protected static String toast() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits for a toast with text (one shown after a server's answer). */
    protected static void awaitToast(String text) throws InterruptedException {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }
}
