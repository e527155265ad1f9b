package com.pelnefen.game.base.util;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

/** Files of the games: read, write, copy, list and remove. */
public class FileUtil {

    /** A saved file as a game lists it: its path under the folder listed, size and time (s). */
    public static class FileEntry {
        public String filePath;
        public long size;
        public long createTime;
    }

    /** The extension of a url or name ("png"), without its query; "" when there is none. */
    public static String getExtension(String url) {
        return MimeTypeMap.getFileExtensionFromUrl(url);
    }

    public static long getFileSize(String path) {
        return new File(path).length();
    }

    /** Null when the file can't be read. */
    public static byte[] readRawContent(File file) {
        try {
            return Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            return null;
        }
    }

    public static String readContent(File file) {
        byte[] data = readRawContent(file);
        return data == null ? null : new String(data, StandardCharsets.UTF_8);
    }

    public static boolean write(File file, String data, String encoding) {
        return write(file.getPath(), data, encoding, false);
    }

    /** Writes the text in the encoding (utf-8 when none is given), after the file's content when append. */
    public static boolean write(String path, String data, String encoding, boolean append) {
        try (FileOutputStream out = new FileOutputStream(path, append)) {
            out.write(data.getBytes(TextUtils.isEmpty(encoding) ? StandardCharsets.UTF_8 : Charset.forName(encoding)));
            return true;
        } catch (IOException | IllegalArgumentException e) {
            return false;
        }
    }

    public static boolean copyFile(String src, String dest) {
        try {
            Files.copy(new File(src).toPath(), new File(dest).toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean createDir(File dir) {
        return dir.mkdirs();
    }

    public static boolean deleteFile(String path) {
        return new File(path).delete();
    }

    public static boolean renameFile(String src, String dest) {
        return new File(src).renameTo(new File(dest));
    }

    /** Removes the directory, with all it holds when recursive. */
    public static boolean rmdir(File dir, boolean recursive) {
        File[] children = recursive ? dir.listFiles() : null;
        if (children != null) {
            for (File child : children) {
                rmdir(child, true);
            }
        }
        return dir.delete();
    }

    /** The names under dir (directories too), as paths after prefix. */
    public static List<String> readdir(File dir, String prefix, boolean recursive) {
        List<String> names = new ArrayList<>();
        for (File file : list(dir, recursive)) {
            names.add(relativePath(file, prefix));
        }
        return names;
    }

    /** The files under dir (no directories), each with its path after prefix. */
    public static List<FileEntry> getAllFiles(File dir, String prefix, boolean recursive) {
        List<FileEntry> entries = new ArrayList<>();
        for (File file : list(dir, recursive)) {
            if (file.isFile()) {
                FileEntry entry = new FileEntry();
                entry.filePath = relativePath(file, prefix);
                entry.size = file.length();
                entry.createTime = file.lastModified() / 1000;
                entries.add(entry);
            }
        }
        return entries;
    }

    private static List<File> list(File dir, boolean recursive) {
        List<File> files = new ArrayList<>();
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                files.add(child);
                if (recursive && child.isDirectory()) {
                    files.addAll(list(child, true));
                }
            }
        }
        return files;
    }

    private static String relativePath(File file, String prefix) {
        String path = file.getAbsolutePath().substring(prefix.length());
        return path.startsWith("/") ? path.substring(1) : path;
    }
}
