/*
 * Saves and loads UTF-8 text by name in a leto folder under the app's internal files dir, which
 * GameUtil uses for its game data. The saved login result sits under USER_INFO and is read back
 * through Gson.
 */
package com.pelnefen.game.base.util;

import android.content.Context;

import com.google.gson.Gson;
import com.pelnefen.game.base.bean.LoginResultBean;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Named JSON files of the SDK, in the app's files folder. */
public class LetoFileUtil {
    public static final String USER_INFO = "MGC_USER_INFO";

    private static File file(Context context, String name) {
        File dir = new File(context.getFilesDir(), "leto");
        // Runs on every access so the folder exists before a write; its result is ignored because
        // it is false when the folder already exists.
        dir.mkdirs();
        return new File(dir, name);
    }

    public static void saveJson(Context context, String json, String name) {
        try {
            // Files.write replaces any earlier content; a failed write is only logged, so callers
            // learn nothing of it.
            Files.write(file(context, name).toPath(), json.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Null when there is no such file. */
    public static String loadStringFromFile(Context context, String name) {
        try {
            return new String(Files.readAllBytes(file(context, name).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    public static LoginResultBean loadUserInfo(Context context) {
        // A missing file gives null text, which Gson turns into a null bean.
        return new Gson().fromJson(loadStringFromFile(context, USER_INFO), LoginResultBean.class);
    }
}
