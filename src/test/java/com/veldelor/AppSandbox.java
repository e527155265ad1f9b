package com.veldelor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.vallavan.lib.leto.api.GameApiTest;
import com.veldelor.utils.Constants;
import com.veldelor.utils.SPUtil;
import com.veldelor.utils.ShowToast;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Base of the app's tests under Robolectric: one stand-in server for the run (ApiCom reads its base
 * URL once per sandbox; the game SDK's settings point at it too), app statics made fresh for each test, and waiting for the server's answers.
 */
public abstract class AppSandbox {
    private static final String PERMISSION_NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
    private static final String PERMISSION_RESULTS = "android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS";
    protected static StubServer server;
    protected final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static synchronized void startServer() throws IOException {
        if (server == null) {
            server = StubServer.start();
            System.setProperty("veldelor.base_url", server.url());
        }
        // a GameApiTest class before this one pointed the SDK at its own server
        GameApiTest.pointSdkAt(server);
    }

    /** SPUtil keeps the first test's preferences, Constants and EventBus their first values: start each test afresh. */
    @Before
    public void resetApp() throws Exception {
        clear(SPUtil.class, "sInstance");
        clear(EventBus.class, "defaultInstance");
        Constants.IMEI = "";
        Constants.ANDROIDID = "";
        Constants.AuthorizationValue = "Bearer ";
        Constants.mUserInfoBean = null;
        Constants.mSetBean = null;
        server.received.clear();
        server.state.clear();
        // ShowToast makes its toast with null text, which Robolectric's Toast can't take: it gets one made
        Field toast = ShowToast.class.getDeclaredField("mToast");
        toast.setAccessible(true);
        toast.set(null, Toast.makeText(app, "", Toast.LENGTH_SHORT));
    }

    private static void clear(Class<?> type, String field) throws ReflectiveOperationException {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** The user answers the permission dialog on screen by granting what it asks for. */
    public static void grantAsked(Activity activity) {
        Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
        String[] permissions = asked.getStringArrayExtra(PERMISSION_NAMES);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        Intent answer = new Intent().putExtra(PERMISSION_NAMES, permissions).putExtra(PERMISSION_RESULTS, new int[permissions.length]);
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, answer);
    }

    /** The next activity the app started, skipping other intents (a permission dialog's). */
    public static Intent nextStarted(Class<? extends Activity> activity) {
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(activity.getName())) {
                return intent;
            }
        }
        throw new AssertionError(activity.getSimpleName() + " not started");
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** How many requests for path the stand-in server has received. */
    public static long asked(String path) {
        synchronized (server.received) {
            return server.received.stream().filter(r -> r.path.equals(path)).count();
        }
    }

    /** Idles the main looper until done holds (OkHttp answers on its own threads), 10 s at most. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out waiting");
    }
}
