/*
 * Serves a game's storage calls from an in-memory string map that is mirrored to one JSON file per
 * app and user. The constructor picks the user and the file. onCreate loads the file into the map
 * or, when no file exists yet, imports the old SharedPreferences data. onResume reloads the map
 * when a temporary account's user id changes. Every value is kept as text beside a
 * "<key>_dataType" entry, each set or remove rewrites the whole file and re-measures its size, and
 * every call answers through the callback with code 0 on success or 1 on failure.
 */
package com.vallavan.lib.leto.api.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.vallavan.lib.leto.api.AbsModule;
import com.vallavan.lib.leto.api.LetoApi;
import com.vallavan.lib.leto.interfaces.IApiCallback;
import com.pelnefen.game.base.login.LoginManager;
import com.pelnefen.game.base.util.FileUtil;
import com.pelnefen.game.base.util.StorageUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@LetoApi(names = {
        "setStorage",
        "getStorage",
        "getStorageInfo",
        "removeStorage",
        "clearStorage"
})
public class FileStorageModule extends AbsModule {

    // Field initialisers run after the AbsModule constructor returns, so _appConfig is read at
    // that point.
    public String appId = _appConfig.getAppId();
    public String userId;
    public boolean isTempAccount;
    // Size of the data file in bytes, refreshed after each write; setStorage refuses writes once
    // it reaches 10 MB, and getStorageInfo reports it in KB.
    public long dataSize;
    public File dataFile;
    public Gson gson;
    // Holds both the user keys and their "<key>_dataType" companions; it is replaced by a new map
    // whenever the file is parsed.
    public Map<String, String> cache = new HashMap<>();

    public FileStorageModule(Context context) {
        super(context);
        userId = LoginManager.getUserId(context);
        isTempAccount = LoginManager.isTempAccount(userId);
        dataFile = StorageUtil.getGameDataFile(context, appId, userId);
        dataSize = getDataFileSize();
        gson = new Gson();

        if (!dataFile.getParentFile().exists()) {
            dataFile.getParentFile().mkdirs();
        }
    }

    private long getDataFileSize() {
        return dataFile.exists() ? dataFile.length() : 0;
    }

    private void migrateSpToFile() {
        // This is the same appId+userId name that SharedPrefsStorageModule uses, so data saved by
        // that module is carried over.
        String spName = String.format("%s%s", appId, userId);
        SharedPreferences sp = mContext.getSharedPreferences(spName,
                Context.MODE_PRIVATE);
        Map<String, ?> spData = sp.getAll();
        if (spData == null || spData.isEmpty())
            return;

        Set<? extends Map.Entry<String, ?>> set = spData.entrySet();
        for (Map.Entry<String, ?> entry : set) {
            // Only string entries are copied; the prefs module saves both values and type entries
            // as strings. The preferences themselves are left in place.
            if (entry.getValue() instanceof String) {
                cache.put(entry.getKey(), (String) entry.getValue());
            }
        }
        // The file is written only when there was something to import; otherwise no file exists
        // until the first setStorage.
        FileUtil.write(dataFile, gson.toJson(cache), "utf-8");
        dataSize = getDataFileSize();
    }

    public void clearStorage(String apiName, String args, IApiCallback callback) {
        if (dataFile.exists()) {
            dataFile.delete();
        }

        cache.clear();

        dataSize = 0;
        // This overload takes no API name, unlike the prefs-based module.
        String resultData = packageResultData(0, null);
        callback.onResult(resultData);
    }

    public void getStorage(String apiName, String args, IApiCallback callback) {
        String key;
        try {
            JSONObject jsonArgs = new JSONObject(args);
            key = jsonArgs.optString("key");
        } catch (JSONException e) {
            String resultData = packageResultData(1, null);
            callback.onResult(resultData);
            return;
        }

        // optString returns "" for an absent key, so a missing or empty key fails here with code
        // 1.
        if (getContext() == null || TextUtils.isEmpty(key)) {
            String resultData = packageResultData(1, null);
            callback.onResult(resultData);
            return;
        }

        String dataType = "undefined";
        // A missing key reports "undefined" with empty data, and a present key without a type
        // entry reports "number". E.g. after setStorage of key "lv" with 3, the map holds "lv"→"3"
        // and "lv_dataType"→"number", and this call returns data "3" with dataType "number".
        if (cache.containsKey(key)) {
            dataType = cache.get(String.format("%s_dataType", key));
        }

        String data = cache.get(key);
        if (dataType == null) dataType = "number";
        if (data == null) data = "";

        JSONObject resultData = new JSONObject();
        try {
            resultData.put("data", data);
            resultData.put("dataType", dataType);
        } catch (JSONException e) {
            String result = packageResultData(1, null);
            callback.onResult(result);
            return;
        }

        String result = packageResultData(0, resultData);
        callback.onResult(result);
    }

    public void getStorageInfo(String apiName, String args, IApiCallback callback) {
        int errorCode;
        JSONObject resultData = null;

        if (getContext() == null) {
            errorCode = 1;
        } else {
            Set<String> keys = cache.keySet();
            resultData = new JSONObject();
            try {
                // The key list is the set's toString, e.g. "[lv, lv_dataType]", so it includes the
                // type entries.
                resultData.put("keys", String.valueOf(keys));
                // Integer division: 5000 bytes reports 4 KB. The 10240 KB limit matches the 10 MB
                // check in setStorage.
                resultData.put("currentSize", dataSize / 1024);
                resultData.put("limitSize", 10 * 1024);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            errorCode = 0;
        }
        String result = packageResultData(errorCode, resultData);
        callback.onResult(result);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (dataFile.exists()) {
            String json = FileUtil.readContent(dataFile);
            try {
                // If parsing throws, cache keeps the map it held before.
                cache = gson.fromJson(json, new TypeToken<HashMap<String, String>>() {
                }.getType());
            } catch (JsonSyntaxException e) {
                //do nothing
            }
            // an empty file reads as null
            if (cache == null) {
                cache = new HashMap<>();
            }
        } else {
            migrateSpToFile();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // isTempAccount was fixed at construction, so a switch away from a non-temp account is
        // never followed. On a change, the file, size and cache move to the new user; a user with
        // no file yet starts empty.
        if (isTempAccount) {
            String newUserId = LoginManager.getUserId(mContext);
            if (!userId.equals(newUserId)) { //用户发生切换，更新userId
                userId = newUserId;
                dataFile = StorageUtil.getGameDataFile(mContext, appId, userId);
                dataSize = getDataFileSize();
                // Clearing first means a missing or unreadable file for the new user leaves none
                // of the previous user's entries behind.
                cache.clear();
                if (dataFile.exists()) {
                    String json = FileUtil.readContent(dataFile);
                    try {
                        cache = gson.fromJson(json, new TypeToken<HashMap<String, String>>() {
                        }.getType());
                    } catch (JsonSyntaxException e) {
                        //do nothing
                    }
                    // an empty file reads as null
                    if (cache == null) {
                        cache = new HashMap<>();
                    }
                }
            }
        }
    }

    public void removeStorage(String apiName, String args, IApiCallback callback) {
        String key;
        try {
            JSONObject jsonArgs = new JSONObject(args);
            key = jsonArgs.optString("key");
        } catch (JSONException e) {
            String resultData = packageResultData(1, null);
            callback.onResult(resultData);
            return;
        }

        if (getContext() == null || TextUtils.isEmpty(key)) {
            String resultData = packageResultData(1, null);
            callback.onResult(resultData);
            return;
        }

        // Both the value and its type entry are removed; removing an absent key still rewrites the
        // file and reports success.
        cache.remove(key);
        cache.remove(String.format("%s_dataType", key));
        FileUtil.write(dataFile, gson.toJson(cache), "utf-8");
        dataSize = getDataFileSize();

        String resultData = packageResultData(0, null);
        callback.onResult(resultData);
    }


    public void setStorage(String apiName, String args, IApiCallback callback) {

        String key;
        Object data;
        String dataType;
        try {
            JSONObject jsonArgs = new JSONObject(args);
            key = jsonArgs.optString("key");
            // A JSON null comes back as JSONObject.NULL rather than Java null, so it falls through
            // to "number" below and is stored as the text "null".
            data = jsonArgs.opt("data");

            if (data instanceof JSONArray) {
                dataType = "object";
            } else if (data instanceof JSONObject) {
                dataType = "object";
            } else if (data instanceof String) {
                dataType = "string";
            } else if (data instanceof Boolean) {
                dataType = "boolean";
            } else { // numberic
                dataType = "number";
            }
        } catch (JSONException e) {
            String resultData = packageResultData(1, null);
            callback.onResult(resultData);
            return;
        }


        // The size is checked before writing, so the write that takes the file past 10 MB still
        // succeeds; only later writes fail.
        if (getContext() == null
                || dataSize >= 10 * 1024 * 1024
                || TextUtils.isEmpty(key)
                || data == null) {
            String resultData = packageResultData(1, null);
            callback.onResult(resultData);
            return;
        }

        // String.valueOf stores objects and arrays as their JSON text, and numbers and booleans in
        // their printed form.
        cache.put(key, String.valueOf(data));
        cache.put(String.format("%s_dataType", key), dataType);
        FileUtil.write(dataFile, gson.toJson(cache), "utf-8");
        dataSize = getDataFileSize();

        String resultData = packageResultData(0, null);
        callback.onResult(resultData);
    }

}
