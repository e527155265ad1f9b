/*
 * Queues download tasks and runs at most three at a time, starting the next queued task whenever a
 * running one is removed. The task list holds started tasks before nextIndex and waiting ones from
 * nextIndex on. runningCount counts started tasks still in the list, and every change to these
 * three happens under the manager's lock. Each started task gets an OkHttp call whose callback
 * reports back through the handler and the static accessors here. Removing a task cancels its call
 * and posts an onDownloadTaskDone event to the page container.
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
import com.pelnefen.game.base.util.FileUtil;
import com.pelnefen.game.base.util.OkHttpUtil;
import com.pelnefen.game.base.util.StorageUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Headers;
import okhttp3.Request;

import org.json.JSONObject;

public class DownloadTaskManager {
    /**
     * Upper bound on runningCount, checked each time startPendingTasks loops.
     */
    private static final int MAX_TASK = 3;

    public List<DownloadTaskInfo> tasks = new ArrayList<>();
    public int nextIndex = 0;
    public int runningCount = 0;
    public Handler handler;
    public Context context;
    public String tempPath;
    public AppConfig appConfig;

    /**
     * These static accessors let the callback and runnable classes reach the manager's handler,
     * context, config and container.
     */
    public static Handler getHandler(DownloadTaskManager manager) {
        return manager.handler;
    }

    public static void removeTaskOf(DownloadTaskManager manager, int taskId) {
        manager.removeTask(taskId);
    }

    public static Context getContext(DownloadTaskManager manager) {
        return manager.context;
    }

    public static ILetoContainer getContainerOf(DownloadTaskManager manager) {
        return manager.getContainer();
    }

    public static AppConfig getAppConfig(DownloadTaskManager manager) {
        return manager.appConfig;
    }

    private void startDownload(DownloadTaskInfo task) {
        // The temp path is looked up on the first download and then kept. An empty temp path or
        // URL fails the task with status 1 and removes it.
        if (tempPath == null) {
            tempPath = appConfig.getMiniAppTempPath(context);
        }
        if (TextUtils.isEmpty(tempPath) || TextUtils.isEmpty(task.url)) {
            task.callback.onResult(
                    AbsModule.packageResultData("downloadFile", 1, null)
            );
            // This runs while startPendingTasks still holds the reentrant lock and has already
            // counted the task as started, so removeTask's decrement of nextIndex and runningCount
            // balances that count.
            removeTask(task.taskId);
            return;
        }
        if (!TextUtils.isEmpty(task.filePath)) {
            // Drops any query string from the target path, e.g. "img/a.png?v=2" becomes
            // "img/a.png".
            int queryPos = task.filePath.indexOf("?");
            if (queryPos != -1) {
                task.filePath = task.filePath.substring(0, queryPos);
            }
        }
        if (TextUtils.isEmpty(task.filePath)) {
            // Without a target path, a temp name is generated that keeps the URL's file extension.
            String ext = FileUtil.getExtension(task.url);
            task.filePath = StorageUtil.generateTmpUrlWithExt(ext);
        }
        final String filePathFinal = task.filePath;
        try {
            // The header JSON becomes the request headers. A bad header or URL, or a failure
            // starting the call, lands in the catch and fails the task the same way.
            Headers headers = Headers.of(OkHttpUtil.parseJsonToMap(task.header));
            Request request = new Request.Builder().headers(headers).url(task.url).build();
            // The call is stored so removeTask can cancel the transfer later.
            task.call = OkHttpUtil.downLoadFile(request, new DownloadTaskCallback(this, task, filePathFinal));
        } catch (Exception e) {
            task.callback.onResult(
                    AbsModule.packageResultData("downloadFile", 1, null)
            );
            removeTask(task.taskId);
        }
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void addTask(DownloadTaskInfo task) {
        synchronized (this) {
            tasks.add(task);
            startPendingTasks();
        }
    }

    private void startPendingTasks() {
        synchronized (this) {
            // Example: with five tasks queued and none running, tasks 0 to 2 start, leaving
            // runningCount at 3 and nextIndex at 3 until one is removed.
            while (runningCount < MAX_TASK && nextIndex < tasks.size()) {
                DownloadTaskInfo task = tasks.get(nextIndex);
                runningCount++;
                nextIndex++;
                startDownload(task);
            }
        }
    }

    private void removeTask(final int taskId) {
        synchronized (this) {
            int size = tasks.size();
            for (int i = 0; i < size; i++) {
                DownloadTaskInfo task = tasks.get(i);
                if (task.taskId != taskId) {
                    continue;
                }
                tasks.remove(i);
                // Only a task before nextIndex was started, so only then do both counters drop;
                // removing a waiting task leaves them unchanged. E.g. removing index 1 with
                // nextIndex 3 gives nextIndex 2, so the task that was at index 3 starts next.
                if (nextIndex > i) {
                    nextIndex--;
                    runningCount--;
                }
                if (task.call != null) {
                    task.call.cancel();
                }
                // The freed slot is filled straight away, still under the lock.
                startPendingTasks();
                final JSONObject result = new JSONObject();
                try {
                    result.put("taskId", taskId);
                } catch (Exception ignore) { }
                // The done event is posted to the handler and skipped if the page's activity is
                // destroyed by the time it runs.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (context != null && !((Activity) context).isDestroyed()) {
                            getContainer().notifyServiceSubscribeHandler("onDownloadTaskDone", result.toString(), 0);
                        }
                    }
                });
                // Only the first task with this id is removed; an unknown id changes nothing and
                // posts no event.
                break;
            }
        }
    }

    public void cancelTask(int taskId) {
        removeTask(taskId);
    }

    /**
     * The context is either the container itself or a provider of it.
     */
    private ILetoContainer getContainer() {
        if (context instanceof ILetoContainer) {
            return ((ILetoContainer) context);
        }
        return ((ILetoContainerProvider)context).getLetoContainer();
    }

    public void setAppConfig(AppConfig appConfig) {
        this.appConfig = appConfig;
    }
}
