/*
 * Queues file uploads and runs at most three at once through OkHttpUtil.postFile. uploadTasks
 * keeps tasks in arrival order; tasks before pendingIndex have started and tasks from it on are
 * waiting. addTask appends and refills. When an upload ends, UploadCallback lowers activeCount and
 * calls cancelTask, which removes the task, posts an onUploadTaskDone event and refills.
 * startUpload, removeTask and UploadCallback rely on the context, appConfig and handler given
 * through the setters.
 */
package com.vallavan.lib.leto.api.download;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.vallavan.lib.leto.api.AbsModule;
import com.vallavan.lib.leto.config.AppConfig;
import com.vallavan.lib.leto.interfaces.ILetoContainer;
import com.vallavan.lib.leto.interfaces.ILetoContainerProvider;
import com.vallavan.lib.leto.trace.LetoTrace;
import com.pelnefen.game.base.listener.IProgressListener;
import com.pelnefen.game.base.util.OkHttpUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class UploadTaskManager {
    public Context context;
    public Handler handler;
    public AppConfig appConfig;
    public List<UploadTask> uploadTasks = new ArrayList<UploadTask>();
    /**
     * Index of the first task not yet started. removeTask lowers it when it removes a task before
     * it, so it keeps pointing at the same waiting task.
     */
    public int pendingIndex = 0;
    /**
     * Uploads started and not yet ended; raised in startPendingUploads and lowered by
     * UploadCallback or by a failed start.
     */
    public int activeCount = 0;

    public IProgressListener progressListener = new IProgressListener() {
        @Override
        public void onProgressUpdate(long progress, long totalBytesSent, long totalBytesExpectedToSend) {
            JSONObject params = new JSONObject();
            try {
                params.put("progress", progress);
                params.put("totalBytesSent", totalBytesSent);
                params.put("totalBytesExpectedToSend", totalBytesExpectedToSend);
            } catch (Exception e) {
                LetoTrace.w("Page", "upload failed, assemble exception message to json error!");
            }
            getLetoContainer().notifyServiceSubscribeHandler("onUploadProgressUpdate", params.toString(), 0);
        }

        @Override
        public void abort() {

        }
    };

    public void addTask(UploadTask task) {
        synchronized (this) {
            uploadTasks.add(task);
            startPendingUploads();
        }
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setAppConfig(AppConfig appConfig) {
        this.appConfig = appConfig;
    }

    /**
     * Refilling after the removal starts a waiting upload in the slot that an ended upload has
     * freed, also when UploadTask_abort removed that upload before its cancelled call ended.
     */
    public void cancelTask(final int taskId) {
        removeTask(taskId);
        startPendingUploads();
    }

    /**
     * The context must be an ILetoContainer or an ILetoContainerProvider; any other type makes the
     * cast throw ClassCastException.
     */
    private ILetoContainer getLetoContainer() {
        if (context instanceof ILetoContainer) {
            return (ILetoContainer) context;
        }
        return ((ILetoContainerProvider) context).getLetoContainer();
    }

    /**
     * Removes only the first task with this id; an unknown id changes nothing and posts no event.
     * Example: tasks A, B, C, D have pendingIndex 3 and activeCount 3. When A ends, UploadCallback
     * drops activeCount to 2, and removing A at index 0 lowers pendingIndex to 2. The refill then
     * starts D at index 2, leaving pendingIndex 3 and activeCount 3.
     */
    private void removeTask(int taskId) {
        synchronized (this) {
            int size = uploadTasks.size();
            for (int i = 0; i < size; i++) {
                UploadTask task = uploadTasks.get(i);
                if (task.taskId == taskId) {
                    uploadTasks.remove(i);
                    if (pendingIndex > i) {
                        pendingIndex --;
                    }
                    // A non-null call marks a started upload, so it is cancelled; UploadCallback
                    // releases its running slot when the call ends.
                    if (task.call != null) {
                        task.call.cancel();
                    }
                    startPendingUploads();

                    final JSONObject result = new JSONObject();
                    try {
                        result.put("taskId", taskId);
                    } catch (Exception e) {

                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The event is skipped when the context is null or its Activity is
                            // destroyed. The cast requires the context to be an Activity here.
                            if (context != null ) {
                                if (! ((Activity)context).isDestroyed()) {
                                    getLetoContainer().notifyServiceSubscribeHandler("onUploadTaskDone", result.toString(), 0);
                                }
                            }
                        }
                    });
                    break;
                }
            }
        }

    }

    // at most three uploads run at the same time
    private void startPendingUploads() {
        synchronized (this) {
            // Each pass starts the task at pendingIndex. A start that fails at once lowers
            // activeCount and removes that task, which pulls pendingIndex back, so the loop goes
            // on with the next waiting task.
            while (activeCount < 3 && pendingIndex < uploadTasks.size()) {
                UploadTask task = uploadTasks.get(pendingIndex);
                activeCount ++;
                pendingIndex ++;
                startUpload(task);
            }
        }
    }


    /**
     * An upload with an empty url, filePath or name, or whose file lookup or post throws, reports
     * code 1 to its own callback straight away and leaves the queue.
     */
    private void startUpload(final UploadTask task) {
        if (!TextUtils.isEmpty(task.url) && !TextUtils.isEmpty(task.filePath) && !TextUtils.isEmpty(task.name)) {
            try {
                File file = appConfig.resolveRealFile(context, task.filePath);
                // The returned call is kept so removeTask can cancel it. If postFile throws, call
                // stays null and nothing is cancelled.
                task.call = OkHttpUtil.postFile(task.url, task.name, task.header, task.formData, progressListener, new UploadCallback(this, task), file);
            } catch (Exception e) {
                task.callback.onResult(AbsModule.packageResultData("uploadFile", 1, null));
                activeCount --;
                removeTask(task.taskId);
            }
        } else {
            task.callback.onResult(AbsModule.packageResultData("uploadFile", 1, null));
            activeCount --;
            removeTask(task.taskId);
        }
    }
}
