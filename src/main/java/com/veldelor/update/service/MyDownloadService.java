/*
 * Runs an app-update APK download in a background IntentService. Each start intent carries a name
 * and a URL in its extras, and these are handed to InstallUtils together with a callback. The
 * callback forwards byte progress to the DownloadObserver singleton, stores the finished file's
 * path in SPUtil under "path", and then asks InstallUtils to install it. On Android 8.0 and later,
 * onCreate moves the service to the foreground before any intent is handled.
 */
package com.veldelor.update.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.Toast;

import com.veldelor.R;
import com.veldelor.update.DownloadObserver;
import com.veldelor.update.InstallUtils;
import com.veldelor.utils.SPUtil;

/**
 * 文件下载service
 *
 */

public class MyDownloadService extends IntentService {
    /**
     * IntentService names its worker thread with this string and runs onHandleIntent there, one
     * intent at a time.
     */
    public MyDownloadService() {
        super("downService");
    }

    @Override
    public void onCreate() {
        super.onCreate();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel id "111" must match the id given to the Notification.Builder below, or
            // the foreground notification has no registered channel.
            NotificationChannel channel = new NotificationChannel("111", "123", NotificationManager.IMPORTANCE_HIGH);
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);
            startForeground(1, new Notification.Builder(getApplicationContext(), "111").setSmallIcon(R.mipmap.ic_launcher1).build());
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The extras keys equal the values of Constants.My_NAME and Constants.MY_URL. The intent
        // must carry extras, because getExtras() is dereferenced directly.
        String name = intent.getExtras().getString("name");
        String url = intent.getExtras().getString("url");
        new InstallUtils(this, url, name, new InstallUtils.DownloadCallBack() {

            @Override
            public void onStart() {
                Toast.makeText(MyDownloadService.this,"开始下载",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete(String path,int progress) {
                // Passing progress as both current and total reports a ratio of one, so observers
                // see the download as finished.
                DownloadObserver.getInstance().notifyProgress(progress, progress);
                SPUtil.getInstance().putString("path", path);
                InstallUtils.installAPK(MyDownloadService.this,path);
            }

            @Override
            public void onLoading(long total, long current) {
                // Long byte counts are narrowed to int, so values above Integer.MAX_VALUE (about 2
                // GB) wrap around.
                DownloadObserver.getInstance().notifyProgress((int) current, (int) total);
            }

            @Override
            public void onFail(Exception e) {
                Toast.makeText(MyDownloadService.this,"下载失败",Toast.LENGTH_SHORT).show();
            }
        }).downloadAPK();
    }
}
