package com.vallavan.lib.leto.api.download;

import com.vallavan.lib.leto.interfaces.IApiCallback;

import okhttp3.Call;

import org.json.JSONObject;

/** One upload of the game's (UploadTask_create): the file filePath posted as the form field name. */
public class UploadTask {
    public int taskId;
    public String url;
    public String filePath;
    public String name;
    public JSONObject header;
    public JSONObject formData;
    public IApiCallback callback;
    public Call call;
}
