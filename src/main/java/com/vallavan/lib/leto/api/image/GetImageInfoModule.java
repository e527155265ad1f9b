/*
 * Answers getImageInfo with an image's width, height and path. A local source is measured at once
 * by decoding only its bounds. A network URL is downloaded by ImageDownloadCallback into this
 * module's temp directory and measured on the handler by ImageDownloadSuccessRunnable. The static
 * accessors give those helper classes the handler, the save path and result delivery.
 */
package com.vallavan.lib.leto.api.image;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.vallavan.lib.leto.api.AbsModule;
import com.vallavan.lib.leto.api.LetoApi;
import com.vallavan.lib.leto.interfaces.IApiCallback;
import com.vallavan.lib.leto.trace.LetoTrace;
import com.pelnefen.game.base.util.OkHttpUtil;
import com.pelnefen.game.base.util.StorageUtil;

import okhttp3.Request;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

@LetoApi(names = {"getImageInfo"})
public class GetImageInfoModule extends AbsModule {

    public String savePath;

    public GetImageInfoModule(Context context) {
        super(context);
        // Downloaded images are written into this directory.
        savePath = StorageUtil.getTempDir(context).getAbsolutePath();
    }

    public static Handler getMainHandler() {
        return AbsModule.HANDLER;
    }

    public static String getSavePath(GetImageInfoModule module) {
        return module.savePath;
    }

    public static void sendResult(GetImageInfoModule module, IApiCallback callback, String apiName, int status, JSONObject data) {
        module.handlerCallBackResult(callback, apiName, status, data);
    }

    public static Handler getCallbackHandler() {
        return AbsModule.HANDLER;
    }

    public void getImageInfo(final String apiName, String args, final IApiCallback callback) {
        String src = "";
        try {
            JSONObject data = new JSONObject(args);
            src = data.optString("src");
        } catch (JSONException e) {
            LetoTrace.e("JsApi", "getImageInfo parse params exception!");
        }

        // A missing src and unparseable arguments both end here with status 1.
        if (TextUtils.isEmpty(src)) {
            callback.onResult(packageResultData(apiName, 1, null));
            return;
        }
        // URLUtil counts http and https URLs as network URLs; anything else is read as a file
        // path.
        boolean isNetworkUrl = URLUtil.isNetworkUrl(src);
        if (!isNetworkUrl) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // Absolute paths are read as given, and others go through the app config resolver.
            // Bounds-only decoding fills outWidth and outHeight without loading pixels.
            BitmapFactory.decodeFile(new File(src).isAbsolute() ? src : _appConfig.resolveRealPath(mContext, src), options);
            // A non-positive width means the file is missing or is not a decodable image.
            if (options.outWidth <= 0) {
                callback.onResult(packageResultData(apiName, 1, null));
                return;
            }
            JSONObject result = new JSONObject();
            try {
                result.put("width", options.outWidth);
                result.put("height", options.outHeight);
                // The path returned is the caller's src, not the resolved file path.
                result.put("path", src);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            callback.onResult(packageResultData(apiName, 0, result));
        } else {
            downloadImage(src, apiName, callback);
        }
    }

    private void downloadImage(String imageUrl, String apiName, IApiCallback callback) {
        try {
            // A malformed URL makes the builder throw, and that is reported as status 1.
            Request request = new Request.Builder().url(imageUrl).build();
            OkHttpUtil.enqueue(request, new ImageDownloadCallback(this, callback, apiName));
        } catch (Exception e) {
            callback.onResult(packageResultData(apiName, 1, null));
        }
    }
}
