/*
 * Bridges two script-side calls to the shared RequestManager. create turns a JSON parameter string
 * into a RequestTask and queues it, and abort cancels a task by its id. The constructor hands this
 * module's context and HANDLER to the RequestManager singleton before any task is added.
 */
package com.vallavan.lib.leto.api.download;

import android.content.Context;

import com.vallavan.lib.leto.api.AbsModule;
import com.vallavan.lib.leto.api.LetoApi;
import com.vallavan.lib.leto.interfaces.IApiCallback;
import com.vallavan.lib.leto.trace.LetoTrace;

import org.json.JSONObject;

@LetoApi(names = {
		"RequestTask_create",
		"RequestTask_abort"
})
public class RequestTaskModule extends AbsModule {

	public RequestTaskModule(Context context) {
		super(context);
		RequestManager.getInstance().setContext(context);
		RequestManager.getInstance().setHandler(HANDLER);
	}

	// Each field is read with an opt getter, so a missing key gives its default (empty url and
	// method, taskId 0, responseType "text", base64 false) instead of an exception. Only an
	// unparsable or null params string reaches the catch.
	public void create(final String service, String params, final IApiCallback callback) {
		JSONObject paramsObj = null;
		String url = "";
		String method = "";
		int taskId = 0;
		JSONObject header = null;
		String responseType = "text";
		Object data = null;
		boolean base64 = false;
		JSONObject letoOpts = null;
		try {
			paramsObj = new JSONObject(params);
			url = paramsObj.optString("url");
			method = paramsObj.optString("method");
			header = paramsObj.optJSONObject("header");
			responseType = paramsObj.optString("responseType", "text");
			data = paramsObj.opt("data");
			taskId = paramsObj.optInt("taskId");
			base64 = paramsObj.optBoolean("base64", false);
			letoOpts  = paramsObj.optJSONObject("letoOpts");
		} catch (Exception e) {
			LetoTrace.w("JsApi", "parse params exception: " + e.getMessage());
		}

		// the task is queued even when parsing failed, with whatever was read so far
		final RequestTask task = new RequestTask();
		task.url = url;
		task.taskId = taskId;
		task.method = method;
		task.data = data;
		task.header = header;
		task.responseType = responseType;
		task.base64 = base64;
		task.callback = callback;
		task.letoOpts = letoOpts;
		RequestManager.getInstance().addTask(task);
	}
	
	// A missing or unreadable taskId leaves the id at 0, so cancelTask(0) is still called. The
	// callback gets code 0 whatever the cancel did.
	public void abort(String service, String params, IApiCallback callback) {
        JSONObject paramsObj = null;
        int taskId = 0;
	    try {
            paramsObj = new JSONObject(params);
            taskId = paramsObj.optInt("taskId");
        } catch (Exception e) {
            LetoTrace.w("JsApi", "UploadTask_abort parse params exception: " + e.getMessage());
        }
        RequestManager.getInstance().cancelTask(taskId);
        callback.onResult(AbsModule.packageResultData(service, 0, null));
    }
}
