package com.vallavan.lib.leto.api.download;

import org.json.JSONException;
import org.json.JSONObject;

/** Tells the game how far a download has got (event onDownloadProgressUpdate, with its taskId). */
public class DownloadProgressRunnable implements Runnable {
    public final DownloadTaskCallback downloadCallback;
    public final String event;
    public final JSONObject data;

    public DownloadProgressRunnable(DownloadTaskCallback downloadCallback, JSONObject data) {
        this(downloadCallback, "onDownloadProgressUpdate", data);
    }

    protected DownloadProgressRunnable(DownloadTaskCallback downloadCallback, String event, JSONObject data) {
        this.downloadCallback = downloadCallback;
        this.event = event;
        this.data = data;
    }

    @Override
    public void run() {
        try {
            data.put("taskId", downloadCallback.info.taskId);
        } catch (JSONException ignore) { }
        DownloadTaskManager.getContainerOf(downloadCallback.manager).notifyServiceSubscribeHandler(event, data.toString(), 0);
    }
}
