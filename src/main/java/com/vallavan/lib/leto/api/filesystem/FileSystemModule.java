/*
 * Handles file-system requests that arrive as a JSON string in data and answers each one through
 * an IApiCallback with a string built by packageResultData, using status 0 on success and 1 on
 * failure, often with an errMsg object. Each public handler parses its arguments, resolves the
 * caller's paths to real Files through _appConfig, checks existence, file type and permissions in
 * a fixed order, then performs the operation with FileUtil, ZipUtil or java.io.File. Most handlers
 * run entirely on the calling thread and return once the callback has been invoked. readFile can
 * instead download a remote file through OkHttpUtil and answer later, and respondWithData delivers
 * its result on the main thread. readFile, appendFile and writeFile share the same encoding
 * whitelist and alias mapping.
 */
package com.vallavan.lib.leto.api.filesystem;

import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.vallavan.lib.leto.api.AbsModule;
import com.vallavan.lib.leto.api.LetoApi;
import com.vallavan.lib.leto.interfaces.IApiCallback;
import com.vallavan.lib.leto.utils.StringUtil;
import com.pelnefen.game.base.util.FileUtil;
import com.pelnefen.game.base.util.IOUtil;
import com.pelnefen.game.base.util.OkHttpUtil;
import com.pelnefen.game.base.util.ZipUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Names under which this module is registered through LetoApi, all prefixed FileSystemManager_;
 * several come in an asynchronous and a Sync form. Every handler below takes the API name as its
 * first argument and passes it unchanged into packageResultData, so the result is labelled with
 * whichever name was used.
 */
@LetoApi(names = {
        "FileSystemManager_appendFile",
        "FileSystemManager_access",
        "FileSystemManager_accessSync",
        "FileSystemManager_appendFileSync",
        "FileSystemManager_copyFile",
        "FileSystemManager_copyFileSync",
        "FileSystemManager_getSavedFileList",
        "FileSystemManager_getFileInfo",
        "FileSystemManager_mkdir",
        "FileSystemManager_mkdirSync",
        "FileSystemManager_removeSavedFile",
        "FileSystemManager_readFileSync",
        "FileSystemManager_renameSync",
        "FileSystemManager_rmdirSync",
        "FileSystemManager_readdir",
        "FileSystemManager_rename",
        "FileSystemManager_readFile",
        "FileSystemManager_rmdir",
        "FileSystemManager_readdirSync",
        "FileSystemManager_saveFile",
        "FileSystemManager_stat",
        "FileSystemManager_saveFileSync",
        "FileSystemManager_statSync",
        "FileSystemManager_unlink",
        "FileSystemManager_unlinkSync",
        "FileSystemManager_unzip",
        "FileSystemManager_writeFile",
        "FileSystemManager_writeFileSync",
        "FileSystemManager_resolveUrlSync"
})
public class FileSystemModule extends AbsModule {
    // Root directory of this mini app's storage, read from _appConfig when the module is built;
    // getSavedFileList walks it and also uses it as the prefix argument for the entries it lists.
    // It is public and not final, so anything that reassigns it changes what getSavedFileList
    // reports.
    public String storagePath;

    public FileSystemModule(Context context) {
        super(context);
        // Filled once here from the same context passed to the superclass, so storagePath is set
        // before any handler can run.
        storagePath = _appConfig.getMiniAppStorePath(context);
    }


    // Turns raw bytes into the result of a read: the bytes become a string according to encoding,
    // the string is stored under data, and the packaged result goes to the callback on the main
    // thread. Null data, or any Throwable while converting, such as an unknown charset name,
    // produces a status 1 result with no body instead. Both readFile paths, local and downloaded,
    // end here, the downloaded one through dispatchData.
    private void respondWithData(final byte[] data, final String encoding, final String apiName, final IApiCallback callback) {
        try {
            String resultData = null;
            final JSONObject obj = new JSONObject();
            if (data != null) {
                // base64 and hex are handled before the charset branch because neither is a Java
                // charset name; base64 output is one line since NO_WRAP adds no line breaks.
                if ("base64".equalsIgnoreCase(encoding)) {
                    resultData = Base64.encodeToString(data, Base64.NO_WRAP);
                } else if ("hex".equalsIgnoreCase(encoding)) {
                    resultData = StringUtil.toHex(data);
                } else if (!TextUtils.isEmpty(encoding)) {
                    // Any other non-empty name, for example utf-8, utf-16le or latin1, is treated
                    // as a Java charset name; an unknown name throws UnsupportedEncodingException,
                    // which the Throwable catch turns into a failure.
                    resultData = new String(data, encoding);
                } else {
                    // With no encoding at all the bytes are still returned as Base64, and the
                    // extra base64 flag tells the receiver that data is encoded rather than plain
                    // text.
                    resultData = Base64.encodeToString(data, Base64.NO_WRAP);
                    obj.put("base64", true);
                }
            }

            // resultData stays null only when data was null, so a missing file body is reported as
            // a failure without a data field.
            if (resultData == null) {
                // When already on the main looper the callback runs at once; otherwise it is
                // posted through runOnUiThread, so the caller always receives this result on the
                // main thread whatever thread the bytes were read on.
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    String resultDataJson = packageResultData(apiName, 1, null);
                    callback.onResult(resultDataJson);
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(packageResultData(apiName, 1, null));
                        }
                    });
                }
            } else {
                // obj may already hold base64 set to true from the default branch, so that flag
                // travels together with data in the same object.
                obj.put("data", resultData);
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    String resultDataJson = packageResultData(apiName, 0, obj);
                    callback.onResult(resultDataJson);
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(packageResultData(apiName, 0, obj));
                        }
                    });
                }
            }
        } catch (Throwable e) {
            // Failure is reported with the same main-thread rule as the success path, and the
            // stack trace is printed only after the callback has been dispatched or posted.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                callback.onResult(packageResultData(apiName, 1, null));
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(packageResultData(apiName, 1, null));
                    }
                });
            }

            e.printStackTrace();
        }

    }

    // Existence check for path: status 0 if the resolved File exists, whether it is a file or a
    // directory, otherwise status 1 with an errMsg naming the path the caller gave. Malformed JSON
    // in data also yields status 1, without an errMsg.
    public void access(String apiName, String data, final IApiCallback callback) {
        String jsonData = null;
        JSONObject resultJsonObject = new JSONObject();
        try {
            JSONObject jsonObject = new JSONObject(data);
            String accessPath = jsonObject.optString("path");
            if (TextUtils.isEmpty(accessPath)) {
                resultJsonObject.put("errMsg", "path is not set");
                jsonData = packageResultData(apiName, 1, resultJsonObject);
                callback.onResult(jsonData);
                return;
            }

            // The error message quotes the caller's path rather than the resolved one, which keeps
            // real device paths out of responses; every handler below does the same except
            // saveFile.
            File saveFile = _appConfig.resolveRealFile(mContext, accessPath);
            if (!saveFile.exists()) {
                resultJsonObject.put("errMsg", String.format("fail no such file or directory %s", accessPath));
                jsonData = packageResultData(apiName, 1, resultJsonObject);
            } else {
                jsonData = packageResultData(apiName, 0, null);
            }

            callback.onResult(jsonData);

        } catch (JSONException e) {
            e.printStackTrace();
            callback.onResult(packageResultData(apiName, 1, null));
        }
    }


    // Appends data to an existing regular file. The checks run in order: arguments present, file
    // exists, not a directory, writable, encoding allowed. The first check that fails ends the
    // call with status 1, so the file is never created here; writeFile is the handler that creates
    // files.
    public void appendFile(String apiName, String data, final IApiCallback callback) {
        String jsonData = null;
        JSONObject resultJsonObject = new JSONObject();

        try {
            JSONObject jsonObject = new JSONObject(data);
            String srcPath = jsonObject.optString("filePath");
            String appData = jsonObject.optString("data");
            // utf8 is used only when the encoding key is absent or null; an explicit empty string
            // stays empty, passes the whitelist below and reaches FileUtil.write unchanged.
            String encoding = jsonObject.optString("encoding", "utf8");
            if (TextUtils.isEmpty(srcPath)) {
                resultJsonObject.put("errMsg", "filePath is not set");
                jsonData = packageResultData(apiName, 1, resultJsonObject);
                callback.onResult(jsonData);
                return;
            }

            // An empty data string is rejected, so appending zero bytes is reported as a failure
            // rather than a no-op.
            if (TextUtils.isEmpty(appData)) {
                resultJsonObject.put("errMsg", "data is not set");
                jsonData = packageResultData(apiName, 1, resultJsonObject);
                callback.onResult(jsonData);
                return;
            }

            File saveFile = _appConfig.resolveRealFile(mContext, srcPath);
            if (!saveFile.exists()) {
                resultJsonObject.put("errMsg", String.format("fail no such file or directory, open %s", srcPath));
                jsonData = packageResultData(apiName, 1, resultJsonObject);
                callback.onResult(jsonData);
                return;
            }

            if (saveFile.isDirectory()) {
                resultJsonObject.put("errMsg", String.format("fail illegal operation on a directory, open %s", srcPath));
                jsonData = packageResultData(apiName, 1, resultJsonObject);
                callback.onResult(jsonData);
                return;
            }

            if (!saveFile.canWrite()) {
                resultJsonObject.put("errMsg", String.format("fail permission denied, open %s", srcPath));
                jsonData = packageResultData(apiName, 1, resultJsonObject);
                callback.onResult(jsonData);
                return;
            }

            // Whitelist of accepted encoding names, compared ignoring case; an empty encoding
            // skips the check. Any other name, for example utf-32, ends the call with status 1.
            if (!TextUtils.isEmpty(encoding) && (
                    !encoding.equalsIgnoreCase("ascii") &&
                            !encoding.equalsIgnoreCase("base64") &&
                            !encoding.equalsIgnoreCase("binary") &&
                            !encoding.equalsIgnoreCase("hex") &&
                            !encoding.equalsIgnoreCase("ucs2") &&
                            !encoding.equalsIgnoreCase("ucs-2") &&
                            !encoding.equalsIgnoreCase("utf16le") &&
                            !encoding.equalsIgnoreCase("utf-16le") &&
                            !encoding.equalsIgnoreCase("utf-8") &&
                            !encoding.equalsIgnoreCase("utf8") &&
                            !encoding.equalsIgnoreCase("latin1"))) {
                resultJsonObject.put("fail", String.format("file encoding is not support %s, open %s", encoding, srcPath));
                jsonData = packageResultData(apiName, 1, resultJsonObject);
                callback.onResult(jsonData);
                return;
            }

            // Aliases are folded to one name: ucs2, ucs-2 and utf16le become utf-16le, and binary
            // becomes ascii. Every other accepted name, such as latin1 or utf8, is passed on as it
            // is.
            if (!TextUtils.isEmpty(encoding)) {
                if (encoding.equalsIgnoreCase("ucs2") || encoding.equalsIgnoreCase("ucs-2") || encoding.equalsIgnoreCase("utf16le")) {
                    encoding = "utf-16le";
                } else if (encoding.equalsIgnoreCase("binary")) {
                    encoding = "ascii";
                }
            }

            // base64 and hex carry binary content in text form, so they are decoded to bytes here;
            // for every other encoding appendData stays null and appData is passed on as text.
            byte[] appendData = null;
            if ("base64".equalsIgnoreCase(encoding)) {
                appendData = Base64.decode(appData, Base64.NO_WRAP);
            } else if ("hex".equalsIgnoreCase(encoding)) {
                appendData = StringUtil.fromHex(appData);
            }

            // Decoded bytes are turned back into a String with iso-8859-1, which maps each byte 0
            // to 255 to the character of the same value, and the encoding is switched to match.
            // For example, base64 AQI= decodes to bytes 1 and 2, becomes the two characters U+0001
            // and U+0002, and is handed on with encoding iso-8859-1.
            if (appendData != null) {
                try {
                    appData = new String(appendData, "iso-8859-1");
                    encoding = "iso-8859-1";
                } catch (UnsupportedEncodingException e) {
                    resultJsonObject.put("errMsg", String.format("fail to decode data with encoding %s", encoding));
                    jsonData = packageResultData(apiName, 1, resultJsonObject);
                    callback.onResult(jsonData);
                    return;
                }
            }

            // The final true selects append mode; the status reflects the boolean FileUtil.write
            // returns.
            boolean isSuccess = FileUtil.write(saveFile.getAbsolutePath(), appData, encoding, true);
            if (isSuccess) {
                jsonData = packageResultData(apiName, 0, null);
            } else {
                jsonData = packageResultData(apiName, 1, null);
            }

            callback.onResult(jsonData);
        } catch (JSONException e) {
            // Reached only when data is not valid JSON, or when a put with a message fails, so the
            // result carries no errMsg.
            jsonData = packageResultData(apiName, 1, null);
            callback.onResult(jsonData);
            e.printStackTrace();
        }
    }

    // Copies srcPath to destPath. The source must exist, the destination's parent directory must
    // already exist and be writable, and an existing destination must itself be writable; parent
    // directories are not created here.
    public void copyFile(String apiName, String data, final IApiCallback callback) {
        String jsonData = null;
        JSONObject resultJsonObject = new JSONObject();

        try {
            JSONObject jsonObject = new JSONObject(data);
            String srcPath = jsonObject.optString("srcPath");
            String destPath = jsonObject.optString("destPath");
            if (TextUtils.isEmpty(srcPath)) {
                resultJsonObject.put("errMsg", "srcPath is not set");
                jsonData = packageResultData(apiName, 1, resultJsonObject);
                callback.onResult(jsonData);
                return;
            }

            if (TextUtils.isEmpty(destPath)) {
                resultJsonObject.put("errMsg", "destPath is not set");
                jsonData = packageResultData(apiName, 1, resultJsonObject);
                callback.onResult(jsonData);
                return;
            }

            File saveFile = _appConfig.resolveRealFile(mContext, srcPath);
            if (!saveFile.exists()) {
                resultJsonObject.put("errMsg", String.format("fail no such file or directory, copyFile %s -> %s", srcPath, destPath));
                jsonData = packageResultData(apiName, 1, resultJsonObject);
                callback.onResult(jsonData);
                return;
            }

            // Only the parent directory is checked for existence, so the destination file itself
            // may be missing and will be created by the copy.
            File destFile = _appConfig.resolveRealFile(mContext, destPath);
            File pFile = destFile.getParentFile();
            if (!pFile.exists()) {
                resultJsonObject.put("errMsg", String.format("fail no such file or directory, copyFile %s -> %s", srcPath, destPath));
                jsonData = packageResultData(apiName, 1, resultJsonObject);
                callback.onResult(jsonData);
                return;
            }


            // The permission check covers two cases: a new file needs a writable parent, and
            // overwriting an existing file also needs that file to be writable.
            if (!pFile.canWrite() || (destFile.exists() && !destFile.canWrite())) {
                resultJsonObject.put("fail", String.format("fail permission denied, copyFile %s -> %s", srcPath, destPath));
                jsonData = packageResultData(apiName, 1, resultJsonObject);
                callback.onResult(jsonData);
                return;
            }

            // The result status depends only on the boolean returned by FileUtil.copyFile.
            boolean isSuccess = FileUtil.copyFile(saveFile.getAbsolutePath(), destFile.getAbsolutePath());

            if (isSuccess) {
                jsonData = packageResultData(apiName, 0, null);
            } else {
                jsonData = packageResultData(apiName, 1, null);
            }

            callback.onResult(jsonData);
        } catch (JSONException e) {
            jsonData = packageResultData(apiName, 1, null);
            callback.onResult(jsonData);
            e.printStackTrace();
        }
    }

    // Reports the size of an existing path as size, using FileUtil.getFileSize on the resolved
    // absolute path; a missing path gives status 1 with an errMsg.
    public void getFileInfo(String apiName, String data, final IApiCallback callback) {
        String jsonData = null;
        JSONObject resultJsonObject = new JSONObject();
        try {
            JSONObject jsonObject = new JSONObject(data);
            String filePath = jsonObject.optString("filePath");
            if (TextUtils.isEmpty(filePath)) {
                resultJsonObject.put("errMsg", String.format("filePath is not set"));
                jsonData = packageResultData(apiName, 1, resultJsonObject);
                callback.onResult(jsonData);
                return;
            }

            File saveFile = _appConfig.resolveRealFile(mContext, filePath);

            if (!saveFile.exists()) {
                resultJsonObject.put("errMsg", String.format("fail file not exit %s", filePath));
                jsonData = packageResultData(apiName, 1, resultJsonObject);
                callback.onResult(jsonData);
                return;
            }

            resultJsonObject.put("size", FileUtil.getFileSize(saveFile.getAbsolutePath()));
            jsonData = packageResultData(apiName, 0, resultJsonObject);
            callback.onResult(jsonData);
        } catch (JSONException e) {
            jsonData = packageResultData(apiName, 1, null);
            callback.onResult(jsonData);
            e.printStackTrace();
        }
    }

    public void getSavedFileList(String apiName, String data, final IApiCallback callback) {
        // The true flag is passed through to FileUtil.getAllFiles together with the root directory
        // and storagePath as the prefix; a null or empty list still succeeds, returning an empty
        // fileList.
        List<FileUtil.FileEntry> list = FileUtil.getAllFiles(new File(storagePath), storagePath, true);
        JSONObject resultJsonObject = new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray();
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    Gson gson = new Gson();
                    String jsonData = gson.toJson(list.get(i));
                    JSONObject jsonObject = new JSONObject(jsonData);
                    jsonObject.put("filePath", String.format("%s%s", "wdfile://", jsonObject.getString("filePath")));
                    jsonArray.put(jsonObject);
                }
            }

            resultJsonObject.put("fileList", jsonArray);

            callback.onResult(packageResultData(apiName, 0, resultJsonObject));
        } catch (JSONException e) {
            callback.onResult(packageResultData(apiName, 1, null));
            e.printStackTrace();
        }
    }

    // Creates dirPath. A path that already exists fails even when it is a directory. When
    // recursive is false the parent must already exist, and an existing parent must be writable.
    public void mkdir(String apiName, String data, final IApiCallback callback) {
        String jsonData = null;
        JSONObject resultJsonObject = new JSONObject();
        try {
            JSONObject jsonObject = new JSONObject(data);
            String filePath = jsonObject.optString("dirPath");
            boolean isRecursive = jsonObject.optBoolean("recursive", false);
            if (TextUtils.isEmpty(filePath)) {
                resultJsonObject.put("errMsg", String.format("dirPath is not set"));
                jsonData = packageResultData(apiName, 1, resultJsonObject);
                callback.onResult(jsonData);
                return;
            }

            File saveFile = _appConfig.resolveRealFile(mContext, filePath);
            // Existence is checked first, so an existing path gives the already-exists error
            // before any parent or permission check runs.
            if (saveFile.exists()) {
                resultJsonObject.put("errMsg", String.format("fail file already exists %s", filePath));
                jsonData = packageResultData(apiName, 1, resultJsonObject);
                callback.onResult(jsonData);
                return;
            }

            File pFile = saveFile.getParentFile();
            // With recursive set, a missing parent is allowed and left for FileUtil.createDir to
            // handle; the error names only the parent's last path component, not the full path.
            if (!isRecursive && !pFile.exists()) {
                resultJsonObject.put("errMsg", String.format("fail no such file or directory %s", pFile.getName()));
                jsonData = packageResultData(apiName, 1, resultJsonObject);
                callback.onResult(jsonData);
                return;
            }

            // Write permission can only be tested on a parent that exists, so with recursive set
            // and a missing parent this check is skipped.
            if (pFile.exists() && !pFile.canWrite()) {
                resultJsonObject.put("errMsg", String.format("fail permission denied, open %s", filePath));
                jsonData = packageResultData(apiName, 1, resultJsonObject);
                callback.onResult(jsonData);
                return;
            }

            if (FileUtil.createDir(saveFile)) {
                jsonData = packageResultData(apiName, 0, null);
            } else {
                jsonData = packageResultData(apiName, 1, null);
            }

            callback.onResult(jsonData);
        } catch (JSONException e) {
            jsonData = packageResultData(apiName, 1, null);
            callback.onResult(jsonData);
            e.printStackTrace();
        }
    }


    // Reads filePath and returns its content through respondWithData. A path that resolves to a
    // local File is checked for existence and readability, then read straight from disk. When
    // resolveRealFile returns null and the SDK mode is 1, the path is turned into an http address
    // and downloaded instead. Encoding is validated and aliased exactly as in appendFile, but has
    // no default here, and respondWithData then falls back to flagged Base64.
    public void readFile(final String apiName, String data, final IApiCallback callback) {
        final JSONObject resultJsonObject = new JSONObject();
        String url = null;
        try {
            JSONObject jsonObject = new JSONObject(data);
            final String filePath = jsonObject.optString("filePath");
            String encoding = jsonObject.optString("encoding");
            if (TextUtils.isEmpty(filePath)) {
                resultJsonObject.put("errMsg", String.format("filePath is not set"));
                callback.onResult(packageResultData(apiName, 1, resultJsonObject));
                return;
            }
            final File saveFile = _appConfig.resolveRealFile(mContext, filePath);

            // A null File does not mean the path is missing: with SDK mode 1 it selects the remote
            // branch below, and with any other mode url stays null and the local read below is
            // used.
            if (saveFile != null) {
                if (!saveFile.exists()) {
                    resultJsonObject.put("errMsg", String.format("fail no such file or directory, open %s", filePath));
                    callback.onResult(packageResultData(apiName, 1, resultJsonObject));
                    return;
                }
                if (!saveFile.canRead()) {
                    resultJsonObject.put("errMsg", String.format("fail permission denied, open %s", filePath));
                    callback.onResult(packageResultData(apiName, 1, resultJsonObject));
                    return;
                }
            } else if (_appConfig.getSdkMode() == 1) {
                // the file is not local, so it is fetched from its remote address
                url = _appConfig.resolveRealPath(mContext, filePath);
                // resolveRealPath must yield an address starting with http; anything else is
                // reported as a missing file. The check is a plain prefix test, so both http and
                // https addresses pass.
                if (!url.startsWith("http")) {
                    resultJsonObject.put("errMsg", String.format("fail no such file or directory, open %s", filePath));
                    callback.onResult(packageResultData(apiName, 1, resultJsonObject));
                    return;
                }
            }

            if (!TextUtils.isEmpty(encoding) && (
                    !encoding.equalsIgnoreCase("ascii") &&
                            !encoding.equalsIgnoreCase("base64") &&
                            !encoding.equalsIgnoreCase("binary") &&
                            !encoding.equalsIgnoreCase("hex") &&
                            !encoding.equalsIgnoreCase("ucs2") &&
                            !encoding.equalsIgnoreCase("ucs-2") &&
                            !encoding.equalsIgnoreCase("utf16le") &&
                            !encoding.equalsIgnoreCase("utf-16le") &&
                            !encoding.equalsIgnoreCase("utf-8") &&
                            !encoding.equalsIgnoreCase("utf8") &&
                            !encoding.equalsIgnoreCase("latin1"))) {
                resultJsonObject.put("errMsg", String.format("file encoding is not support %s, open %s", encoding, filePath));
                callback.onResult(packageResultData(apiName, 1, resultJsonObject));
                return;
            } else if (!TextUtils.isEmpty(encoding)) {
                if (encoding.equalsIgnoreCase("ucs2") || encoding.equalsIgnoreCase("ucs-2") || encoding.equalsIgnoreCase("utf16le")) {
                    encoding = "utf-16le";
                } else if (encoding.equalsIgnoreCase("binary")) {
                    encoding = "ascii";
                }
            }

            // url is set only by the remote branch above, so an empty url selects the synchronous
            // local read, whose bytes go to respondWithData on this thread.
            if (TextUtils.isEmpty(url)) {
                respondWithData(FileUtil.readRawContent(saveFile), encoding, apiName, callback);
            } else {
                Request request = new Request.Builder()
                        .url(url)
                        .build();
                // The inner callback needs an effectively final copy, because encoding was
                // reassigned by the alias mapping above.
                final String finalEncoding = encoding;
                OkHttpUtil.downLoadFile(request, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        try {
                            String errMsg = null;
                            if (e != null) {
                                errMsg = e.getMessage();
                            } else {
                                errMsg = "download onFailure";
                            }
                            resultJsonObject.put("errMsg", errMsg);
                            callback.onResult(packageResultData(apiName, 1, resultJsonObject));
                        } catch (JSONException ignore) {
                            callback.onResult(packageResultData(apiName, 1, null));
                        }
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        InputStream is = null;
                        try {
                            is = response.body().byteStream();
                            if (!response.isSuccessful()) {
                                // A non-successful HTTP status is reported as status 1 with no
                                // errMsg, and the body is never read.
                                callback.onResult(packageResultData(apiName, 1, null));
                                return;
                            }
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            byte[] buf = new byte[4096];
                            int len = 0;
                            // The whole body is buffered in memory in 4096-byte chunks until read
                            // returns -1; the bytes are decoded only afterwards, in
                            // respondWithData.
                            while ((len = is.read(buf)) >= 0) {
                                baos.write(buf, 0, len);
                            }
                            baos.flush();
                            final byte[] datas = baos.toByteArray();

                            // The static dispatchData hands the bytes to this module's
                            // respondWithData, which applies finalEncoding and moves the callback
                            // to the main thread.
                            dispatchData(FileSystemModule.this, datas, finalEncoding, apiName, callback);
                        } catch (IOException e) {
                            callback.onResult(packageResultData(apiName, 1, null));
                        } finally {
                            IOUtil.closeAll(is);
                        }
                    }
                });
            }
        } catch (Exception e) {
            // This catch covers every Exception, not only JSON errors, so a failure while
            // resolving or reading a local file is also reported as status 1.
            callback.onResult(packageResultData(apiName, 1, null));
            e.printStackTrace();
        }
    }

    // readdir
    public void readdir(String apiName, String data, final IApiCallback callback) {
        // Lists the entries of dirPath as the files array. The path must exist, be a directory and
        // be readable, and each failure has its own errMsg.
        String jsonData = null;
        JSONObject resultJsonObject = new JSONObject();
        try {
            JSONObject jsonObject = new JSONObject(data);
            String filePath = jsonObject.optString("dirPath");
            if (TextUtils.isEmpty(filePath)) {
                resultJsonObject.put("errMsg", String.format("dirPath is not set"));
                jsonData = packageResultData(apiName, 1, resultJsonObject);
                callback.onResult(jsonData);
                return;
            }

            File saveFile = _appConfig.resolveRealFile(mContext, filePath);
            if (!saveFile.exists()) {
                resultJsonObject.put("errMsg", String.format("fail no such file or directory %s", filePath));
                jsonData = packageResultData(apiName, 1, resultJsonObject);
                callback.onResult(jsonData);
                return;
            }

            if (!saveFile.isDirectory()) {
                resultJsonObject.put("errMsg", String.format("fail not a directory %s", filePath));
                jsonData = packageResultData(apiName, 1, resultJsonObject);
                callback.onResult(jsonData);
                return;
            }

            if (!saveFile.canRead()) {
                resultJsonObject.put("errMsg", String.format("fail permission denied, open %s", filePath));
                jsonData = packageResultData(apiName, 1, resultJsonObject);
                callback.onResult(jsonData);
                return;
            }

            // The absolute path is given exactly one trailing slash before it is passed as the
            // prefix. For example, /data/app/files becomes /data/app/files/, while a path already
            // ending in / is left as it is.
            String prefixPath = saveFile.getAbsolutePath();
            if (!prefixPath.endsWith("/")) {
                prefixPath = prefixPath + "/";
            }
            // false is passed as the last argument, whereas stat passes true for its recursive
            // listing; the returned strings are copied into the JSON array in the order given.
            List<String> files = FileUtil.readdir(saveFile, prefixPath, false);
            JSONArray jsonArray = new JSONArray();
            for (String item : files) {
                jsonArray.put(item);
            }
            resultJsonObject.put("files", jsonArray);

            jsonData = packageResultData(apiName, 0, resultJsonObject);
            callback.onResult(jsonData);
        } catch (JSONException e) {
            callback.onResult(packageResultData(apiName, 1, null));
            e.printStackTrace();
        }
    }

    // removeSavedFile
    public void removeSavedFile(String apiName, String data, final IApiCallback callback) {
        // Deletes filePath through FileUtil.deleteFile once it is known to exist; status 0 is sent
        // after that call returns, since its outcome is not inspected.
        String jsonData = null;
        JSONObject resultJsonObject = new JSONObject();
        try {
            JSONObject jsonObject = new JSONObject(data);

            String filePath = jsonObject.optString("filePath");
            if (TextUtils.isEmpty(filePath)) {
                resultJsonObject.put("errMsg", String.format("filePath is not set"));
                jsonData = packageResultData(apiName, 1, resultJsonObject);
                callback.onResult(jsonData);
                return;
            }

            File saveFile = _appConfig.resolveRealFile(mContext, filePath);
            if (!saveFile.exists()) {
                resultJsonObject.put("errMsg", String.format("fail no such file %s", filePath));
                jsonData = packageResultData(apiName, 1, resultJsonObject);
                callback.onResult(jsonData);
                return;
            }

            FileUtil.deleteFile(saveFile.getAbsolutePath());
            jsonData = packageResultData(apiName, 0, null);
            callback.onResult(jsonData);
        } catch (JSONException e) {
            jsonData = packageResultData(apiName, 1, null);
            callback.onResult(jsonData);
            e.printStackTrace();
        }
    }

    // rename
    public void rename(String apiName, String data, final IApiCallback callback) {
        // Renames oldPath to newPath. The source and the destination's parent directory must both
        // exist and both be writable. The move itself is done by FileUtil.renameFile, and status 0
        // follows once that call returns.
        String jsonData = null;
        JSONObject resultJsonObject = new JSONObject();
        try {
            JSONObject jsonObject = new JSONObject(data);
            String orgFilePath = jsonObject.optString("oldPath");
            String desFilePath = jsonObject.optString("newPath");
            if (TextUtils.isEmpty(orgFilePath)) {
                resultJsonObject.put("errMsg", String.format("oldPath is not set"));
                jsonData = packageResultData(apiName, 1, resultJsonObject);
                callback.onResult(jsonData);
                return;
            }

            if (TextUtils.isEmpty(desFilePath)) {
                resultJsonObject.put("errMsg", String.format("newPath is not set"));
                jsonData = packageResultData(apiName, 1, resultJsonObject);
                callback.onResult(jsonData);
                return;
            }

            File orgFile = _appConfig.resolveRealFile(mContext, orgFilePath);
            File desFile = _appConfig.resolveRealFile(mContext, desFilePath);
            File desDirectoryFile = desFile.getParentFile();
            // A missing source and a missing destination directory produce the same message, which
            // quotes both caller paths.
            if (!orgFile.exists() || !desDirectoryFile.exists()) {
                resultJsonObject.put("errMsg", String.format("fail no such file or directory, rename %s -> %s", orgFilePath, desFilePath));
                jsonData = packageResultData(apiName, 1, resultJsonObject);
                callback.onResult(jsonData);
                return;
            }

            if (!orgFile.canWrite() || !desDirectoryFile.canWrite()) {
                resultJsonObject.put("errMsg", String.format("fail permission denied, rename %s -> %s", orgFilePath, desFilePath));
                jsonData = packageResultData(apiName, 1, resultJsonObject);
                callback.onResult(jsonData);
                return;
            }

            FileUtil.renameFile(orgFile.getAbsolutePath(), desFile.getAbsolutePath());
            jsonData = packageResultData(apiName, 0, null);
            callback.onResult(jsonData);
        } catch (JSONException e) {
            jsonData = packageResultData(apiName, 1, null);
            callback.onResult(jsonData);
            e.printStackTrace();
        }
    }


    // resolveUrl
    public void resolveUrl(String apiName, String data, final IApiCallback callback) {
        // Returns, under url, the address that _appConfig.resolveRealPathUrl builds for filePath,
        // without checking that the file exists.
        String jsonData = null;
        JSONObject resultJsonObject = new JSONObject();
        try {
            JSONObject jsonObject = new JSONObject(data);
            String filePath = jsonObject.optString("filePath");

            if (TextUtils.isEmpty(filePath)) {
                resultJsonObject.put("errMsg", String.format("filePath is not set"));
                jsonData = packageResultData(apiName, 1, resultJsonObject);
                callback.onResult(jsonData);
                return;
            }

            resultJsonObject.put("url", _appConfig.resolveRealPathUrl(mContext, filePath));
            jsonData = packageResultData(apiName, 0, resultJsonObject);
            callback.onResult(jsonData);
        } catch (JSONException e) {
            jsonData = packageResultData(apiName, 1, null);
            callback.onResult(jsonData);
            e.printStackTrace();
        }
    }


    // Removes the directory dirPath. The path must exist and must not be a regular file, must be
    // writable, and when recursive is false it must be empty.
    public void rmdir(String apiName, String data, final IApiCallback callback) {
        String jsonData = null;
        JSONObject resultJsonObject = new JSONObject();
        try {
            JSONObject jsonObject = new JSONObject(data);
            String filePath = jsonObject.optString("dirPath");
            boolean isRecursive = jsonObject.optBoolean("recursive", false);
            if (TextUtils.isEmpty(filePath)) {
                resultJsonObject.put("errMsg", String.format("dirPath is not set"));
                jsonData = packageResultData(apiName, 1, resultJsonObject);
                callback.onResult(jsonData);
                return;
            }

            File saveFile = _appConfig.resolveRealFile(mContext, filePath);
            // A regular file gets the same no-such-directory message as a missing path, so rmdir
            // never removes a plain file.
            if (!saveFile.exists() || saveFile.isFile()) {
                resultJsonObject.put("errMsg", String.format("fail no such file or directory %s", filePath));
                jsonData = packageResultData(apiName, 1, resultJsonObject);
                callback.onResult(jsonData);
                return;
            }

            if (!saveFile.canWrite()) {
                resultJsonObject.put("errMsg", String.format("fail permission denied, open %s", filePath));
                jsonData = packageResultData(apiName, 1, resultJsonObject);
                callback.onResult(jsonData);
                return;
            }

            // list() returns null when the directory cannot be listed, and that case is treated as
            // empty here, so a non-recursive removal still proceeds to FileUtil.rmdir.
            if (!isRecursive && saveFile.list() != null && saveFile.list().length > 0) {
                resultJsonObject.put("errMsg", String.format("fail directory not empty %s", filePath));
                jsonData = packageResultData(apiName, 1, resultJsonObject);
                callback.onResult(jsonData);
                return;
            }

            // isRecursive is passed through so that FileUtil.rmdir decides whether contents are
            // removed; status 0 is sent after that call returns.
            FileUtil.rmdir(saveFile, isRecursive);
            jsonData = packageResultData(apiName, 0, null);
            callback.onResult(jsonData);
        } catch (JSONException e) {
            jsonData = packageResultData(apiName, 1, null);
            callback.onResult(jsonData);
            e.printStackTrace();
        }
    }

    // saveFile
    public void saveFile(String apiName, String data, final IApiCallback callback) {
        // Moves the file at tempFilePath to filePath through FileUtil.renameFile, so the temporary
        // file no longer sits at its old path afterwards. Unlike the other handlers, errors about
        // the destination quote the resolved absolute parent path.
        String jsonData = null;
        JSONObject resultJsonObject = new JSONObject();
        try {
            JSONObject jsonObject = new JSONObject(data);
            String tempFilePath = jsonObject.optString("tempFilePath");

            String destPath = jsonObject.optString("filePath");
            if (TextUtils.isEmpty(tempFilePath)) {
                resultJsonObject.put("errMsg", String.format("filePath is not set"));
                jsonData = packageResultData(apiName, 1, resultJsonObject);
                callback.onResult(jsonData);
                return;
            }

            File tempFile = _appConfig.resolveRealFile(mContext, tempFilePath);
            if (!tempFile.exists()) {
                resultJsonObject.put("errMsg", String.format("fail tempFilePath file not exist"));
                jsonData = packageResultData(apiName, 1, resultJsonObject);
                callback.onResult(jsonData);
                return;
            }

            // With no filePath the temporary file's own name is used as the destination and
            // resolved like any caller path. For example, a temp file named tmp_1.png is saved to
            // tmp_1.png.
            if (TextUtils.isEmpty(destPath)) {
                destPath = tempFile.getName();
            }

            File desFile = _appConfig.resolveRealFile(mContext, destPath);
            File pFile = desFile.getParentFile();
            if (!pFile.exists()) {
                resultJsonObject.put("errMsg", String.format("fail no such file or directory %s", pFile.getAbsolutePath()));
                jsonData = packageResultData(apiName, 1, resultJsonObject);
                callback.onResult(jsonData);
                return;
            }

            if (!pFile.canWrite()) {
                resultJsonObject.put("errMsg", String.format("fail permission denied, open %s", pFile.getAbsolutePath()));
                jsonData = packageResultData(apiName, 1, resultJsonObject);
                callback.onResult(jsonData);
                return;
            }

            FileUtil.renameFile(tempFile.getAbsolutePath(), desFile.getAbsolutePath());
            jsonData = packageResultData(apiName, 0, null);
            callback.onResult(jsonData);
        } catch (JSONException e) {
            jsonData = packageResultData(apiName, 1, null);
            callback.onResult(jsonData);
            e.printStackTrace();
        }
    }

    // stat
    public void stat(String apiName, String data, final IApiCallback callback) {
        // Returns a stats object for path with mode, size, dev and the two times. For a directory
        // with recursive set, stats becomes an object keyed by each entry name that readdir
        // returns, and each value holds the same fields for that entry.
        String jsonData = null;
        JSONObject resultJsonObject = new JSONObject();
        try {
            // Zero-filled stats are put in place before data is even parsed, so every result from
            // this handler, failures included, carries a stats object.
            JSONObject subJsonObject = new JSONObject();
            subJsonObject.put("mode", 0);
            subJsonObject.put("size", 0);
            subJsonObject.put("dev", 0);
            subJsonObject.put("lastAccessedTime", 0);
            subJsonObject.put("lastModifiedTime", 0);
            resultJsonObject.put("stats", subJsonObject);

            JSONObject jsonObject = new JSONObject(data);
            String filePath = jsonObject.optString("path");
            boolean isRecursive = jsonObject.optBoolean("recursive", false);

            if (TextUtils.isEmpty(filePath)) {
                resultJsonObject.put("errMsg", String.format("path is not set"));
                jsonData = packageResultData(apiName, 1, resultJsonObject);
                callback.onResult(jsonData);
                return;
            }

            File saveFile = _appConfig.resolveRealFile(mContext, filePath);
            if (!saveFile.exists()) {
                resultJsonObject.put("errMsg", String.format("fail no such file or directory %s", filePath));
                jsonData = packageResultData(apiName, 1, resultJsonObject);
                callback.onResult(jsonData);
                return;
            }

            if (!saveFile.canRead()) {
                resultJsonObject.put("errMsg", String.format("fail permission denied, open %s", filePath));
                jsonData = packageResultData(apiName, 1, resultJsonObject);
                callback.onResult(jsonData);
                return;
            }

            if (saveFile.isDirectory()) {
                // recursive only matters for directories; for a regular file it is ignored and the
                // single-file stats below are returned.
                if (isRecursive) {
                    JSONObject recursiveJSONObject = new JSONObject();
                    resultJsonObject.put("stats", recursiveJSONObject);

                    String prefixPath = saveFile.getAbsolutePath();
                    // The directory's absolute path is passed as the prefix with true as the last
                    // argument, and each returned name is resolved against the directory to build
                    // its File.
                    List<String> files = FileUtil.readdir(saveFile, prefixPath, true);
                    for (String f : files) {
                        JSONObject fileJSONObject = new JSONObject();
                        File file = new File(saveFile, f);
                        if (file.isDirectory()) {
                            // Directories always report mode 262144 and size 0, and files mode
                            // 1048576 with their real size; dev is always 0.
                            fileJSONObject.put("mode", 262144);
                            fileJSONObject.put("size", 0);
                        } else {
                            fileJSONObject.put("mode", 1048576);
                            fileJSONObject.put("size", FileUtil.getFileSize(file.getAbsolutePath()));
                        }
                        fileJSONObject.put("dev", 0);
                        // lastModified is in milliseconds and integer division turns it into whole
                        // seconds, so 5500 becomes 5. The same value fills lastAccessedTime,
                        // because File offers no access time.
                        fileJSONObject.put("lastAccessedTime", file.lastModified() / 1000);
                        fileJSONObject.put("lastModifiedTime", file.lastModified() / 1000);

                        recursiveJSONObject.put(f, fileJSONObject);
                    }
                } else {
                    subJsonObject.put("mode", 262144);
                    subJsonObject.put("size", 0);
                    subJsonObject.put("dev", 0);
                    subJsonObject.put("lastAccessedTime", saveFile.lastModified() / 1000);
                    subJsonObject.put("lastModifiedTime", saveFile.lastModified() / 1000);
                }
            } else {
                subJsonObject.put("mode", 1048576);
                subJsonObject.put("size", FileUtil.getFileSize(saveFile.getAbsolutePath()));
                subJsonObject.put("dev", 0);
                subJsonObject.put("lastAccessedTime", saveFile.lastModified() / 1000);
                subJsonObject.put("lastModifiedTime", saveFile.lastModified() / 1000);
            }

            jsonData = packageResultData(apiName, 0, resultJsonObject);
            callback.onResult(jsonData);
        } catch (JSONException e) {
            // Unlike the other handlers, the failure result still contains resultJsonObject, so
            // the placeholder or partly filled stats go out with status 1.
            jsonData = packageResultData(apiName, 1, resultJsonObject);
            callback.onResult(jsonData);
            e.printStackTrace();
        }
    }

    // unlink
    public void unlink(String apiName, String data, final IApiCallback callback) {
        // Deletes a single regular file. Directories are refused with operation not permitted, so
        // they have to go through rmdir. The status follows the boolean returned by File.delete.
        String jsonData = null;
        JSONObject resultJsonObject = new JSONObject();

        try {
            JSONObject jsonObject = new JSONObject(data);
            String filePath = jsonObject.optString("filePath");
            if (TextUtils.isEmpty(filePath)) {
                resultJsonObject.put("errMsg", String.format("filePath is not set"));
                jsonData = packageResultData(apiName, 1, resultJsonObject);
                callback.onResult(jsonData);
                return;
            }

            File orgFile = _appConfig.resolveRealFile(mContext, filePath);
            if (!orgFile.exists()) {
                resultJsonObject.put("errMsg", String.format("fail no such file or directory %s", filePath));
                jsonData = packageResultData(apiName, 1, resultJsonObject);
                callback.onResult(jsonData);
                return;
            }

            if (orgFile.isDirectory()) {
                resultJsonObject.put("errMsg", String.format("fail operation not permitted, unlink %s", filePath));
                jsonData = packageResultData(apiName, 1, resultJsonObject);
                callback.onResult(jsonData);
                return;
            }

            if (!orgFile.canWrite()) {
                resultJsonObject.put("errMsg", String.format("fail permission denied, open %s", filePath));
                jsonData = packageResultData(apiName, 1, resultJsonObject);
                callback.onResult(jsonData);
                return;
            }

            if (orgFile.delete()) {
                jsonData = packageResultData(apiName, 0, null);
            } else {
                jsonData = packageResultData(apiName, 1, null);
            }
            callback.onResult(jsonData);
        } catch (JSONException e) {
            jsonData = packageResultData(apiName, 1, null);
            callback.onResult(jsonData);
            e.printStackTrace();
        }
    }

    // unzip
    public void unzip(String apiName, String data, final IApiCallback callback) {
        // Extracts zipFilePath into targetPath. The archive must exist and the target must be
        // writable, and since File.canWrite is false for a path that does not exist, the target
        // directory has to exist already.
        String jsonData = null;
        JSONObject resultJsonObject = new JSONObject();

        try {
            JSONObject jsonObject = new JSONObject(data);
            String filePath = jsonObject.optString("zipFilePath");
            String desPath = jsonObject.optString("targetPath");
            if (TextUtils.isEmpty(filePath)) {
                resultJsonObject.put("errMsg", String.format("zipFilePath is not set"));
                jsonData = packageResultData(apiName, 1, resultJsonObject);
                callback.onResult(jsonData);
                return;
            }

            if (TextUtils.isEmpty(desPath)) {
                resultJsonObject.put("errMsg", String.format("targetPath is not set"));
                jsonData = packageResultData(apiName, 1, resultJsonObject);
                callback.onResult(jsonData);
                return;
            }

            File orgFile = _appConfig.resolveRealFile(mContext, filePath);
            if (!orgFile.exists()) {
                resultJsonObject.put("errMsg", String.format("fail no such file or directory, unzip %s", filePath));
                jsonData = packageResultData(apiName, 1, resultJsonObject);
                callback.onResult(jsonData);
                return;
            }

            File desDirectoryFile = _appConfig.resolveRealFile(mContext, desPath);
            if (!desDirectoryFile.canWrite()) {
                resultJsonObject.put("errMsg", String.format("fail permission denied, unzip %s", desPath));
                jsonData = packageResultData(apiName, 1, resultJsonObject);
                callback.onResult(jsonData);
                return;
            }
            boolean isSuccess = false;
            isSuccess = ZipUtil.unzip(orgFile.getAbsolutePath(), desDirectoryFile.getAbsolutePath());

            // on API 24+ retry with the alternative extraction path
            if (!isSuccess) {
                // The second attempt passes the charset name GBK to ZipUtil.unzipWithCharset and
                // runs only on API 24 (N) or later; on older versions a failed first attempt is
                // final.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    isSuccess = ZipUtil.unzipWithCharset(orgFile.getAbsolutePath(), desDirectoryFile.getAbsolutePath(), "GBK");
                }
            }

            if (isSuccess) {
                jsonData = packageResultData(apiName, 0, null);
            } else {
                jsonData = packageResultData(apiName, 1, null);
            }

            callback.onResult(jsonData);
        } catch (JSONException e) {
            jsonData = packageResultData(apiName, 1, null);
            callback.onResult(jsonData);
            e.printStackTrace();
        }
    }

    // writeFile
    public void writeFile(String apiName, String data, final IApiCallback callback) {
        // Creates or overwrites filePath with data. Unlike appendFile, missing parent directories
        // are created first. The same encoding whitelist, aliases and base64 or hex decoding are
        // then applied before FileUtil.write runs with append turned off.
        final JSONObject resultJsonObject = new JSONObject();
        try {
            JSONObject jsonObject = new JSONObject(data);
            String dataPath = jsonObject.optString("filePath");
            String writeData = jsonObject.optString("data");
            // No default applies here, so a request without an encoding passes an empty encoding
            // name to FileUtil.write, whereas appendFile falls back to utf8.
            String encoding = jsonObject.optString("encoding");
            if (TextUtils.isEmpty(dataPath)) {
                resultJsonObject.put("errMsg", String.format("filePath is not set"));
                callback.onResult(packageResultData(apiName, 1, resultJsonObject));
                return;
            }

            if (TextUtils.isEmpty(writeData)) {
                resultJsonObject.put("errMsg", String.format("data is not set"));
                callback.onResult(packageResultData(apiName, 1, resultJsonObject));
                return;
            }

            File saveFile = _appConfig.resolveRealFile(mContext, dataPath);
            File pFile = saveFile.getParentFile();
            // Errors from mkdirs are swallowed on purpose; the existence check that follows
            // decides whether the directory is actually there.
            if (!pFile.exists()) {
                try {
                    pFile.mkdirs();
                } catch (Throwable t) {
                }
            }

            if (!pFile.exists()) {
                resultJsonObject.put("errMsg", String.format("fail no such file or directory, open %s", dataPath));
                callback.onResult(packageResultData(apiName, 1, resultJsonObject));
                return;
            }

            // The parent path can exist as a regular file, in which case writing beneath it is
            // refused with the illegal-operation message.
            if (!pFile.isDirectory()) {
                resultJsonObject.put("errMsg", String.format("fail illegal operation on a directory, open %s", dataPath));
                callback.onResult(packageResultData(apiName, 1, resultJsonObject));
                return;
            }

            // A new file needs a writable parent, and an existing file must also be writable
            // itself before it is overwritten.
            if ((!pFile.canWrite()) || (saveFile.exists() && !saveFile.canWrite())) {
                resultJsonObject.put("errMsg", String.format("fail permission denied, open %s", dataPath));
                callback.onResult(packageResultData(apiName, 1, resultJsonObject));
                return;
            }

            if (!TextUtils.isEmpty(encoding) && (
                    !encoding.equalsIgnoreCase("ascii") &&
                            !encoding.equalsIgnoreCase("base64") &&
                            !encoding.equalsIgnoreCase("binary") &&
                            !encoding.equalsIgnoreCase("hex") &&
                            !encoding.equalsIgnoreCase("ucs2") &&
                            !encoding.equalsIgnoreCase("ucs-2") &&
                            !encoding.equalsIgnoreCase("utf16le") &&
                            !encoding.equalsIgnoreCase("utf-16le") &&
                            !encoding.equalsIgnoreCase("utf-8") &&
                            !encoding.equalsIgnoreCase("utf8") &&
                            !encoding.equalsIgnoreCase("latin1"))) {
                resultJsonObject.put("errMsg", String.format("file encoding is not support %s, open %s", encoding, dataPath));
                callback.onResult(packageResultData(apiName, 1, resultJsonObject));
                return;
            }

            if (!TextUtils.isEmpty(encoding)) {
                if (encoding.equalsIgnoreCase("ucs2") || encoding.equalsIgnoreCase("ucs-2") || encoding.equalsIgnoreCase("utf16le")) {
                    encoding = "utf-16le";
                } else if (encoding.equalsIgnoreCase("binary")) {
                    encoding = "ascii";
                }
            }

            byte[] writeDatas = null;
            if ("base64".equalsIgnoreCase(encoding)) {
                writeDatas = Base64.decode(writeData, Base64.NO_WRAP);
            } else if ("hex".equalsIgnoreCase(encoding)) {
                writeDatas = StringUtil.fromHex(writeData);
            }

            // As in appendFile, decoded bytes are carried as an iso-8859-1 string so that
            // FileUtil.write receives each original byte value as one character.
            if (writeDatas != null) {
                try {
                    writeData = new String(writeDatas, "iso-8859-1");
                    encoding = "iso-8859-1";
                } catch (UnsupportedEncodingException e) {
                    resultJsonObject.put("errMsg", String.format("fail to decode data with encoding %s", encoding));
                    callback.onResult(packageResultData(apiName, 1, resultJsonObject));
                    return;
                }
            }

            // false turns off append mode, so an existing file's content is replaced; the status
            // mirrors the boolean FileUtil.write returns.
            if (FileUtil.write(saveFile.getAbsolutePath(), writeData, encoding, false)) {
                callback.onResult(packageResultData(apiName, 0, null));
            } else {
                callback.onResult(packageResultData(apiName, 1, null));
            }
        } catch (JSONException e) {
            callback.onResult(packageResultData(apiName, 1, null));
            e.printStackTrace();
        }
    }

    // Static entry point used by readFile's download callback to reach respondWithData on a given
    // module, which keeps the encoding handling and main-thread delivery the same for local and
    // downloaded reads.
    public static void dispatchData(FileSystemModule module, final byte[] data, final String encoding, final String apiName, final IApiCallback callback) {
        module.respondWithData(data, encoding, apiName, callback);
    }
}
