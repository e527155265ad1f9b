/*
 * Static helpers over the package manager, the manifest meta-data and the download manager. The
 * meta-data reads all go through getMetaData, which turns a missing bundle or a failed lookup into
 * an empty Bundle, so they return null or false rather than throw. The app helpers check for,
 * download, open and install other apps, and most of them report failure as false or 0.
 */
package com.pelnefen.game.base.util;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.Random;

public class BaseAppUtil {

    /** The app's id on the game platform (manifest meta-data MGC_APPID). */
    public static String getChannelID(Context context) {
        return getMetaValue(context, "MGC_APPID");
    }

    public static String getMetaValue(Context context, String key) {
        // String.valueOf turns meta-data that is not a string into text, so an integer value 123
        // comes back as 123 in string form.
        Object value = getMetaData(context).get(key);
        return value == null ? null : String.valueOf(value);
    }

    public static boolean getMetaBooleanValue(Context context, String key) {
        // Bundle.getBoolean returns false for a missing key or for a value that is not a boolean.
        return getMetaData(context).getBoolean(key);
    }

    private static Bundle getMetaData(Context context) {
        try {
            Bundle data = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return data == null ? Bundle.EMPTY : data;
        } catch (PackageManager.NameNotFoundException e) {
            return Bundle.EMPTY;
        }
    }

    /** A random number from min to max, both included. */
    public static int getNum(int min, int max) {
        // Example: min 1 and max 3 call nextInt(3), which gives 0 to 2, so the result is 1 to 3.
        // max must be at least min, and max - min + 1 must fit in an int, or nextInt throws
        // IllegalArgumentException.
        return min + new Random().nextInt(max - min + 1);
    }

    public static boolean isInstallApp(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Downloads an APK to the app's download folder under MD5(url); 0 when it can't start. */
    public static long downloadApk(Context context, String url, String name) {
        // Naming the file after the URL's MD5 gives the same URL the same file name every time.
        return downloadApk(context, url, name, MD5.md5(url));
    }

    /** Downloads an APK to the app's download folder under fileName; 0 when it can't start. */
    public static long downloadApk(Context context, String url, String name, String fileName) {
        try {
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            request.setTitle(name);
            request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, fileName);
            return ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
        } catch (Exception e) {
            return 0;
        }
    }

    /** Starts the installed app; false when it has no launcher screen. */
    public static boolean openAppByPackageName(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return false;
        }
        // NEW_TASK lets a context that is not an Activity start the screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }

    public static void installApk(Context context, File file) {
        // The authority must match a declared FileProvider whose paths cover the file, or
        // getUriForFile throws IllegalArgumentException. The read grant below lets the installer
        // open the content URI.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".leto.fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
