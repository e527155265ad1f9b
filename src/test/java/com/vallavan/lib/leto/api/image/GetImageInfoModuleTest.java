/*
 * Checks getImageInfo on a file the game wrote and on an image from the shared test server, whose
 * image path serves the size given in its query. A 40 by 25 PNG is drawn with ImageIO and written
 * in base64. The remote call must also answer a local path that getImageInfo can read again.
 */
package com.vallavan.lib.leto.api.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.vallavan.lib.leto.api.GameApiTest;
import com.vallavan.lib.leto.api.RunningGame;

import org.json.JSONObject;
import org.junit.Test;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Base64;

import javax.imageio.ImageIO;

public class GetImageInfoModuleTest extends GameApiTest {

    @Test
    public void sizesOfALocalAndADownloadedImage() throws Exception {
        RunningGame game = new RunningGame();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(40, 25, BufferedImage.TYPE_INT_RGB), "png", png);
        assertTrue(game.ok("FileSystemManager_writeFile", "{\"filePath\":\"wdfile://pic.png\",\"encoding\":\"base64\",\"data\":\""
                + Base64.getEncoder().encodeToString(png.toByteArray()) + "\"}"));

        JSONObject local = game.call("getImageInfo", "{\"src\":\"wdfile://pic.png\"}");
        assertEquals("40x25", local.getInt("width") + "x" + local.getInt("height"));

        JSONObject remote = game.call("getImageInfo", "{\"src\":\"" + server.url() + "/files/image.png?w=64&h=48\"}");
        assertEquals("64x48 getImageInfo:ok", remote.getInt("width") + "x" + remote.getInt("height") + " " + remote.getString("errMsg"));
        // The path answered for the remote image must itself be readable as the same 64-wide
        // image.
        assertEquals(64, game.call("getImageInfo", "{\"src\":\"" + remote.getString("path") + "\"}").getInt("width"));
    }

    @Test
    public void anErrorPageIsNoImage() throws Exception {
        RunningGame game = new RunningGame();
        // A missing file on the shared server gives an error page, which must fail rather than
        // yield a size.
        assertEquals("getImageInfo:fail", game.call("getImageInfo", "{\"src\":\"" + server.url() + "/files/none.png\"}").getString("errMsg"));
    }
}
