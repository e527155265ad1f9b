package com.vallavan.lib.leto.api.download;

import android.content.Context;

import com.vallavan.lib.leto.api.AbsModule;
import com.vallavan.lib.leto.api.LetoApi;
import com.vallavan.lib.leto.interfaces.IApiCallback;
import com.vallavan.lib.leto.trace.LetoTrace;

import org.json.JSONException;
import org.json.JSONObject;

@LetoApi(names = { "UploadTask_create", "UploadTask_abort" })
public class UploadTaskModule extends AbsModule {

    public UploadTaskManager taskManager = new UploadTaskManager();

    public UploadTaskModule(Context context) {
        super(context);
        taskManager.setContext(context);
        taskManager.setHandler(HANDLER);
        taskManager.setAppConfig(this._appConfig);
    }

    public void create(String apiName, String args, IApiCallback callback) {
        UploadTask task = new UploadTask();
        try {
            JSONObject data = new JSONObject(args);
            task.taskId = data.optInt("taskId");
            task.url = data.optString("url");
            task.filePath = data.optString("filePath");
            task.name = data.optString("name");
            task.header = data.optJSONObject("header");
            task.formData = data.optJSONObject("formData");
        } catch (Exception e) {
            LetoTrace.w("JsApi", "UploadTask_create parse params exception: " + e.getMessage());
        }
        task.callback = callback;
        taskManager.addTask(task);
    }

    public void abort(String apiName, String args, IApiCallback callback) throws JSONException {
        taskManager.cancelTask(new JSONObject(args).optInt("taskId"));
        callback.onResult(packageResultData(apiName, 0, null));
    }
}
