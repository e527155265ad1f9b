/*
 * Downloads an installer file over HTTP into the app's external Downloads folder and reports each
 * stage through DownloadCallBack. installAPK then opens the saved file in the system package
 * installer. The order is onStart, then onLoading once per chunk read, then onComplete or onFail.
 * Everything runs on the thread that calls downloadAPK.
 */
package com.veldelor.update;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 下载安装包（在调用线程同步下载）并安装
 */
public class InstallUtils {
    private Context mContext;
    private String mUrl;
    private String mName;
    private DownloadCallBack mCallBack;

    public InstallUtils(Context context, String url, String name, DownloadCallBack callBack) {
        mContext = context;
        mUrl = url;
        mName = name;
        mCallBack = callBack;
    }

    /**
     * Blocks until the whole body is read. All callbacks fire on the calling thread, so call this
     * from a worker thread.
     */
    public void downloadAPK() {
        mCallBack.onStart();
        // The file goes in the app-specific external Downloads directory under the given name, and
        // an existing file with that name is overwritten.
        File file = new File(mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), mName);
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(mUrl).build()).execute()) {
            // Any status outside 2xx goes to onFail as an IOException, for example "HTTP 404", and
            // no file is written.
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            // OkHttp returns -1 here when the server sends no length, so listeners may receive -1
            // as total.
            long total = response.body().contentLength();
            long current = 0;
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                // read returns -1 at end of stream, which ends the loop.
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                    current += n;
                    // Progress is reported after every chunk of up to 8192 bytes. A 20000-byte
                    // body gives about three calls, ending at current = 20000.
                    mCallBack.onLoading(total, current);
                }
            }
            // This runs only after the inner try has closed both streams, so the file is complete
            // on disk when the callback sees it.
            mCallBack.onComplete(file.getPath(), (int) current);
        } catch (IOException e) {
            mCallBack.onFail(e);
        }
    }

    public static void installAPK(Context context, String path) {
        // The authority is the package name plus ".fileprovider". It has to match a FileProvider
        // declared for the app, and the path must lie inside that provider's configured paths,
        // otherwise getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // The read grant lets the installer open the content URI. NEW_TASK allows starting the
        // activity from a context that is not an Activity.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public interface DownloadCallBack {
        void onStart();

        void onComplete(String path, int progress);

        void onLoading(long total, long current);

        void onFail(Exception e);
    }
}
