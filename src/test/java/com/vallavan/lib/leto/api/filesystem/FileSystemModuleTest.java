package com.vallavan.lib.leto.api.filesystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.vallavan.lib.leto.api.GameApiTest;
import com.vallavan.lib.leto.api.RunningGame;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.Charset;
import java.util.Base64;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class FileSystemModuleTest extends GameApiTest {
    /**
     * Prefix of each file system call name and, as the last test checks, of each failure message.
     */
    private static final String FS = "FileSystemManager_";

    private RunningGame game;

    @Before
    public void openGame() throws Exception {
        game = new RunningGame();
    }

    private JSONObject call(String name, String params) throws Exception {
        return game.call(FS + name, params);
    }

    private boolean ok(String name, String params) throws Exception {
        return game.ok(FS + name, params);
    }

    private String read(String path, String encoding) throws Exception {
        // Gives the data field, so the result is the file's content as text in the requested
        // encoding.
        return call("readFile", "{\"filePath\":\"" + path + "\",\"encoding\":\"" + encoding + "\"}").getString("data");
    }

    @Test
    public void filesAreWrittenAppendedAndReadInEachEncoding() throws Exception {
        assertTrue(ok("writeFile", "{\"filePath\":\"wdfile://note.txt\",\"data\":\"你好\",\"encoding\":\"utf8\"}"));
        // No encoding is given, and the appended bytes read back as 41 42, the UTF-8 of AB.
        assertTrue(ok("appendFile", "{\"filePath\":\"wdfile://note.txt\",\"data\":\"AB\"}"));
        assertEquals("你好AB", read("wdfile://note.txt", "utf8"));
        // 你好 is the six UTF-8 bytes e4 bd a0 e5 a5 bd, followed by 41 42; the base64 line below
        // encodes those same eight bytes.
        assertEquals("e4bda0e5a5bd4142", read("wdfile://note.txt", "hex"));
        assertEquals("5L2g5aW9QUI=", read("wdfile://note.txt", "base64"));

        // AP8= decodes to the two bytes 00 and ff, which are not valid UTF-8 text.
        assertTrue(ok("writeFile", "{\"filePath\":\"wdfile://bytes.bin\",\"data\":\"AP8=\",\"encoding\":\"base64\"}"));
        assertEquals("00ff", read("wdfile://bytes.bin", "hex"));
        // Without an encoding, the bytes come back base64-encoded with the base64 flag set.
        JSONObject raw = call("readFile", "{\"filePath\":\"wdfile://bytes.bin\"}");
        assertEquals("AP8=", raw.getString("data"));
        assertTrue(raw.getBoolean("base64"));
        // ucs2 writes each character as two little-endian bytes, so A becomes 41 00.
        assertTrue(ok("writeFile", "{\"filePath\":\"wdfile://wide.txt\",\"data\":\"A\",\"encoding\":\"ucs2\"}"));
        assertEquals("4100", read("wdfile://wide.txt", "hex"));
    }

    @Test
    public void directoriesAreMadeListedStatedAndRemoved() throws Exception {
        // recursive lets the missing parent folder save be created as well.
        assertTrue(ok("mkdir", "{\"dirPath\":\"wdfile://save/slot1\",\"recursive\":true}"));
        assertTrue(ok("writeFile", "{\"filePath\":\"wdfile://save/slot1/a.json\",\"data\":\"{}\"}"));
        assertTrue(ok("access", "{\"path\":\"wdfile://save/slot1/a.json\"}"));
        // readdir lists only direct children, so a.json inside slot1 does not appear.
        assertEquals("[\"slot1\"]", call("readdir", "{\"dirPath\":\"wdfile://save\"}").getJSONArray("files").toString());

        // A recursive stat answers a map keyed by path relative to the given folder, with entries
        // for both the subfolder and the file inside it.
        JSONObject stats = call("stat", "{\"path\":\"wdfile://save\",\"recursive\":true}").getJSONObject("stats");
        // Folder and file entries carry different mode values, asserted here and for the file
        // below; a.json holds the two bytes {}.
        assertEquals(262144, stats.getJSONObject("slot1").getInt("mode"));
        assertEquals(2, stats.getJSONObject("slot1/a.json").getInt("size"));
        assertEquals(1048576, call("stat", "{\"path\":\"wdfile://save/slot1/a.json\"}").getJSONObject("stats").getInt("mode"));

        assertTrue(ok("rmdir", "{\"dirPath\":\"wdfile://save\",\"recursive\":true}"));
        // A recursive rmdir removes the folder together with everything in it.
        assertFalse(ok("access", "{\"path\":\"wdfile://save\"}"));
    }

    @Test
    public void filesAreCopiedRenamedAndUnlinked() throws Exception {
        assertTrue(ok("writeFile", "{\"filePath\":\"wdfile://a.txt\",\"data\":\"abc\"}"));
        assertTrue(ok("copyFile", "{\"srcPath\":\"wdfile://a.txt\",\"destPath\":\"wdfile://b.txt\"}"));
        assertTrue(ok("rename", "{\"oldPath\":\"wdfile://b.txt\",\"newPath\":\"wdfile://c.txt\"}"));
        // Renaming b.txt gives c.txt the three bytes of a.txt and leaves no b.txt behind.
        assertEquals(3, call("getFileInfo", "{\"filePath\":\"wdfile://c.txt\"}").getInt("size"));
        assertFalse(ok("access", "{\"path\":\"wdfile://b.txt\"}"));
        assertTrue(ok("unlink", "{\"filePath\":\"wdfile://a.txt\"}"));
        // After a.txt is unlinked, the root lists c.txt alone.
        assertEquals("[\"c.txt\"]", call("readdir", "{\"dirPath\":\"wdfile://\"}").getJSONArray("files").toString());
    }

    @Test
    public void tempFilesAreSavedListedAndRemoved() throws Exception {
        assertTrue(ok("writeFile", "{\"filePath\":\"wdfile://tmp_shot.png\",\"data\":\"png\"}"));
        // Written under a tmp_ name and then saved to shot.png, which must be the first saved
        // entry, holding the three bytes png.
        assertTrue(ok("saveFile", "{\"tempFilePath\":\"wdfile://tmp_shot.png\",\"filePath\":\"wdfile://shot.png\"}"));

        JSONObject saved = call("getSavedFileList", "{}").getJSONArray("fileList").getJSONObject(0);
        assertEquals("wdfile://shot.png", saved.getString("filePath"));
        assertEquals(3, saved.getInt("size"));
        String url = call("resolveUrlSync", "{\"filePath\":\"wdfile://shot.png\"}").getString("url");
        assertEquals("png", new String(java.nio.file.Files.readAllBytes(new File(url.substring("file://".length())).toPath())));

        assertTrue(ok("removeSavedFile", "{\"filePath\":\"wdfile://shot.png\"}"));
        // After removal, the saved list is empty.
        assertEquals(0, call("getSavedFileList", "{}").getJSONArray("fileList").length());
    }

    @Test
    public void aZipIsUnpackedIntoTheGamesFolder() throws Exception {
        // Built in memory: ZipOutputStream with GBK writes entry names in that charset, so the
        // ASCII name reads the same either way while the Chinese one only survives unzip if it is
        // decoded as GBK; the contents are UTF-8 and read back as utf8.
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        // one name in GBK, as zips made on Chinese Windows have them
        try (ZipOutputStream out = new ZipOutputStream(zip, Charset.forName("GBK"))) {
            out.putNextEntry(new ZipEntry("level/1.txt"));
            out.write("第一关".getBytes("UTF-8"));
            out.putNextEntry(new ZipEntry("说明.txt"));
            out.write("ok".getBytes("UTF-8"));
        }
        assertTrue(ok("writeFile", "{\"filePath\":\"wdfile://pack.zip\",\"data\":\"" + Base64.getEncoder().encodeToString(zip.toByteArray()) + "\",\"encoding\":\"base64\"}"));
        // The target folder is made before unzipping; the entry level/1.txt then lands in a level
        // subfolder inside it.
        assertTrue(ok("mkdir", "{\"dirPath\":\"wdfile://pack\"}"));

        assertTrue(ok("unzip", "{\"zipFilePath\":\"wdfile://pack.zip\",\"targetPath\":\"wdfile://pack\"}"));
        assertEquals("第一关", read("wdfile://pack/level/1.txt", "utf8"));
        assertEquals("ok", read("wdfile://pack/说明.txt", "utf8"));
    }

    @Test
    public void missingFilesAndBadPathsFail() throws Exception {
        assertTrue(ok("mkdir", "{\"dirPath\":\"wdfile://full\"}"));
        assertTrue(ok("writeFile", "{\"filePath\":\"wdfile://full/f.txt\",\"data\":\"x\"}"));
        // Each pair is a call with input it cannot handle: missing files, empty paths, the
        // unsupported gbk encoding, mkdir with a missing parent or an existing folder, readdir on
        // a file, rmdir of a non-empty folder without recursive, unlink of a folder, and saveFile
        // of a missing temp file.
        String[][] calls = {
                {"readFile", "{\"filePath\":\"wdfile://none.txt\"}"},
                {"readFile", "{\"filePath\":\"\"}"},
                {"writeFile", "{\"filePath\":\"wdfile://w.txt\",\"data\":\"x\",\"encoding\":\"gbk\"}"},
                {"appendFile", "{\"filePath\":\"wdfile://none.txt\",\"data\":\"x\"}"},
                {"access", "{\"path\":\"wdfile://none.txt\"}"},
                {"stat", "{\"path\":\"wdfile://none.txt\"}"},
                {"mkdir", "{\"dirPath\":\"wdfile://no/such\"}"},
                {"mkdir", "{\"dirPath\":\"wdfile://full\"}"},
                {"readdir", "{\"dirPath\":\"wdfile://full/f.txt\"}"},
                {"rmdir", "{\"dirPath\":\"wdfile://full\"}"},
                {"rename", "{\"oldPath\":\"wdfile://none.txt\",\"newPath\":\"wdfile://n.txt\"}"},
                {"copyFile", "{\"srcPath\":\"wdfile://none.txt\",\"destPath\":\"wdfile://n.txt\"}"},
                {"unlink", "{\"filePath\":\"wdfile://full\"}"},
                {"getFileInfo", "{\"filePath\":\"wdfile://none.txt\"}"},
                {"saveFile", "{\"tempFilePath\":\"wdfile://tmp_none.png\"}"},
                {"removeSavedFile", "{\"filePath\":\"wdfile://none.txt\"}"},
                {"unzip", "{\"zipFilePath\":\"wdfile://none.zip\",\"targetPath\":\"wdfile://full\"}"},
                {"resolveUrlSync", "{\"filePath\":\"\"}"}};
        for (String[] c : calls) {
            // The pair is the assertion message, so a failing case names itself; each call must
            // fail with its own full name in errMsg.
            assertTrue(c[0] + " " + c[1], call(c[0], c[1]).getString("errMsg").startsWith(FS + c[0] + ":fail"));
        }
    }
}
