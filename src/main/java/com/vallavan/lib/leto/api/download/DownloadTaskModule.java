/*
 * Exposes DownloadTask_create and DownloadTask_abort to the page, turning their JSON arguments
 * into task info objects for a single DownloadTaskManager. At construction the manager is given
 * this module's context, handler and app config. Results are reported later through each task's
 * own callback.
 */
package com.vallavan.lib.leto.api.download;

import android.content.Context;

import com.vallavan.lib.leto.api.AbsModule;
import com.vallavan.lib.leto.api.LetoApi;
import com.vallavan.lib.leto.interfaces.IApiCallback;
import com.vallavan.lib.leto.trace.LetoTrace;

import org.json.JSONObject;

@LetoApi(names = { "DownloadTask_create", "DownloadTask_abort" })
public class DownloadTaskModule extends AbsModule {

    public DownloadTaskManager taskManager = new DownloadTaskManager();

    public DownloadTaskModule(Context context) {
        super(context);
        taskManager.setContext(context);
        taskManager.setHandler(HANDLER);
        taskManager.setAppConfig(this._appConfig);
    }

    public void create(String apiName, String args, IApiCallback callback) {
        String url = "";
        JSONObject header = null;
        String filePath = null;
        int taskId = 0;
        try {
            // If the arguments fail to parse, the defaults stay in place, an empty URL and task id
            // 0, and the task is still queued. The manager then fails it with status 1.
            JSONObject data = new JSONObject(args);
            url = data.optString("url");
            header = data.optJSONObject("header");
            // optString gives an empty string for a missing filePath, which the manager replaces
            // with a generated temp path.
            filePath = data.optString("filePath");
            taskId = data.optInt("taskId");
        } catch (Exception e) {
            LetoTrace.w("Page", "downloadFile parse params exception: " + e.getMessage());
        }
        DownloadTaskInfo task = new DownloadTaskInfo();
        task.taskId = taskId;
        task.url = url;
        task.filePath = filePath;
        task.header = header;
        task.callback = callback;
        this.taskManager.addTask(task);
    }

    public void abort(String apiName, String args, final IApiCallback callback) {
        int taskId = 0;
        try {
            JSONObject data = new JSONObject(args);
            taskId = data.optInt("taskId");
        } catch (Exception e) {
            LetoTrace.w("JsApi", "DownloadTask_abort parse params exception: " + e.getMessage());
        }
        // Success is reported whether or not a task with this id existed.
        this.taskManager.cancelTask(taskId);
        callback.onResult(
                packageResultData(apiName, 0, null)
        );
    }

    @Override
    public void onDestroy() {
        HANDLER.removeCallbacksAndMessages(this);
        taskManager = null;
    }
}
