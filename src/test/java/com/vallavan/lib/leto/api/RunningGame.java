package com.vallavan.lib.leto.api;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.webkit.WebView;

import com.vallavan.lib.leto.Leto;
import com.vallavan.lib.leto.LetoScene;
import com.vallavan.lib.leto.main.LetoActivity;
import com.vallavan.lib.leto.main.WebViewFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.function.Supplier;

/** Game 2001 running in the container (the SDK server must be up); its page's calls go through the bridge. */
public class RunningGame {
    public final LetoActivity activity;
    public final WebView webView;
    public final ActivityController<LetoActivity> controller;
    private int lastId;

    public RunningGame() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        Leto.init(app);
        Leto.getInstance().jumpMiniGameWithAppId(app, "1001", "2001", LetoScene.GAME);
        controller = Robolectric.buildActivity(LetoActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        activity = controller.get();
        webView = ((WebViewFragment) activity.getSupportFragmentManager().getFragments().get(0)).webView;
        await(() -> shadowOf(webView).getLastLoadedUrl());
    }

    /** Idles the main looper until the value is there (answers from the network come on OkHttp threads). */
    public static <T> T await(Supplier<T> value) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T v = value.get();
            if (v != null) {
                return v;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    /** Calls the API as the page does and gives the result it gets back. */
    public JSONObject call(String name, String params) throws Exception {
        String id = String.valueOf(++lastId);
        ((ApiDispatcher) shadowOf(webView).getJavascriptInterface(ApiDispatcher.NAME)).invoke(name, params, id);
        String prefix = "leto.onResult(" + JSONObject.quote(id) + ",";
        String script = await(() -> {
            String last = shadowOf(webView).getLastEvaluatedJavascript();
            return last != null && last.startsWith(prefix) ? last : null;
        });
        return new JSONObject(new JSONArray("[" + script.substring("leto.onResult(".length(), script.length() - 1) + "]").getString(1));
    }

    /** Whether the call answers ok ("ok" alone from a module that names no API). */
    public boolean ok(String name, String params) throws Exception {
        return call(name, params).getString("errMsg").matches("(" + name + ":)?ok");
    }

    public void close() {
        controller.pause().stop().destroy();
    }
}
