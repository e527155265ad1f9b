/*
 * Serves the same storage calls as the file module but keeps each value directly in a
 * SharedPreferences file named appId+userId. onCreate builds that name and measures the backing
 * XML file; calls that need the name fail with code 1 if either id was empty. Each value is saved
 * as a string beside a "<key>_dataType" entry. Every result is packaged with the API name and
 * handed to the callback, with 0 meaning success and 1 failure.
 */
package com.vallavan.lib.leto.api.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.vallavan.lib.leto.api.AbsModule;
import com.vallavan.lib.leto.api.LetoApi;
import com.vallavan.lib.leto.interfaces.IApiCallback;
import com.vallavan.lib.leto.trace.LetoTrace;

import java.io.File;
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
public class SharedPrefsStorageModule extends AbsModule {

    public String appId = _appConfig.getAppId();
    public String userId = _appConfig.getUserId();
    public String spName;
    // Length in bytes of the preferences XML, checked against the 10 MB write limit and reported
    // in KB.
    public long storageSize;
    // Resolved on the first size lookup and reused afterwards.
    public File spFile;
    public SharedPrefsStorageModule(Context context) {
        super(context);
    }

    private long getSpFileSize(String fileName) {
        if (TextUtils.isEmpty(fileName) || getContext() == null) {
            LetoTrace.w("JsApi", "filename is empty");
            return 0;
        }
        // Only the first call resolves the path, so later calls with another name still measure
        // this file. Since spName is fixed in onCreate, that is the same name. The cache
        // directory's parent is the app's data directory, which gives <data
        // dir>/shared_prefs/<name>.xml.
        if (spFile == null) {
            String path = "shared_prefs/"+fileName+".xml";
            spFile = new File(getContext().getCacheDir().getParent(), path);
            LetoTrace.d("JsApi","sp file:" + spFile.getAbsolutePath());
        }
        return spFile.exists() ? spFile.length() : 0;
    }

    public void clearStorage(String apiName, String args, IApiCallback callback) {
        // spFile exists only after onCreate measured a non-empty spName; without it nothing is
        // touched and code 0 is still returned.
        if (spFile != null) {
            // commit() writes synchronously, so the preferences are emptied on disk before the
            // file itself is deleted.
            getContext().getSharedPreferences(spName, Context.MODE_PRIVATE).edit().clear().commit();
            spFile.delete();
        }
        storageSize = 0;
        String resultData = packageResultData(apiName, 0, null);
        callback.onResult(resultData);
    }

    public void getStorage(String apiName, String args, IApiCallback callback) {
        String key;
        try {
            JSONObject jsonArgs = new JSONObject(args);
            key = jsonArgs.optString("key");
        } catch (JSONException e) {
            String resultData = packageResultData(apiName, 1, null);
            callback.onResult(resultData);
            return;
        }

        if (getContext() == null || TextUtils.isEmpty(spName) || TextUtils.isEmpty(key)) {
            String resultData = packageResultData(apiName, 1, null);
            callback.onResult(resultData);
            return;
        }

        SharedPreferences sp = getContext().getSharedPreferences(spName,
                Context.MODE_PRIVATE);

        String dataType = "undefined";
        // contains() checks the value key itself. If its type entry is missing, the type defaults
        // to "number"; an absent key yields "undefined" with data "".
        if (sp.contains(key)) {
            dataType = sp.getString(String.format("%s_dataType", key), "number");
        }

        String data = sp.getString(key, "");

        JSONObject resultData = new JSONObject();
        try {
            resultData.put("data", data);
            resultData.put("dataType", dataType);
        } catch (JSONException e) {
            String result = packageResultData(apiName, 1, null);
            callback.onResult(result);
            return;
        }

        String result = packageResultData(apiName, 0, resultData);
        callback.onResult(result);
    }

    public void getStorageInfo(String apiName, String args, IApiCallback callback) {
        if (getContext() == null || TextUtils.isEmpty(spName)) {
            String resultData = packageResultData(apiName, 1, null);
            callback.onResult(resultData);
            return;
        }

        SharedPreferences sp = getContext().getSharedPreferences(spName,
                Context.MODE_PRIVATE);

        // getAll includes the "<key>_dataType" entries, so they appear in the reported key list.
        Map<String, ?> spData = sp.getAll();
        Set<String> keys = spData.keySet();

        JSONObject resultData = new JSONObject();
        try {
            resultData.put("keys", String.valueOf(keys));
            // Integer division to KB, e.g. 2047 bytes reports 1.
            resultData.put("currentSize", storageSize / 1024);
            resultData.put("limitSize", 10 * 1024);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String result = packageResultData(apiName, 0, resultData);
        callback.onResult(result);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // If either id is empty, spName stays null, getSpFileSize returns 0, and every call that
        // checks spName fails.
        if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(userId))
            spName = String.format("%s%s", appId, userId);
        storageSize = getSpFileSize(spName);
    }

    public void removeStorage(String apiName, String args, IApiCallback callback) {
        String key;
        try {
            JSONObject jsonArgs = new JSONObject(args);
            key = jsonArgs.optString("key");
        } catch (JSONException e) {
            String resultData = packageResultData(apiName, 1, null);
            callback.onResult(resultData);
            return;
        }

        if (getContext() == null || TextUtils.isEmpty(spName) || TextUtils.isEmpty(key)) {
            String resultData = packageResultData(apiName, 1, null);
            callback.onResult(resultData);
            return;
        }

        SharedPreferences sp = getContext().getSharedPreferences(spName,
                Context.MODE_PRIVATE);

        SharedPreferences.Editor e = sp.edit();
        e.remove(key);
        // apply() saves in the background, so the size read next may still be that of the earlier
        // file.
        e.apply();

        storageSize = getSpFileSize(spName);

        String resultData = packageResultData(apiName, 0, null);
        callback.onResult(resultData);
    }


    public void setStorage(String apiName, String args, IApiCallback callback) {

        String key;
        Object data;
        String dataType;
        try {
            JSONObject jsonArgs = new JSONObject(args);
            key = jsonArgs.optString("key");
            // Types map as in the file module: arrays and objects are "object", strings "string"
            // and booleans "boolean"; anything else, including JSONObject.NULL, is "number".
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
            String resultData = packageResultData(apiName, 1, null);
            callback.onResult(resultData);
            return;
        }

        // The 10 MB limit is checked against the size before this write, so one write can take the
        // file past it.
        if (getContext() == null || TextUtils.isEmpty(spName)
                || storageSize >= 10 * 1024 * 1024
                || TextUtils.isEmpty(key)
                || data == null) {
            String resultData = packageResultData(apiName, 1, null);
            callback.onResult(resultData);
            return;
        }

        SharedPreferences sp = getContext().getSharedPreferences(spName,
                Context.MODE_PRIVATE);

        SharedPreferences.Editor e = sp.edit();
        // The value is stored as text via String.valueOf; getStorage hands it back as that text
        // along with its saved type.
        e.putString(key, String.valueOf(data));
        e.putString(String.format("%s_dataType", key), dataType);
        e.apply();

        storageSize = getSpFileSize(spName);

        String resultData = packageResultData(apiName, 0, null);
        callback.onResult(resultData);
    }

}
