package com.pelnefen.game.base.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtil {

    /** Unpacks the zip into destDir, its entry names read as utf-8. */
    public static boolean unzip(String zip, String destDir) {
        return unzipWithCharset(zip, destDir, "UTF-8");
    }

    /** False when the zip can't be read, a name is not in the charset, or a file can't be written. */
    public static boolean unzipWithCharset(String zip, String destDir, String charset) {
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip), Charset.forName(charset))) {
            byte[] buf = new byte[8192];
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                File file = new File(destDir, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                    }
                }
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
