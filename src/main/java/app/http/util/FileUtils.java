package app.http.util;

import java.io.File;

public class FileUtils {
    /** A folder in the app's temp dir (java.io.tmpdir is the app's cache dir on Android). */
    public static File getCacheFolder(String name) {
        return new File(System.getProperty("java.io.tmpdir"), name);
    }
}
