/*
 * Handles the version-check and update-apply calls for a mini-app. checkVersion installs a
 * progress listener that publishes onAppUpdateReady at 100 percent. It then publishes
 * onAppCheckForUpdate with hasUpdate false to script subscribers. applyVersionUpdate unzips the
 * archive named by updateFilePath into the app's source directory. It reports code 0 when
 * ZipUtil.unzip returns true and code 1 otherwise.
 */
package com.vallavan.lib.leto.api.update;

import android.content.Context;
import android.text.TextUtils;

import com.vallavan.lib.leto.api.AbsModule;
import com.vallavan.lib.leto.api.LetoApi;
import com.vallavan.lib.leto.interfaces.IApiCallback;
import com.vallavan.lib.leto.trace.LetoTrace;
import com.pelnefen.game.base.listener.IProgressListener;
import com.pelnefen.game.base.util.StorageUtil;
import com.pelnefen.game.base.util.ZipUtil;

import java.io.File;

import org.json.JSONObject;

@LetoApi(names = {"checkVersion", "applyVersionUpdate"})
public class UpdateModule extends AbsModule {
    public String baseUrl = "http://download.cdn.example/sdkgame/wxgame/";

    public IProgressListener progressListener;
    public String tempPath;
    public String updateFilePath;

    public UpdateModule(Context context) {
        super(context);
        tempPath = _appConfig.getMiniAppTempPath(context);
    }

    // The answer goes out as a subscriber event rather than through callBack, which is passed in
    // but not called, so checkVersion delivers no direct callback result.
    private void notifyUpdateCheck(String apiName, String reqData, IApiCallback callBack) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("hasUpdate", false);
        } catch (Exception e) {
            LetoTrace.e("JsApi", "checkVersion parse params exception");
        }
        notifyServiceSubscribeHandler("onAppCheckForUpdate", jsonObject);
    }

    public void checkVersion(String apiName, String reqData, IApiCallback callBack) {
        progressListener = new IProgressListener() {
            @Override
            public void onProgressUpdate(long percent, long current, long total) {
                // Only the exact value 100 fires the event; 99, or any other value, sends nothing.
                if (percent == 100) {
                    notifyServiceSubscribeHandler("onAppUpdateReady", "{}");
                }
            }

            @Override
            public void abort() {
            }
        };
        notifyUpdateCheck(apiName, reqData, callBack);
    }

    public void applyVersionUpdate(String apiName, String reqData, IApiCallback callBack) {
        if (updateFilePath != null) {
            String sourceFilePath = StorageUtil.getMiniAppSourceDir(mContext, _appConfig.getAppId()).getAbsolutePath();
            boolean result = false;
            // Null and empty paths both end as code 1: null through the else branch, and empty
            // because result stays false and unzip is skipped.
            if (!TextUtils.isEmpty(updateFilePath)) {
                result = ZipUtil.unzip(new File(updateFilePath).getPath(), sourceFilePath);
            }
            String resultStr = result ? packageResultData(apiName, 0, null) : packageResultData(apiName, 1, null);
            callBack.onResult(resultStr);
        } else {
            callBack.onResult(packageResultData(apiName, 1, null));
        }
    }


}
