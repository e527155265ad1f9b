package com.vallavan.lib.leto.api.download;

import org.json.JSONObject;

/** A download the network failed ends with its failure. */
public class DownloadFailureRunnable extends DownloadCompleteRunnable {

    public DownloadFailureRunnable(DownloadTaskCallback downloadCallback, JSONObject error) {
        super(downloadCallback, 1, error);
    }
}
