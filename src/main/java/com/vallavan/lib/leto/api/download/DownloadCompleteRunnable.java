package com.vallavan.lib.leto.api.download;

import com.vallavan.lib.leto.api.AbsModule;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/** Ends a download: the game hears how (done: the file and the status code) and the task leaves the queue. */
public class DownloadCompleteRunnable implements Runnable {
    public final DownloadTaskCallback downloadCallback;
    public final int status;
    public final JSONObject data;

    public DownloadCompleteRunnable(DownloadTaskCallback downloadCallback, int statusCode) {
        this(downloadCallback, 0, result(downloadCallback.filePath, statusCode));
    }

    protected DownloadCompleteRunnable(DownloadTaskCallback downloadCallback, int status, JSONObject data) {
        this.downloadCallback = downloadCallback;
        this.status = status;
        this.data = data;
    }

    private static JSONObject result(String filePath, int statusCode) {
        Map<String, Object> result = new HashMap<>();
        result.put("filePath", filePath);
        result.put("statusCode", statusCode);
        return new JSONObject(result);
    }

    @Override
    public void run() {
        downloadCallback.info.callback.onResult(AbsModule.packageResultData("downloadFile", status, data));
        DownloadTaskManager.removeTaskOf(downloadCallback.manager, downloadCallback.info.taskId);
    }
}
