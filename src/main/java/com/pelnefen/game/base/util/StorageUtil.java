package com.pelnefen.game.base.util;

import android.content.Context;
import android.text.TextUtils;

import com.vallavan.lib.leto.config.AppConfig;

import java.io.File;

/** The games' folders under the app's own storage: leto/<appId>/<name> in its files or cache dir. */
public class StorageUtil {

    public static File getGameDir(File root, String appId, String name) {
        return dir(new File(root, "leto/" + appId + "/" + name));
    }

    public static File getMiniAppSourceDir(Context context, String appId) {
        return getGameDir(context.getFilesDir(), appId, "source");
    }

    /** The file of a game's kept data (setStorage) for one user or member. */
    public static File getGameDataFile(Context context, String appId, String suffix) {
        return new File(getGameDir(context.getFilesDir(), appId, "data"), suffix);
    }

    /** Where downloads of any game wait. */
    public static File getTempDir(Context context) {
        return dir(new File(context.getCacheDir(), "leto/tmp"));
    }

    /** A new temp file's path as a game names it, e.g. wdfile://tmp_1700000000000.png. */
    public static String generateTmpUrlWithExt(String ext) {
        return AppConfig.FILE_PREFIX + "tmp_" + System.currentTimeMillis() + (TextUtils.isEmpty(ext) ? "" : "." + ext);
    }

    private static File dir(File dir) {
        dir.mkdirs();
        return dir;
    }
}
