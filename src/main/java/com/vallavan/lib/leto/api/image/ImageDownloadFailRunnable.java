/*
 * Delivers status 1 for getImageInfo when the image download fails in transport, running on the
 * handler it was posted to.
 */
package com.vallavan.lib.leto.api.image;

import com.vallavan.lib.leto.api.AbsModule;

public class ImageDownloadFailRunnable implements Runnable {
    public final ImageDownloadCallback downloadCallback;

    public ImageDownloadFailRunnable(ImageDownloadCallback downloadCallback) {
        this.downloadCallback = downloadCallback;
    }

    @Override
    public void run() {
        downloadCallback.callback.onResult(AbsModule.packageResultData(downloadCallback.apiName, 1, null));
    }
}
