package com.vallavan.lib.leto.api.download;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Base64;

import com.pelnefen.game.base.util.OkHttpUtil;
import com.vallavan.lib.leto.api.AbsModule;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/** Sends the game's requests; each is answered with statusCode, header and data (arraybuffer: base64, with base64 true). */
public class RequestManager {
    private static final RequestManager INSTANCE = new RequestManager();

    private final Map<Integer, RequestTask> tasks = new HashMap<>();
    private Context context;
    private Handler handler;

    public static RequestManager getInstance() {
        return INSTANCE;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void addTask(final RequestTask task) {
        try {
            task.call = OkHttpUtil.enqueue(task.toRequest(), new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    fail(task, e);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    JSONObject result = new JSONObject();
                    JSONObject header = new JSONObject();
                    boolean binary = "arraybuffer".equals(task.responseType);
                    try {
                        for (String name : response.headers().names()) {
                            header.put(name, response.header(name));
                        }
                        result.put("statusCode", response.code()).put("header", header).put("base64", binary)
                                .put("data", binary ? Base64.encodeToString(response.body().bytes(), Base64.NO_WRAP) : response.body().string());
                    } catch (JSONException e) {
                        throw new IllegalStateException(e);
                    }
                    answer(task, 0, result);
                }
            });
            tasks.put(task.taskId, task);
        } catch (Exception e) {
            fail(task, e);
        }
    }

    public void cancelTask(int taskId) {
        RequestTask task = tasks.remove(taskId);
        if (task != null) {
            task.call.cancel();
        }
    }

    private void fail(RequestTask task, Exception e) {
        answer(task, 1, new JSONObject(Collections.singletonMap("errMsg", String.valueOf(e.getMessage()))));
    }

    private void answer(final RequestTask task, final int status, final JSONObject data) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                tasks.remove(task.taskId, task);
                if (!((Activity) context).isDestroyed()) {
                    task.callback.onResult(AbsModule.packageResultData("request", status, data));
                }
            }
        });
    }
}
