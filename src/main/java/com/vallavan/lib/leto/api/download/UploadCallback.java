/*
 * Turns the outcome of an OkHttp upload call into a script result and frees the task's running
 * slot in UploadTaskManager. The report and the activeCount decrement are posted to
 * manager.handler, and the decrement is done under the manager's lock. cancelTask then removes the
 * task and starts the next waiting upload. Failures report code 1 under the name uploadFile.
 */
package com.vallavan.lib.leto.api.download;

import com.vallavan.lib.leto.api.AbsModule;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

class UploadCallback implements Callback {
    final UploadTask task;
    final UploadTaskManager manager;

    UploadCallback(UploadTaskManager manager, UploadTask task) {
        this.manager = manager;
        this.task = task;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        manager.handler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (manager) {
                    manager.activeCount --;
                    manager.cancelTask(task.taskId);
                }
                task.callback.onResult(AbsModule.packageResultData("uploadFile", 1, null));
            }
        });
    }

    @Override
    public void onResponse(Call call, final Response response) throws IOException {
        if (response != null) {
            final String text;
            try {
                text = response.body().string();
            } catch (IOException e) {
                onFailure(call, e);
                return;
            }
            final JSONObject result = new JSONObject();
            try {
                result.put("data", text);
                result.put("statusCode", response.code());
            } catch (final JSONException e) {
                e.printStackTrace();
            }
            manager.handler.post(new Runnable() {
                @Override
                public void run() {
                    task.callback.onResult(AbsModule.packageSuccessResultData(result));
                    synchronized (manager) {
                        manager.activeCount --;
                        manager.cancelTask(task.taskId);
                    }
                }
            });
        } else {
            manager.handler.post(new Runnable() {
                @Override
                public void run() {
                    task.callback.onResult(AbsModule.packageResultData("uploadFile", 1, null));
                    synchronized (manager) {
                        manager.activeCount --;
                        manager.cancelTask(task.taskId);
                    }
                }
            });
        }
    }
}
