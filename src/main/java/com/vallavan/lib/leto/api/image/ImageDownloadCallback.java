/*
 * Saves a downloaded image to the module's temp directory. It then posts
 * ImageDownloadSuccessRunnable to the handler with the saved path, or with null if writing failed.
 * A transport failure posts ImageDownloadFailRunnable instead. A response that is unsuccessful or
 * has no body reports status 1 directly through the module.
 */
package com.vallavan.lib.leto.api.image;

import com.vallavan.lib.leto.interfaces.IApiCallback;
import com.pelnefen.game.base.util.IOUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class ImageDownloadCallback implements Callback {
    public final GetImageInfoModule module;
    public final IApiCallback callback;
    public final String apiName;

    public ImageDownloadCallback(GetImageInfoModule module, IApiCallback callback, String apiName) {
        this.module = module;
        this.callback = callback;
        this.apiName = apiName;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        GetImageInfoModule.getMainHandler().post(new ImageDownloadFailRunnable(this));
    }

    @Override
    public void onResponse(Call call, Response response) {
        File file = null;
        String filePath = null;
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        // Only a 2xx response with a body is saved.
        if (response != null && response.isSuccessful() && response.body() != null) {
            try {
                // The current time in milliseconds is the file name, with no extension.
                file = new File(GetImageInfoModule.getSavePath(module), String.valueOf(System.currentTimeMillis()));
                filePath = file.getAbsolutePath();
                inputStream = response.body().byteStream();
                outputStream = new FileOutputStream(filePath);

                byte[] buf = new byte[4096];
                int len = 0;
                while ((len = inputStream.read(buf)) >= 0) {
                    outputStream.write(buf, 0, len);
                }
                outputStream.flush();
            } catch (Throwable e) {
                // Any error while writing clears the path, which the success runnable turns into
                // status 1.
                filePath = null;
            } finally {
                IOUtil.closeAll(inputStream, outputStream);
            }
            GetImageInfoModule.getCallbackHandler().post(new ImageDownloadSuccessRunnable(this, filePath));
        } else {
            GetImageInfoModule.sendResult(module, callback, apiName, 1, null);
        }
    }
}
