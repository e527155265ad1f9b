/*
 * Drives the network API of a running game through the WebView's JavaScript bridge and checks
 * downloads, requests, uploads and sockets against two local servers. The first is the shared
 * server from GameApiTest, which serves sized images and echoes requests. The second is a per-test
 * MockWebServer whose queued responses hold, cut or upgrade a connection. send posts a call to the
 * bridge with a fresh id, then page runs the main looper task by task, recording each script the
 * game evaluates, until the wanted onResult or onEvent line appears. data pulls that line's JSON
 * payload out; because scripts only grows during a test, page finds the earliest match and
 * lastEvent the latest.
 */
package com.vallavan.lib.leto.api.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Base64;

import com.vallavan.lib.leto.api.ApiDispatcher;
import com.vallavan.lib.leto.api.GameApiTest;
import com.vallavan.lib.leto.api.RunningGame;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.SocketPolicy;
import okio.ByteString;

public class NetModulesTest extends GameApiTest {
    /** A socket server, and a server that never answers (for aborts); one for each test, so no answer or held call is left to the next. */
    private MockWebServer mock;
    /**
     * Every script the WebView was told to evaluate in this test, oldest first; JUnit builds a new
     * instance per test, so it starts empty each time.
     */
    private final List<String> scripts = new ArrayList<>();
    private RunningGame game;
    /**
     * Counter behind the call ids n1, n2 and so on; it is never reset within a test, so each id
     * matches exactly one call's result line.
     */
    private int lastId;

    @Before
    public void startMock() throws Exception {
        // A fresh server per test; MockWebServer hands out enqueued responses in the order
        // requests arrive, which the abort and upload tests rely on.
        mock = new MockWebServer();
        mock.start();
    }

    @After
    public void stopMock() throws Exception {
        // JUnit runs this even when the test failed, so the port is released each time.
        mock.shutdown();
    }

    @Before
    public void openGame() throws Exception {
        // Each test gets its own running game; this setup is independent of startMock, so their
        // relative order does not matter.
        game = new RunningGame();
    }

    /** Calls the API as the page does; gives the call's id. */
    private String send(String name, String params) {
        // Example: the third send in a test uses id n3, which page later matches in a line
        // starting leto.onResult("n3",.
        String id = "n" + (++lastId);
        ((ApiDispatcher) shadowOf(game.webView).getJavascriptInterface(ApiDispatcher.NAME)).invoke(name, params, id);
        return id;
    }

    private JSONObject call(String name, String params) throws Exception {
        // Blocks until the result line for this call's id arrives, so calls finish in the order
        // the test makes them.
        return page("leto.onResult", send(name, params));
    }

    /** Runs the main looper a task at a time, keeping each script the page is given, until one is function(first, data); gives the data. */
    private JSONObject page(String function, String first) throws Exception {
        // JSONObject.quote wraps the first argument in double quotes, matching how it appears in
        // the evaluated script, for example leto.onEvent("onDownloadTaskDone",.
        String prefix = function + "(" + JSONObject.quote(first) + ",";
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // At most 300 rounds with a 10 ms sleep each, so a line that never comes fails after
        // roughly three seconds plus the time spent running tasks.
        for (int i = 0; i < 300; i++) {
            // Scans oldest first, so with several matching lines the earliest one wins; lines
            // recorded while draining below are only checked on the next round.
            for (String script : scripts) {
                if (script.startsWith(prefix)) {
                    return data(script);
                }
            }
            // Runs one task at a time because each task may evaluate a script and the shadow keeps
            // only the last one; draining everything at once would lose the scripts in between.
            while (!looper.isIdle()) {
                looper.runOneTask();
                String last = shadowOf(game.webView).getLastEvaluatedJavascript();
                // Compares by reference: after a task that evaluated nothing, the same string
                // object is returned again and is not added twice, while a later script with equal
                // text arrives as a distinct object and is still kept.
                if (last != null && (scripts.isEmpty() || last != scripts.get(scripts.size() - 1))) {
                    scripts.add(last);
                }
            }
            // Gives network work on other threads time to post its results back to the main
            // looper.
            Thread.sleep(10);
        }
        throw new AssertionError("no " + prefix);
    }

    /** The data of the last event of that name the page got. */
    private JSONObject lastEvent(String event) throws Exception {
        // Waits until at least one such event exists; this also ensures the backward scan below
        // finds a match and ends.
        page("leto.onEvent", event);
        // Scans from the newest script back, so repeated events such as progress updates give
        // their final values.
        for (int i = scripts.size() - 1; ; i--) {
            if (scripts.get(i).startsWith("leto.onEvent(" + JSONObject.quote(event) + ",")) {
                return data(scripts.get(i));
            }
        }
    }

    private static JSONObject data(String script) throws Exception {
        // Example: leto.onResult("n1","{\"errMsg\":\"x\"}") becomes the array
        // ["n1","{\"errMsg\":\"x\"}"]; element 1 is the payload string, parsed into an object.
        return new JSONObject(new JSONArray("[" + script.substring(script.indexOf('(') + 1, script.length() - 1) + "]").getString(1));
    }

    @Test
    public void downloadSavesTheFileWhereTheGameAsksWithItsEvents() throws Exception {
        // The shared server's image path is expected to yield an image of the size in its query,
        // 64 by 48 here, which getImageInfo on the saved file checks at the end.
        JSONObject done = call("DownloadTask_create", "{\"taskId\":1,\"url\":\"" + server.url() + "/files/image.png?w=64&h=48\","
                + "\"header\":{\"X-Game\":\"2001\"},\"filePath\":\"wdfile://pic.png\"}");

        assertEquals("downloadFile:ok 200 wdfile://pic.png", done.getString("errMsg") + " " + done.getInt("statusCode") + " " + done.getString("filePath"));
        assertEquals("2001", server.last("/files/image.png").header("X-Game"));
        // page returns the earliest headers event, which carries the response's content-type.
        assertEquals("image/png", page("leto.onEvent", "onDownloadHeadersReceived").getJSONObject("header").getString("content-type"));
        // The last progress update must show a complete download: 100 percent, with every expected
        // byte written.
        JSONObject progress = lastEvent("onDownloadProgressUpdate");
        assertEquals(100, progress.getInt("progress"));
        assertEquals(progress.getLong("totalBytesExpectedToWrite"), progress.getLong("totalBytesWritten"));
        assertEquals(1, page("leto.onEvent", "onDownloadTaskDone").getInt("taskId"));
        JSONObject image = call("getImageInfo", "{\"src\":\"wdfile://pic.png\"}");
        assertEquals("64x48", image.getInt("width") + "x" + image.getInt("height"));
    }

    @Test
    public void failedDownloadsReportTheirFailureAndTheQueueGoesOn() throws Exception {
        // An empty url fails at once, yet the done event must still fire so that nothing waits on
        // this task.
        assertEquals("downloadFile:fail", call("DownloadTask_create", "{\"taskId\":2,\"url\":\"\"}").getString("errMsg"));
        assertEquals(2, page("leto.onEvent", "onDownloadTaskDone").getInt("taskId"));
        // Port 1 on the loopback address is not expected to accept the connection; the exception
        // field becomes the assertion message if the check fails.
        JSONObject refused = call("DownloadTask_create", "{\"taskId\":3,\"url\":\"http://127.0.0.1:1/a.png\"}");
        assertTrue(refused.getString("exception"), refused.getString("errMsg").startsWith("downloadFile:fail"));

        // With no filePath, the file lands under a generated tmp_ name ending in digits and the
        // url's .png extension, and this download still runs after the two failures.
        JSONObject done = call("DownloadTask_create", "{\"taskId\":4,\"url\":\"" + server.url() + "/files/image.png?w=8&h=8\"}");
        assertEquals("downloadFile:ok", done.getString("errMsg"));
        assertTrue(done.getString("filePath"), done.getString("filePath").matches("wdfile://tmp_\\d+\\.png"));
        assertEquals(8, call("getImageInfo", "{\"src\":\"" + done.getString("filePath") + "\"}").getInt("width"));
    }

    @Test
    public void aDownloadWithoutALengthKeepsItsProgressInRangeAndFailsWhenCut() throws Exception {
        // Chunked encoding sends the ten bytes in pieces of four with no Content-Length, so the
        // total is unknown and the reported percentage must stay between 0 and 100.
        mock.enqueue(new MockResponse().setChunkedBody("0123456789", 4));
        assertEquals("downloadFile:ok", call("DownloadTask_create", "{\"taskId\":7,\"url\":\"" + mock.url("/level.txt") + "\"}").getString("errMsg"));
        long progress = lastEvent("onDownloadProgressUpdate").getLong("progress");
        assertTrue(String.valueOf(progress), progress >= 0 && progress <= 100);

        // Same body, but the server drops the connection mid-body; this must end as a failed
        // download carrying the exact message asserted.
        mock.enqueue(new MockResponse().setChunkedBody("0123456789", 4).setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY));
        assertEquals("downloadFile:fail 下载任务取消", call("DownloadTask_create", "{\"taskId\":8,\"url\":\"" + mock.url("/level.txt") + "\"}").getString("errMsg"));
    }

    @Test
    public void abortStopsADownloadAndARequest() throws Exception {
        // NO_RESPONSE makes the server read each request and never answer, holding both calls open
        // until they are aborted.
        mock.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.NO_RESPONSE));
        mock.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.NO_RESPONSE));
        // Uses send rather than call because these results only come after the aborts, so waiting
        // for them here would time out.
        String download = send("DownloadTask_create", "{\"taskId\":5,\"url\":\"" + mock.url("/big.zip") + "\"}");
        String request = send("RequestTask_create", "{\"taskId\":6,\"url\":\"" + mock.url("/slow") + "\"}");
        // Dispatches the two calls queued on the main looper so they start their requests.
        shadowOf(Looper.getMainLooper()).idle();
        // Waits up to five seconds per request until each has reached the server, so the aborts
        // below hit calls in flight rather than calls not yet started.
        mock.takeRequest(5, TimeUnit.SECONDS);
        mock.takeRequest(5, TimeUnit.SECONDS);

        assertEquals("DownloadTask_abort:ok", call("DownloadTask_abort", "{\"taskId\":5}").getString("errMsg"));
        assertEquals("RequestTask_abort:ok", call("RequestTask_abort", "{\"taskId\":6}").getString("errMsg"));
        // An aborted download still answers its original call with a failure and still sends its
        // done event.
        assertEquals("downloadFile:fail", page("leto.onResult", download).getString("errMsg"));
        assertEquals(5, page("leto.onEvent", "onDownloadTaskDone").getInt("taskId"));
        assertTrue(page("leto.onResult", request).getString("errMsg").startsWith("request:fail"));
    }

    @Test
    public void requestSendsWhatTheGameDescribesAndAnswersStatusHeaderAndData() throws Exception {
        // For a GET, the data object is expected in the query string, which the echo reports back
        // as query.level.
        JSONObject got = call("RequestTask_create", "{\"taskId\":1,\"url\":\"" + server.url() + "/net/echo\",\"method\":\"GET\","
                + "\"header\":{\"X-Game\":\"2001\"},\"data\":{\"level\":\"3\"}}");
        assertEquals("request:ok 200", got.getString("errMsg") + " " + got.getInt("statusCode"));
        // JSONObject keys are case-sensitive, so the answer must carry the header under exactly
        // the key Content-type.
        assertEquals("application/json; charset=utf-8", got.getJSONObject("header").getString("Content-type"));
        assertEquals("GET 3", new JSONObject(got.getString("data")).getString("method") + " " + new JSONObject(got.getString("data")).getJSONObject("query").getString("level"));
        assertEquals("2001", server.last("/net/echo").header("X-Game"));

        // A lowercase method must go out as POST, with the JSON data as the raw body and the
        // game's content type.
        JSONObject posted = new JSONObject(call("RequestTask_create", "{\"taskId\":2,\"url\":\"" + server.url() + "/net/echo\",\"method\":\"post\","
                + "\"header\":{\"content-type\":\"application/json\"},\"data\":{\"score\":5}}").getString("data"));
        assertEquals("POST {\"score\":5} application/json", posted.getString("method") + " " + posted.getString("body") + " " + posted.getString("contentType"));

        // With responseType arraybuffer, the bytes come back base64-encoded and flagged as such;
        // bytes 1 to 3 of a PNG file are the ASCII letters PNG.
        JSONObject binary = call("RequestTask_create", "{\"taskId\":3,\"url\":\"" + server.url() + "/files/image.png?w=2&h=2\",\"responseType\":\"arraybuffer\"}");
        assertTrue(binary.getBoolean("base64"));
        assertEquals("PNG", new String(Base64.decode(binary.getString("data"), Base64.DEFAULT), 1, 3, "US-ASCII"));
    }

    @Test
    public void socketSendsTextAndBinaryAndClosesWithCodeAndReason() throws Exception {
        // The listener runs on the server's threads, so the record is a synchronized list.
        final List<String> heard = Collections.synchronizedList(new ArrayList<>());
        // The single queued response upgrades the connection and records each frame the game
        // sends.
        mock.enqueue(new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onMessage(WebSocket webSocket, String text) {
                heard.add("text " + text);
            }

            @Override
            public void onMessage(WebSocket webSocket, ByteString bytes) {
                heard.add("bytes " + bytes.utf8());
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                heard.add("close " + code + " " + reason);
                // Echoing the close completes the WebSocket closing handshake so the game's side
                // also sees the socket closed.
                webSocket.close(code, reason);
            }
        }));
        // Built from the mock's port; the same url then identifies the socket in each SocketTask
        // call.
        String url = "ws://127.0.0.1:" + mock.getPort() + "/socket";
        assertEquals("connectSocket:ok", call("connectSocket", "{\"url\":\"" + url + "\"}").getString("errMsg"));
        assertEquals("SocketTask_send:ok", call("SocketTask_send", "{\"url\":\"" + url + "\",\"data\":\"你好\"}").getString("errMsg"));
        // With base64 true the data is sent decoded, as a binary frame, which the listener records
        // as bytes.
        call("SocketTask_send", "{\"url\":\"" + url + "\",\"base64\":true,\"data\":\"" + Base64.encodeToString("得分 7".getBytes("UTF-8"), Base64.NO_WRAP) + "\"}");
        assertEquals("SocketTask_close:ok", call("SocketTask_close", "{\"url\":\"" + url + "\",\"code\":4000,\"reason\":\"游戏结束\"}").getString("errMsg"));
        // Frames arrive on another thread after the calls return, so the test waits until all
        // three are recorded.
        RunningGame.await(() -> heard.size() == 3 ? heard : null);
        assertEquals("[text 你好, bytes 得分 7, close 4000 游戏结束]", heard.toString());

        // A url that cannot be parsed must fail the connect call.
        assertTrue(call("connectSocket", "{\"url\":\"no such url\"}").getString("errMsg").startsWith("connectSocket:fail"));
    }

    @Test
    public void uploadPostsTheGamesFileAsAFormWithItsEvents() throws Exception {
        // The upload reads a file that the game first writes through the file system API.
        assertEquals("FileSystemManager_writeFile:ok", call("FileSystemManager_writeFile", "{\"filePath\":\"wdfile://save.txt\",\"data\":\"存档 12\",\"encoding\":\"utf8\"}").getString("errMsg"));

        JSONObject done = call("UploadTask_create", "{\"taskId\":1,\"url\":\"" + server.url() + "/net/echo\",\"filePath\":\"wdfile://save.txt\","
                + "\"name\":\"file\",\"header\":{\"X-Game\":\"2001\"},\"formData\":{\"level\":\"3\"}}");
        // A successful upload is expected to answer an errMsg of just ok.
        assertEquals("ok 200", done.getString("errMsg") + " " + done.getInt("statusCode"));
        assertTrue(new JSONObject(done.getString("data")).getString("contentType").startsWith("multipart/form-data"));
        String form = server.last("/net/echo").body();
        // (?s) lets .* cross lines; the level field must come before the file part, and each value
        // sits on its own line between CRLFs.
        assertTrue(form, form.matches("(?s).*name=\"level\".*\\r\\n3\\r\\n.*name=\"file\"; filename=\"save.txt\".*\\r\\n存档 12\\r\\n.*"));
        assertEquals("2001", server.last("/net/echo").header("X-Game"));
        assertEquals(100, lastEvent("onUploadProgressUpdate").getInt("progress"));
        assertEquals(1, page("leto.onEvent", "onUploadTaskDone").getInt("taskId"));
    }

    @Test
    public void anUploadWhoseAnswerIsCutFailsAndLeavesTheQueue() throws Exception {
        assertTrue(game.ok("FileSystemManager_writeFile", "{\"filePath\":\"wdfile://a.txt\",\"data\":\"a\",\"encoding\":\"utf8\"}"));
        // The whole answer is queued, but the connection drops during its body.
        mock.enqueue(new MockResponse().setBody("0123456789").setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY));

        assertEquals("uploadFile:fail", call("UploadTask_create", "{\"taskId\":1,\"url\":\"" + mock.url("/up") + "\",\"filePath\":\"wdfile://a.txt\",\"name\":\"f\"}").getString("errMsg"));
        // The done event must still fire for the failed task.
        assertEquals(1, page("leto.onEvent", "onUploadTaskDone").getInt("taskId"));
    }

    @Test
    public void abortingARunningUploadStartsTheWaitingOne() throws Exception {
        assertTrue(game.ok("FileSystemManager_writeFile", "{\"filePath\":\"wdfile://upload/queued.txt\",\"data\":\"排队 84\",\"encoding\":\"utf8\"}"));
        // Tasks 81 to 83 each get a held response; the test expects them to occupy the running
        // uploads, so task 84 waits.
        for (int id = 81; id <= 83; id++) {
            mock.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.NO_RESPONSE));
            send("UploadTask_create", "{\"taskId\":" + id + ",\"url\":\"" + mock.url("/held") + "\",\"filePath\":\"wdfile://upload/queued.txt\",\"name\":\"f\"}");
        }
        // Goes to the shared server, so it can finish as soon as it is allowed to start.
        String waiting = send("UploadTask_create", "{\"taskId\":84,\"url\":\"" + server.url() + "/net/echo?n=84\",\"filePath\":\"wdfile://upload/queued.txt\",\"name\":\"f\"}");
        shadowOf(Looper.getMainLooper()).idle();
        // Confirms all three held uploads reached the mock before one is aborted.
        for (int i = 0; i < 3; i++) {
            mock.takeRequest(5, TimeUnit.SECONDS);
        }

        assertEquals("UploadTask_abort:ok", call("UploadTask_abort", "{\"taskId\":81}").getString("errMsg"));
        // Aborting 81 must let 84 run; its echoed query n and its body confirm that the waiting
        // upload is the one that finished.
        JSONObject next = page("leto.onResult", waiting);
        assertEquals("ok 84", next.getString("errMsg") + " " + new JSONObject(next.getString("data")).getJSONObject("query").getString("n"));
        assertTrue(server.last("/net/echo").body().contains("排队 84"));
    }

    @Test
    public void uploadsThatCannotStartLeaveTheQueue() throws Exception {
        // With no filePath each of the three fails; if failed tasks kept their place, they would
        // block the uploads below.
        for (int i = 1; i <= 3; i++) {
            assertEquals("uploadFile:fail", call("UploadTask_create", "{\"taskId\":" + i + ",\"url\":\"" + server.url() + "/net/echo\"}").getString("errMsg"));
        }
        // A filePath that does not exist fails the same way.
        assertEquals("uploadFile:fail", call("UploadTask_create", "{\"taskId\":4,\"url\":\"" + server.url() + "/net/echo?n=missing\",\"filePath\":\"wdfile://up/gone.txt\",\"name\":\"card\"}").getString("errMsg"));
        assertTrue(game.ok("FileSystemManager_writeFile", "{\"filePath\":\"wdfile://a.txt\",\"data\":\"a\",\"encoding\":\"utf8\"}"));
        JSONObject next = call("UploadTask_create", "{\"taskId\":5,\"url\":\"" + server.url() + "/net/echo?n=next\",\"filePath\":\"wdfile://a.txt\",\"name\":\"f\"}");
        assertEquals("ok next", next.getString("errMsg") + " " + new JSONObject(next.getString("data")).getJSONObject("query").getString("n"));
        assertTrue(server.last("/net/echo").body().contains("filename=\"a.txt\""));

        // After closing, a new game must still start; the shared server's record is cleared first,
        // so the info request checked is the new game's, and it must be a POST.
        game.close();
        server.received.clear();
        new RunningGame();
        assertEquals("POST", server.last("/api/game/info").method);
    }
}
