/*
 * Checks that checkVersion reports no update, that no update can be applied, and that a named
 * subpackage loads with an empty list of scripts.
 */
package com.vallavan.lib.leto.api.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.vallavan.lib.leto.api.ApiDispatcher;
import com.vallavan.lib.leto.api.GameApiTest;
import com.vallavan.lib.leto.api.RunningGame;

import org.junit.Test;

public class UpdateModuleTest extends GameApiTest {

    @Test
    public void checkVersionTellsOfNoUpdateAndNoneCanBeApplied() throws Exception {
        // checkVersion answers with an onEvent line, so it is invoked on the bridge directly and
        // the main looper is idled until the event has been evaluated.
        RunningGame game = new RunningGame();
        ((ApiDispatcher) shadowOf(game.webView).getJavascriptInterface(ApiDispatcher.NAME)).invoke("checkVersion", "{}", "1");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("leto.onEvent(\"onAppCheckForUpdate\",\"{\\\"hasUpdate\\\":false}\")", shadowOf(game.webView).getLastEvaluatedJavascript());
        assertFalse(game.ok("applyVersionUpdate", "{}"));
    }

    @Test
    public void aSubpackageLoadsWithNoScripts() throws Exception {
        RunningGame game = new RunningGame();

        // toString compares the whole answer, key order included; without a name, loadSubpackage
        // fails.
        assertEquals("{\"scripts\":[],\"errMsg\":\"loadSubpackage:ok\"}", game.call("loadSubpackage", "{\"name\":\"stage2\"}").toString());
        assertFalse(game.ok("loadSubpackage", "{}"));
    }
}
