/*
 * Tests the user-related game APIs (login, getUserInfo, code2Session, checkSession and authorize)
 * as game 2001's page calls them through the ApiDispatcher bridge, reusing GameCenterTest's
 * helpers to open the center and the game. invoke sends a call under an id, and result parses the
 * page's last leto.onResult script for that id. call combines the two with a fresh id and polls.
 * signIn makes the center sync the user with the server until LoginManager holds a token, and
 * tests compare each API's behaviour before and after that step and across new runs of the game.
 */
package com.vallavan.lib.leto;

import static com.vallavan.lib.leto.api.RunningGame.await;
import static com.vallavan.lib.leto.GameCenterTest.fragment;
import static com.vallavan.lib.leto.GameCenterTest.mgc;
import static com.vallavan.lib.leto.GameCenterTest.openGame;
import static com.vallavan.lib.leto.GameCenterTest.openGameCenter;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.text.TextUtils;

import com.pelnefen.game.base.login.LoginManager;
import com.vallavan.lib.leto.api.ApiDispatcher;
import com.vallavan.lib.leto.api.GameApiTest;
import com.vallavan.lib.leto.main.LetoActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import stubserver.StubServer;

public class UserModuleTest extends GameApiTest {

    /**
     * The counter is static and never reset, so ids stay unique across every test in the class
     * during one run.
     */
    private static int ids;

    private static void invoke(LetoActivity game, String name, String params, String id) {
        ((ApiDispatcher) shadowOf(fragment(game).webView).getJavascriptInterface(ApiDispatcher.NAME)).invoke(name, params, id);
    }

    /** The result of the id's call once the page got it, else null. */
    private static JSONObject result(LetoActivity game, String id) {
        // Only the last evaluated script is looked at, so an answer already replaced by another
        // script is not seen.
        String script = shadowOf(fragment(game).webView).getLastEvaluatedJavascript();
        // The prefix ends with the closing quote, so id "1" cannot match the answer for id "10".
        if (script == null || !script.startsWith("leto.onResult(\"" + id + "\"")) {
            return null;
        }
        try {
            // For the script leto.onResult("3","{\"errMsg\":\"login:ok\"}"), the prefix and the
            // final parenthesis are cut off and the rest is wrapped in brackets. That gives the
            // JSON array ["3","{...}"], and element 1 is parsed as the result object.
            return new JSONObject(new JSONArray("[" + script.substring("leto.onResult(".length(), script.length() - 1) + "]").getString(1));
        } catch (JSONException e) {
            // A malformed answer fails the test as an assertion error rather than a checked
            // exception.
            throw new AssertionError(e);
        }
    }

    /** Calls the API from the game's page and waits for its answer. */
    private static JSONObject call(LetoActivity game, String name, String params) throws Exception {
        // The id is pre-incremented, so the first call in the run uses "1".
        String id = String.valueOf(++ids);
        invoke(game, name, params, id);
        return await(() -> result(game, id));
    }

    /** Signs the user in to the SDK from the game center; the user's id. */
    private static String signIn(LetoActivity gameCenter) throws Exception {
        mgc(gameCenter).syncUserInfo();
        // Polls until LoginManager has a non-empty token, then returns the user id saved alongside
        // it.
        return await(() -> TextUtils.isEmpty(LoginManager.getUserToken(gameCenter)) ? null : LoginManager.getUserId(gameCenter));
    }

    @Test
    public void loginKeepsTheUsersCode() throws Exception {
        LetoActivity gameCenter = openGameCenter();
        LetoActivity game = openGame(gameCenter);
        // Before any sign-in, login answers "login:fail" with a fail message.
        JSONObject noCode = call(game, "login", "{}");
        assertEquals("login:fail", noCode.getString("errMsg"));
        assertEquals("登录已失效", noCode.getString("fail"));

        String userId = signIn(gameCenter);
        JSONObject login = call(game, "login", "{}");

        assertEquals("login:ok", login.getString("errMsg"));
        // The code given to the page is the same one kept in the fragment's appConfig.
        assertEquals(login.getString("code"), fragment(game).appConfig.getCode());
        // The last request to /api/user/code carried the signed-in user id as "mobile" inside its
        // "data" field.
        assertEquals(userId, new JSONObject(StubServer.parse(server.last("/api/user/code").body()).get("data")).getString("mobile"));
    }

    @Test
    public void userInfoComesFromTheServerElseFromTheKeptCopy() throws Exception {
        LetoActivity gameCenter = openGameCenter();
        String userId = signIn(gameCenter);
        LetoActivity game = openGame(gameCenter);
        // Within this run, getUserInfo fails until login has obtained a code.
        assertEquals("getUserInfo:fail", call(game, "getUserInfo", "{}").getString("errMsg"));

        call(game, "login", "{}");
        JSONObject info = call(game, "getUserInfo", "{}");
        assertEquals(userId, info.getString("mem_id"));
        assertEquals("2001", info.getString("app_id"));

        // a new run of the game has no code: the server refuses, the kept info answers
        JSONObject kept = call(openGame(gameCenter), "getUserInfo", "{}");
        assertEquals("getUserInfo:ok", kept.getString("errMsg"));
        assertEquals(userId, kept.getString("mem_id"));
    }

    @Test
    public void code2SessionMakesTheSessionKeyTheUserToken() throws Exception {
        LetoActivity gameCenter = openGameCenter();
        signIn(gameCenter);
        LetoActivity game = openGame(gameCenter);
        call(game, "login", "{}");

        String key = call(game, "code2Session", "{}").getString("session_key");

        // code2Session stores the session key as the game's user token and in the preferences
        // "game_pref_name" under "leto_2001_session_key".
        assertEquals(key, fragment(game).appConfig.getUserToken(game));
        assertEquals(key, game.getSharedPreferences("game_pref_name", 0).getString("leto_2001_session_key", null));
        assertEquals("checkSession:ok", call(game, "checkSession", "{}").getString("errMsg"));
        // a new run of the game sends the SDK's login token, which is no session
        assertEquals("checkSession:fail", call(openGame(gameCenter), "checkSession", "{}").getString("errMsg"));
    }

    @Test
    public void authorizeAsksForTheMicrophoneFirst() throws Exception {
        LetoActivity game = openGame(openGameCenter());
        // Ids are strings, so the non-numeric id "record" works for matching the answer.
        invoke(game, "authorize", "{\"scope\":\"scope.record\"}", "record");
        shadowOf(Looper.getMainLooper()).idle();
        // No answer may arrive yet: the call waits on the microphone permission request.
        assertNull(result(game, "record"));
        ShadowActivity.PermissionsRequest request = shadowOf(game).getLastRequestedPermission();
        // The first permission in the request is RECORD_AUDIO.
        assertEquals(Manifest.permission.RECORD_AUDIO, request.requestedPermissions[0]);

        // The permission is granted in the shadow first, so checks made while handling the result
        // see it as held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Delivers the result with the activity's own request code, as the system would after the
        // user agrees.
        game.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});

        // Once granted, the pending call for "record" is answered with errMsg "ok".
        assertEquals("ok", await(() -> result(game, "record")).getString("errMsg"));
        assertEquals("ok", call(game, "authorize", "{\"scope\":\"scope.userInfo\"}").getString("errMsg"));
        // Params that are not JSON are answered with errMsg "fail".
        assertEquals("fail", call(game, "authorize", "not json").getString("errMsg"));
    }
}
