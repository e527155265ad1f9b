package com.vallavan.lib.leto.api.download;

import org.json.JSONObject;

/** A download cut short (aborted, or the file could not be written) ends as cancelled. */
public class DownloadCancelRunnable extends DownloadFailureRunnable {

    public DownloadCancelRunnable(DownloadTaskCallback downloadCallback, JSONObject error) {
        super(downloadCallback, error);
    }
}
