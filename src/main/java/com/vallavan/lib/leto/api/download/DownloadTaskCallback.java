/*
 * Receives the result of one download request, streams the response body to the task's file, and
 * forwards each outcome to the manager's handler as a posted runnable. The handler gets a header
 * report before any body bytes are read. It then gets one progress report per chunk read, followed
 * by either a cancel or a complete report. A transport failure posts only a failure report. Byte
 * counts and progress are kept on the task info object, which this callback updates from the
 * thread that delivers the response.
 */
package com.vallavan.lib.leto.api.download;

import com.vallavan.lib.leto.trace.LetoTrace;
import com.pelnefen.game.base.util.IOUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadTaskCallback implements Callback {
    public final DownloadTaskManager manager;
    public final DownloadTaskInfo info;
    public final String filePath;

    public DownloadTaskCallback(DownloadTaskManager manager, DownloadTaskInfo info, String filePath) {
        this.manager = manager;
        this.info = info;
        this.filePath = filePath;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // Builds the error payload from the exception message, or a fixed text when no exception
        // is given. It posts the payload to the handler so listeners run there rather than on the
        // calling thread.
        JSONObject error = new JSONObject();
        try {
            error.put("exception", e != null ? e.getMessage() : "download onFailure");
        } catch (Exception ex) {
            LetoTrace.w("Page", "download failed, assemble exception message to json error!");
        }
        DownloadTaskManager.getHandler(manager).post(
                new DownloadFailureRunnable(this, error)
        );
    }

    @Override
    public void onResponse(Call call, Response response) {
        InputStream is = null;
        FileOutputStream fos = null;
        boolean failed = false;
        try {
            JSONObject headerJson = new JSONObject();
            JSONObject header = new JSONObject();
            try {
                // A header with several values becomes a JSON array and a single value a plain
                // string; a key with an empty value list is skipped. For example, two Set-Cookie
                // lines give an array of two strings.
                Map<String, List<String>> map = response.headers().toMultimap();
                for (String key : map.keySet()) {
                    List<String> values = map.get(key);
                    if (values.size() > 1) {
                        JSONArray valueArray = new JSONArray();
                        for (String value : values) {
                            valueArray.put(value);
                        }
                        header.put(key, valueArray);
                    } else if (values.size() > 0) {
                        header.put(key, values.get(0));
                    }
                }
                headerJson.put("header", header);
            } catch (Exception ex) {
                LetoTrace.w("Page", "download failed, assemble exception message to json error!");
            }

            // Headers are posted before the body is opened, so the header report reaches the
            // handler ahead of every progress report.
            DownloadTaskManager.getHandler(manager).post(new DownloadHeaderRunnable(this, headerJson));

            // The task's path goes through the app config's resolver before the file is opened.
            String newPath = DownloadTaskManager.getAppConfig(manager).resolveRealPath(DownloadTaskManager.getContext(manager), filePath);
            File file = new File(newPath);
            is = response.body().byteStream();
            fos = new FileOutputStream(file);

            // contentLength is -1 when the server sends no length; progress then stays at its
            // earlier value and the size check at the end cannot mark the task cancelled.
            info.totalBytesExpectedToWrite = response.body().contentLength();
            byte[] buf = new byte[4096];
            int len;
            while ((len = is.read(buf)) >= 0) {
                fos.write(buf, 0, len);
                info.totalBytesWritten += len;
                if (info.totalBytesExpectedToWrite > 0) {
                    // Whole-number percentage, e.g. 2048 of 4096 bytes written gives 100 * 0.5 =
                    // 50.
                    info.progress = (long) (100.0f * (info.totalBytesWritten * 1.0f / info.totalBytesExpectedToWrite));
                }
                JSONObject report = new JSONObject();
                try {
                    report.put("progress", info.progress);
                    report.put("totalBytesWritten", info.totalBytesWritten);
                    report.put("totalBytesExpectedToWrite", info.totalBytesExpectedToWrite);
                    report.put("taskId", info.taskId);
                } catch (Exception ex) {
                    LetoTrace.w("Page", "download failed, assemble exception message to json error!");
                }
                // One report is posted per chunk read, each chunk up to 4096 bytes, carrying the
                // running totals and the task id.
                DownloadTaskManager.getHandler(manager).post(new DownloadProgressRunnable(this, report));
            }
            fos.flush();
        } catch (IOException e) {
            // an unwritable file or an interrupted transfer ends as cancelled below
            failed = true;
        } finally {
            // Both streams are closed whether the copy finished or threw, before the outcome is
            // decided.
            IOUtil.closeAll(is, fos);
        }

        // A short body counts as cancelled even without an exception, e.g. 3000 of 4096 bytes
        // written; with an unknown length of -1 the size test never triggers.
        if (failed || info.totalBytesWritten < info.totalBytesExpectedToWrite) {
            JSONObject error = new JSONObject();
            try {
                error.put("errMsg", "下载任务取消");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            DownloadTaskManager.getHandler(manager).post(new DownloadCancelRunnable(this, error));
        } else {
            DownloadTaskManager.getHandler(manager).post(new DownloadCompleteRunnable(this, response.code()));
        }
    }
}
