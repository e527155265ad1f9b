/*
 * Finishes a network getImageInfo call on the handler by measuring the saved image. An empty path
 * or an undecodable file yields status 1. Otherwise width, height and the local saved path are
 * returned with status 0.
 */
package com.vallavan.lib.leto.api.image;

import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.vallavan.lib.leto.api.AbsModule;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageDownloadSuccessRunnable implements Runnable {
    public final ImageDownloadCallback downloadCallback;
    public final String path;

    public ImageDownloadSuccessRunnable(ImageDownloadCallback downloadCallback, String path) {
        this.downloadCallback = downloadCallback;
        this.path = path;
    }

    @Override
    public void run() {
        if (TextUtils.isEmpty(path)) {
            downloadCallback.callback.onResult(AbsModule.packageResultData(downloadCallback.apiName, 1, null));
        } else {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Only bounds are decoded, so no pixel memory is allocated; outWidth stays
            // non-positive when the file is not an image.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            if (options.outWidth <= 0) {
                downloadCallback.callback.onResult(AbsModule.packageResultData(downloadCallback.apiName, 1, null));
                return;
            }

            JSONObject data = new JSONObject();
            try {
                data.put("width", options.outWidth);
                data.put("height", options.outHeight);
                data.put("path", path);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            downloadCallback.callback.onResult(AbsModule.packageResultData(downloadCallback.apiName, 0, data));
        }
    }
}
