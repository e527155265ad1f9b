package com.vallavan.lib.leto.api.download;

import com.vallavan.lib.leto.interfaces.IApiCallback;

import okhttp3.Call;

import org.json.JSONObject;

/** One download of the game's (DownloadTask_create) and how far it has got. */
public class DownloadTaskInfo {
    public int taskId;
    public String url;
    public String filePath;
    public JSONObject header;
    public IApiCallback callback;
    public Call call;
    public long totalBytesExpectedToWrite;
    public long totalBytesWritten;
    public long progress;
}
