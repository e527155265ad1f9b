package com.vallavan.lib.leto.api.download;

import org.json.JSONObject;

/** Tells the game a download's response headers (event onDownloadHeadersReceived {header, taskId}). */
public class DownloadHeaderRunnable extends DownloadProgressRunnable {

    public DownloadHeaderRunnable(DownloadTaskCallback downloadCallback, JSONObject header) {
        super(downloadCallback, "onDownloadHeadersReceived", header);
    }
}
