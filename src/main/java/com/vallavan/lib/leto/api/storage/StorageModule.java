/*
 * Persists a game's key/value storage as one JSON object in a per-account file, so that script
 * calls like setStorage and getStorage survive restarts. The in-memory dataMap is the working
 * copy: each setStorage and removeStorage call rewrites the whole file from it, and dataSize is
 * refreshed after each write. The file is chosen by the member id when one exists, otherwise by
 * the user id. On first use it seeds the data from a user-id file or from SharedPreferences.
 * onResume reloads everything when the logged-in account changes.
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
import com.pelnefen.game.base.bean.LoginResultBean;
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

@LetoApi(names = {"setStorage", "getStorage", "getStorageInfo", "removeStorage", "clearStorage"})
public class StorageModule extends AbsModule {

    // Compared against dataSize in setStorage and reported in KB by getStorageInfo (10485760
    // bytes, which is 10240 KB).
    private final long STORAGE_LIMIT = 10 * 1024 * 1024;//存储大小限制，10M
    public Map<String, String> dataMap = new HashMap<>();
    public File dataFile;
    public String userId;
    public String memId;
    public boolean tempAccount;
    public String appId;
    public long dataSize;
    public Gson gson;

    public StorageModule(Context context) {
        super(context);
        this.appId = _appConfig.getAppId();
        this.userId = LoginManager.getUserId(context);
        this.tempAccount = LoginManager.isTempAccount(this.userId);
        LoginResultBean userLoginInfo = LoginManager.getUserLoginInfo(context);
        if (userLoginInfo != null && !TextUtils.isEmpty(userLoginInfo.getMem_id())) {
            this.memId = userLoginInfo.getMem_id();
        }
        // A non-empty member id takes priority over the user id in the file name. loadData repeats
        // the same choice when the account switches.
        String suffix = TextUtils.isEmpty(memId) ? this.userId : memId;
        dataFile = StorageUtil.getGameDataFile(context, appId, suffix);
        dataSize = getFileLength();
        gson = new Gson();
        // The parent directory is created here so that later FileUtil.write calls have a directory
        // to write into.
        if (!dataFile.getParentFile().exists()) {
            dataFile.getParentFile().mkdirs();
        }
    }

    // Points the module at the current account's file and reads it again. If the file is missing,
    // or its JSON fails to parse, dataMap stays as the cleared empty map.
    private void loadData() {
        String suffix = TextUtils.isEmpty(this.memId) ? this.userId : this.memId;
        this.dataFile = StorageUtil.getGameDataFile(getContext(), appId, suffix);
        this.dataSize = getFileLength();
        dataMap.clear();
        if (this.dataFile.exists()) {
            String json = FileUtil.readContent(dataFile);
            try {
                dataMap = gson.fromJson(json, new TypeToken<HashMap<String, String>>() {
                }.getType());
            } catch (JsonSyntaxException e) {
            }
            // an empty file reads as null
            if (dataMap == null) {
                dataMap = new HashMap<>();
            }
        }
    }

    // Merges entries from another JSON file over the current ones, then saves the result to
    // dataFile. If the JSON does not parse, nothing is written.
    private void importFromFile(File file) {
        String json = FileUtil.readContent(file);
        Map<String, String> map = null;
        try {
            map = gson.fromJson(json, new TypeToken<HashMap<String, String>>() {
            }.getType());
        } catch (JsonSyntaxException e) {
        }
        if (map != null) {
            dataMap.putAll(map);
            FileUtil.write(dataFile, gson.toJson(dataMap), "utf-8");
            dataSize = getFileLength();
        }
    }

    private long getFileLength() {
        return dataFile.exists() ? dataFile.length() : 0;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // If the JSON fails to parse, the assignment never happens and dataMap keeps its initial
        // empty map.
        if (dataFile.exists()) {
            String json = FileUtil.readContent(dataFile);
            try {
                dataMap = gson.fromJson(json, new TypeToken<HashMap<String, String>>() {
                }.getType());
            } catch (JsonSyntaxException e) {
            }
            // an empty file reads as null
            if (dataMap == null) {
                dataMap = new HashMap<>();
            }
        } else {
            // No data file exists yet for this account, so seed it from older storage.
            loadInitialData();
        }
    }

    private void loadInitialData() {
        // This file is keyed by user id. When memId is empty it is the same path as dataFile,
        // which does not exist here, so control falls through to the SharedPreferences migration.
        File file = StorageUtil.getGameDataFile(getContext(), appId, userId);
        if (file.exists()) {
            importFromFile(file);
        } else {
            migrateSharedPrefs();
        }
    }

    private void migrateSharedPrefs() {
        // The preferences name is appId followed directly by userId. Only String values are
        // copied, and nothing is written when the preferences are empty.
        String name = String.format("%s%s", appId, userId);
        SharedPreferences preferences = mContext.getSharedPreferences(name, Context.MODE_PRIVATE);
        Map<String, ?> res = preferences.getAll();
        if (res == null || res.isEmpty()) return;
        Set<? extends Map.Entry<String, ?>> entries = res.entrySet();
        for (Map.Entry<String, ?> entry : entries) {
            if (entry.getValue() instanceof String) {
                dataMap.put(entry.getKey(), (String) entry.getValue());
            }
        }
        FileUtil.write(dataFile, gson.toJson(dataMap), "utf-8");
        dataSize = getFileLength();
    }

    @Override
    public void onResume() {
        super.onResume();
        // 检测用户存储隔离
        Context context = getContext();
        String newUserId = LoginManager.getUserId(context);
        LoginResultBean userLoginInfo = LoginManager.getUserLoginInfo(context);
        String newMemId = null;
        if (userLoginInfo != null && !TextUtils.isEmpty(userLoginInfo.getMem_id())) {
            newMemId = userLoginInfo.getMem_id();
        }
        boolean switchMember = false;
        // For a guest (no member id), storage switches only if the old account was temporary and
        // the user id has changed. For a member, it switches when the new member id is empty or
        // different. In both cases the account fields are updated before loadData picks the new
        // file.
        if (TextUtils.isEmpty(memId)) {//切换游客的情况下
            if (tempAccount && !userId.equals(newUserId)) {
                switchMember = true;
            }
        } else {//切换会员的情况下
            if (TextUtils.isEmpty(newMemId) || !memId.equals(newMemId)) {
                switchMember = true;
            } else {
                switchMember = false;
            }
        }
        if (switchMember) {
            userId = newUserId;
            memId = newMemId;
            tempAccount = LoginManager.isTempAccount(newUserId);
            loadData();
        }
    }

    // Deletes the file and resets the size, so the next setStorage starts from zero bytes.
    public void clearStorage(String func, String params, IApiCallback callback) {
        if (this.dataFile.exists()) {
            this.dataFile.delete();
        }
        this.dataMap.clear();
        this.dataSize = 0;
        String result = packageResultData(0, null);
        callback.onResult(result);
    }

    public void getStorage(String func, String params, IApiCallback callback) {
        boolean isSuccess = true;
        String key = "";
        try {
            JSONObject json = new JSONObject(params);
            key = json.optString("key");
        } catch (JSONException e) {
            isSuccess = false;
        }

        isSuccess = isSuccess && getContext() != null && !TextUtils.isEmpty(key);
        JSONObject obj = null;
        if (isSuccess) {
            // Three cases. A missing key gives data "" and type "undefined". A key stored with
            // "score_dataType"="string" gives type "string". A present key with no companion type
            // entry gives null here, which becomes "number" below.
            String dataType = dataMap.containsKey(key) ? dataMap.get(String.format("%s_dataType", key)) : "undefined";
            String data = dataMap.get(key);
            dataType = dataType == null ? "number" : dataType;
            data = data == null ? "" : data;

            obj = new JSONObject();
            try {
                obj.put("data", data);
                obj.put("dataType", dataType);
            } catch (JSONException e) {
                isSuccess = false;
                obj = null;
            }
        }

        String result = packageResultData(isSuccess ? 0 : 1, obj);
        callback.onResult(result);
    }

    public void getStorageInfo(String func, String params, IApiCallback callback) {
        boolean isSuccess = true;
        JSONObject obj = null;
        if (getContext() == null) {
            isSuccess = false;
        }
        if (isSuccess) {
            Set<String> keys = dataMap.keySet();
            obj = new JSONObject();
            try {
                obj.put("keys", String.valueOf(keys));
                // Both sizes are whole kilobytes, truncated. For example, 1500 bytes reports 1.
                // The keys value is the set's string form, such as "[score, score_dataType]", so
                // companion type keys are listed too.
                obj.put("currentSize", dataSize / 1024);
                obj.put("limitSize", STORAGE_LIMIT / 1024);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        String result = packageResultData(isSuccess ? 0 : 1, obj);
        callback.onResult(result);
    }

    public void removeStorage(String func, String params, IApiCallback callback) {
        boolean isSuccess = true;
        String key = "";
        try {
            JSONObject json = new JSONObject(params);
            key = json.optString("key");
        } catch (JSONException e) {
            isSuccess = false;
        }
        isSuccess = isSuccess && getContext() != null && !TextUtils.isEmpty(key);
        if (isSuccess) {
            this.dataMap.remove(key);
            // Each key has a companion "<key>_dataType" entry written by setStorage, so both are
            // removed.
            this.dataMap.remove(String.format("%s_dataType", key));
            FileUtil.write(dataFile, gson.toJson(dataMap), "utf-8");
            dataSize = getFileLength();
        }
        String result = packageResultData(isSuccess ? 0 : 1, null);
        callback.onResult(result);
    }

    public void setStorage(String func, String params, IApiCallback callback) {
        boolean isSuccess = true;
        String key = "";
        Object data = null;
        String dataType = "number";
        try {
            JSONObject json = new JSONObject(params);
            key = json.optString("key");
            data = json.opt("data");
            // Any value that is not an object, array, string or boolean keeps the default
            // "number". For example, data 5 stores "5" with type "number", and {"a":1} stores its
            // JSON text with type "object".
            if (data instanceof JSONObject || data instanceof JSONArray) {
                dataType = "object";
            }
            if (data instanceof String) {
                dataType = "string";
            }
            if (data instanceof Boolean) {
                dataType = "boolean";
            }
        } catch (JSONException e) {
            isSuccess = false;
        }
        // The size limit is checked against the file length recorded after the previous write,
        // before this value is added. An empty key or absent data makes the call fail with code 1.
        isSuccess = isSuccess && getContext() != null && dataSize < STORAGE_LIMIT && !TextUtils.isEmpty(key) && data != null;
        if (isSuccess) {
            this.dataMap.put(key, String.valueOf(data));
            this.dataMap.put(String.format("%s_dataType", key),dataType);
            FileUtil.write(dataFile, gson.toJson(dataMap), "utf-8");
            dataSize = getFileLength();
        }

        String result = packageResultData(isSuccess ? 0 : 1, null);
        callback.onResult(result);
    }
}
