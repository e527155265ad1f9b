/*
 * Checks the game's key-value storage through RunningGame. Values must survive into a new game
 * with their types, a size limit must block writes until storage is cleared, and each user id,
 * member or guest, must get its own values. Users are switched by saving login info or a guest id
 * and then pausing and resuming the activity, after which the game is expected to use the new
 * user's storage. The data lives in a per-game, per-user file from StorageUtil, here for game
 * 2001.
 */
package com.vallavan.lib.leto.api.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.pelnefen.game.base.bean.LoginResultBean;
import com.pelnefen.game.base.login.LoginManager;
import com.pelnefen.game.base.util.FileUtil;
import com.pelnefen.game.base.util.StorageUtil;
import com.vallavan.lib.leto.api.GameApiTest;
import com.vallavan.lib.leto.api.RunningGame;

import app.prefs.UserIdStore;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;

public class StorageModuleTest extends GameApiTest {

    @Test
    public void valuesKeepTheirTypeInANewContainer() throws Exception {
        // Each row holds the key, the JSON literal stored, and the dataType expected back.
        String[][] values = {{"score", "12", "number"}, {"name", "\"小明\"", "string"}, {"sound", "false", "boolean"}, {"bag", "{\"gold\":3}", "object"}};
        RunningGame game = new RunningGame();
        for (String[] v : values) {
            assertTrue(game.ok("setStorage", "{\"key\":\"" + v[0] + "\",\"data\":" + v[1] + "}"));
        }
        game.close();

        // The first game is closed, so the values are read back by a new one.
        RunningGame again = new RunningGame();
        for (String[] v : values) {
            JSONObject got = again.call("getStorage", "{\"key\":\"" + v[0] + "\"}");
            // Strings come back without their JSON quotes; other types come back as their literal
            // text.
            assertEquals(v[1].replace("\"小明\"", "小明"), got.getString("data"));
            assertEquals(v[2], got.getString("dataType"));
        }
        assertTrue(again.ok("removeStorage", "{\"key\":\"score\"}"));
        assertEquals("undefined", again.call("getStorage", "{\"key\":\"score\"}").getString("dataType"));
        JSONObject info = again.call("getStorageInfo", "{}");
        // Each key has a _dataType companion; keys is text such as [a, b], so brackets and spaces
        // are stripped and the list sorted before comparing.
        assertEquals(Arrays.asList("bag", "bag_dataType", "name", "name_dataType", "sound", "sound_dataType"),
                Arrays.asList(info.getString("keys").replaceAll("[\\[\\] ]", "").split(",")).stream().sorted().toList());
        assertEquals(10240, info.getInt("limitSize"));
    }

    @Test
    public void aWritePastTenMegabytesIsRefusedUntilCleared() throws Exception {
        RunningGame game = new RunningGame();
        // 10 * 1024 * 1024 = 10485760 characters, reported as a currentSize of 10240, the same
        // figure as limitSize.
        assertTrue(game.ok("setStorage", "{\"key\":\"big\",\"data\":\"" + "x".repeat(10 * 1024 * 1024) + "\"}"));
        assertEquals(10240, game.call("getStorageInfo", "{}").getInt("currentSize"));

        // Full storage refuses even a one-number write until clearStorage empties it.
        assertFalse(game.ok("setStorage", "{\"key\":\"small\",\"data\":1}"));
        assertTrue(game.ok("clearStorage", "{}"));
        assertTrue(game.ok("setStorage", "{\"key\":\"small\",\"data\":1}"));
        assertEquals("[small, small_dataType]", game.call("getStorageInfo", "{}").getString("keys"));
    }

    @Test
    public void eachUserHasItsOwnValues() throws Exception {
        RunningGame game = new RunningGame();
        // The guest id in use before logging in, kept so the guest's file can be found at the end.
        String guest = LoginManager.getUserId(game.activity);
        assertTrue(game.ok("setStorage", "{\"key\":\"level\",\"data\":3}"));

        LoginManager.saveLoginInfo(game.activity, new Gson().fromJson("{\"mem_id\":\"m-77\",\"user_token\":\"t-77\"}", LoginResultBean.class));
        // After the resume, the game is expected to use the member's storage, which has no level
        // yet.
        game.controller.pause().resume();
        assertEquals("undefined", game.call("getStorage", "{\"key\":\"level\"}").getString("dataType"));
        assertTrue(game.ok("setStorage", "{\"key\":\"level\",\"data\":9}"));
        game.close();

        // A new game, still logged in as the member, sees the member's 9, while the guest's file
        // for game 2001 still holds 3, stored as a string.
        assertEquals("9", new RunningGame().call("getStorage", "{\"key\":\"level\"}").getString("data"));
        assertTrue(FileUtil.readContent(StorageUtil.getGameDataFile(game.activity, "2001", guest)).contains("\"level\":\"3\""));
    }

    @Test
    public void aGuestAfterAMemberDoesNotShareItsValuesWithTheNextGuest() throws Exception {
        // A member is logged in before the game starts.
        LoginManager.saveLoginInfo(RuntimeEnvironment.getApplication(), new Gson().fromJson("{\"mem_id\":\"m-77\"}", LoginResultBean.class));
        RunningGame game = new RunningGame();
        // logged out: the device's own guest id again
        LoginManager.saveLoginInfo(game.activity, new Gson().fromJson("{\"mem_id\":\"\"}", LoginResultBean.class));
        game.controller.pause().resume();
        assertTrue(game.ok("setStorage", "{\"key\":\"level\",\"data\":3}"));

        // A different guest id is saved; the value stored under the previous guest must not be
        // visible to it.
        UserIdStore.saveUserId(game.activity, "0123456789abcdef0123456789abcdef");
        game.controller.pause().resume();
        assertEquals("undefined", game.call("getStorage", "{\"key\":\"level\"}").getString("dataType"));
    }

    @Test
    public void anEmptyDataFileIsAnEmptyStorage() throws Exception {
        // The data file for game 2001 and the current user is created empty before the game
        // starts; the game must read it as holding no values and still accept writes.
        File file = StorageUtil.getGameDataFile(RuntimeEnvironment.getApplication(), "2001", LoginManager.getUserId(RuntimeEnvironment.getApplication()));
        file.getParentFile().mkdirs();
        assertTrue(file.createNewFile());

        RunningGame game = new RunningGame();
        assertTrue(game.ok("setStorage", "{\"key\":\"level\",\"data\":3}"));
        assertEquals("3", game.call("getStorage", "{\"key\":\"level\"}").getString("data"));
    }
}
