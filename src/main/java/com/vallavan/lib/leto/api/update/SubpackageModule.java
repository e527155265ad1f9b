/*
 * Answers the loadSubpackage call without fetching anything. The request JSON is parsed only to
 * read a package name. The callback gets code 1 when the temp path or the name is empty, or when
 * parsing throws. Otherwise it gets code 0 with an object whose scripts field is an empty array.
 */
package com.vallavan.lib.leto.api.update;

import android.content.Context;
import android.text.TextUtils;

import com.vallavan.lib.leto.api.AbsModule;
import com.vallavan.lib.leto.api.LetoApi;
import com.vallavan.lib.leto.interfaces.IApiCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@LetoApi(names = {"loadSubpackage"})
public class SubpackageModule extends AbsModule {
    public String baseUrl = "http://download.cdn.example/sdkgame/wxgame/";
    public String tempPath;
    public String sourcePath;

    public SubpackageModule(Context context) {
        super(context);
        // Both paths are read once here; only tempPath is consulted later, as a precondition in
        // loadSubpackage.
        tempPath = _appConfig.getMiniAppTempPath(context);
        sourcePath = _appConfig.getMiniAppSourcePath(context);
    }

    public void loadSubpackage(String apiName, String reqData, IApiCallback callBack) {
        try {
            JSONObject reqObj = new JSONObject(reqData);

            String name = reqObj.optString("name");
            if (TextUtils.isEmpty(tempPath) || TextUtils.isEmpty(name)) {
                callBack.onResult(packageResultData(apiName, 1, null));
                return;
            }
            // Subpackages are not downloaded; report an empty script list
            JSONObject realObj = new JSONObject();
            JSONArray jsa = new JSONArray();
            try {
                realObj.put("scripts",jsa);
            }catch (JSONException e){
            }
            callBack.onResult(packageResultData(apiName, 0, realObj));
        } catch (Exception e) {
            // A malformed reqData makes the JSONObject constructor throw, so bad input ends here
            // as code 1 instead of reaching the caller.
            callBack.onResult(packageResultData(apiName, 1, null));
        }
    }
}
