/*
 * Bridges the mini-app's user calls to SDK HTTP endpoints. Each network handler gets a URL from
 * SdkApi and fills a request bean. It serialises the bean with Gson into HttpParamsBuild and posts
 * it with Volley.postWithMethod. An anonymous HttpCallbackDecode then turns the reply into code 0
 * or 1 for the caller's callback. State is shared through _appConfig: login stores the server's
 * code, which getUserInfo and code2Session later send, and code2Session stores session_key as the
 * user token.
 */
package com.vallavan.lib.leto.api.user;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.vallavan.lib.leto.api.AbsModule;
import com.vallavan.lib.leto.api.ApiPermissionRequest;
import com.vallavan.lib.leto.api.LetoApi;
import com.vallavan.lib.leto.api.bean.JsCode2SessionRequestBean;
import com.vallavan.lib.leto.api.bean.UserInfoRequestBean;
import com.vallavan.lib.leto.interfaces.IApiCallback;
import com.vallavan.lib.leto.trace.LetoTrace;
import com.vallavan.lib.leto.utils.SharePreferencesUtil;
import com.pelnefen.game.base.bean.BaseRequestBean;
import com.pelnefen.game.base.bean.LoginRequestBean;
import com.pelnefen.game.base.http.HttpCallbackDecode;
import com.pelnefen.game.base.http.HttpParamsBuild;
import com.pelnefen.game.base.http.SdkApi;
import com.pelnefen.game.base.login.LoginManager;
import com.pelnefen.game.base.util.BaseAppUtil;
import com.pelnefen.game.base.util.LetoFileUtil;

import app.http.Volley;

import org.json.JSONException;
import org.json.JSONObject;

@LetoApi(names = {"login", "getUserInfo", "checkSession", "code2Session", "authorize"})
public class UserModule extends AbsModule {
    // Read once at construction. login, getUserInfo and checkSession send no request while it is
    // empty, though none of them writes to that path.
    public String tempPath;

    public UserModule(Context context) {
        super(context);
        tempPath = _appConfig.getMiniAppTempPath(context);
    }

    // Fails with code 1, before any request, when tempPath or the endpoint URL is empty; otherwise
    // the result arrives later through callback_code.
    public void login(final String apiName, String params, final IApiCallback callback) {
        String url = SdkApi.getCode();
        if (TextUtils.isEmpty(tempPath) || TextUtils.isEmpty(url)) {
            callback.onResult(packageResultData(apiName, 1, null));
            return;
        }
        try {
            LoginRequestBean bean = new LoginRequestBean();
            bean.setMobile(LoginManager.getUserId(mContext));
            bean.setUser_token(LoginManager.getUserToken(mContext));
            bean.setApp_id(_appConfig.getAppId());
            LetoTrace.d("UserModule", "login req: app_id=" + _appConfig.getAppId());
            // The anonymous callback captures apiName and callback, which is why both parameters
            // are final.
            HttpCallbackDecode callback_code = new HttpCallbackDecode<Object>(mContext, null) {
                @Override
                public void onDataSuccess(Object data) {
                    if (data != null) {
                        try {
                            // The decoded reply is round-tripped through Gson into a JSONObject so
                            // its fields can be read without a typed bean; a reply with no
                            // non-empty code gives code 1.
                            String dataJson = new Gson().toJson(data);
                            JSONObject jsonObject = new JSONObject(dataJson);
                            String code = jsonObject.optString("code");
                            if (!TextUtils.isEmpty(code)) {
                                // Kept in _appConfig because getUserInfo and code2Session read it
                                // back with getCode; calling them before a successful login sends
                                // whatever code was stored earlier, if any.
                                _appConfig.setCode(code);
                                handlerCallBackResult(callback, apiName, 0, jsonObject);
                            } else {
                                handlerCallBackResult(callback, apiName, 1, null);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            handlerCallBackResult(callback, apiName, 1, null);
                        }
                    } else {
                        handlerCallBackResult(callback, apiName, 1, null);
                    }
                }

                @Override
                public void onFailure(String code, String message) {
                    JSONObject failResult = new JSONObject();
                    try {
                        // A null or empty message is replaced with a fixed default text, so the
                        // fail field is not left blank.
                        if (TextUtils.isEmpty(message)) message = "未知错误";
                        failResult.put("fail", message);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    handlerCallBackResult(callback, apiName, 1, failResult);
                }
            };
            HttpParamsBuild build = new HttpParamsBuild(new Gson().toJson(bean),false);
            Volley.postWithMethod(url, build.getHttpParams(), callback_code);

        } catch (Exception e) {
            // Exceptions thrown while building the bean or posting the request are reported here
            // as code 1.
            callback.onResult(packageResultData(apiName, 1, null));
        }
    }

    // Sends the channel id, app id, the code saved by login and the user id. A successful reply is
    // cached in the GAME_USER_INFO file, and that cache serves as the answer when the reply is
    // null or the request fails.
    public void getUserInfo(final String apiName, String params, final IApiCallback callback) {
        String url = SdkApi.getUserInfo();
        if (TextUtils.isEmpty(tempPath) || TextUtils.isEmpty(url)) {
            callback.onResult(packageResultData(apiName, 1, null));
            return;
        }
        try {
            UserInfoRequestBean bean = new UserInfoRequestBean();
            bean.setFrom_app_id(BaseAppUtil.getChannelID(mContext));
            bean.setApp_id(_appConfig.getAppId());
            bean.setCode(_appConfig.getCode());
            bean.setMgc_mobile(LoginManager.getUserId(mContext));
            HttpCallbackDecode callback_code = new HttpCallbackDecode<Object>(mContext, null) {
                @Override
                public void onDataSuccess(Object data) {
                    if (data != null) {
                        String dataJson = new Gson().toJson(data);
                        // The reply is cached before parsing, so a reply that fails to parse still
                        // becomes the fallback for later calls.
                        LetoFileUtil.saveJson(mContext, dataJson, "GAME_USER_INFO");//保存状态
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(dataJson);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // If parsing failed, jsonObject is still null here, yet the result goes
                        // out as code 0.
                        handlerCallBackResult(callback, apiName, 0, jsonObject);
                    } else {
                        // A null reply falls back to the cache exactly as onFailure does, and
                        // gives code 1 only when no cached text exists.
                        String savedData = LetoFileUtil.loadStringFromFile(mContext, "GAME_USER_INFO");
                        if (!TextUtils.isEmpty(savedData)) {
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = new JSONObject(savedData);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            handlerCallBackResult(callback, apiName, 0, jsonObject);
                        } else
                            handlerCallBackResult(callback, apiName, 1, null);
                    }
                }

                @Override
                public void onFailure(String code, String message) {
                    // On request failure a non-empty cache is returned as code 0, so the caller
                    // receives stored data and no sign that the live request failed.
                    String data = LetoFileUtil.loadStringFromFile(mContext, "GAME_USER_INFO");
                    if (!TextUtils.isEmpty(data)) {
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(data);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        handlerCallBackResult(callback, apiName, 0, jsonObject);
                    } else
                        handlerCallBackResult(callback, apiName, 1, null);
                }

            };
            HttpParamsBuild build = new HttpParamsBuild(new Gson().toJson(bean),false);
            Volley.postWithMethod(url, build.getHttpParams(), callback_code);
        } catch (Exception e) {
            callback.onResult(packageResultData(apiName, 1, null));
        }
    }

    // Posts the user token and reports code 0 exactly when the reply's status equals 1. A missing
    // status reads as 0 through optInt, so it gives code 1.
    public void checkSession(final String apiName, String reqData, final IApiCallback callback) {
        String url = SdkApi.checkSession();
        if (TextUtils.isEmpty(tempPath) || TextUtils.isEmpty(url)) {
            callback.onResult(packageResultData(apiName, 1, null));
            return;
        }
        try {
            BaseRequestBean bean = new BaseRequestBean();
            bean.setUser_token(_appConfig.getUserToken(mContext));
            HttpCallbackDecode callback_code = new HttpCallbackDecode<Object>(mContext, null) {
                @Override
                public void onDataSuccess(Object data) {
                    if (data != null) {
                        String dataJson = new Gson().toJson(data);
                        try {
                            JSONObject jsonObject = new JSONObject(dataJson);
                            int status = jsonObject.optInt("status");
                            // The session result carries no data object in either branch; only the
                            // code tells the caller the outcome.
                            if (status == 1) handlerCallBackResult(callback, apiName, 0, null);
                            else handlerCallBackResult(callback, apiName, 1, null);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            handlerCallBackResult(callback, apiName, 1, null);
                        }
                    } else {
                        handlerCallBackResult(callback, apiName, 1, null);
                    }
                }

                @Override
                public void onFailure(String code, String message) {
                    JSONObject failResult = new JSONObject();
                    try {
                        if (message == null) message = "checkSession onFailure";
                        failResult.put("exception", message);
                        handlerCallBackResult(callback, apiName, 1, null);
                    } catch (Exception e) {
                        LetoTrace.w("UserModule", "checkSession failed, assemble exception message to json error!");
                    }

                }
            };
            HttpParamsBuild build = new HttpParamsBuild(new Gson().toJson(bean),false);
            Volley.postWithMethod(url, build.getHttpParams(), callback_code);
        } catch (Exception e) {
            handlerCallBackResult(callback, apiName, 1, null);
        }
    }

    // No tempPath or empty-URL check comes before the request, unlike login, getUserInfo and
    // checkSession. The bean carries the app id, the code stored by login as js_code, and fixed
    // grant_type and secret values.
    public void code2Session(final String apiName, String reqData, final IApiCallback callback) {
        String url = SdkApi.code2Session();
        try {
            JsCode2SessionRequestBean bean = new JsCode2SessionRequestBean();
            bean.setAppid(_appConfig.getAppId());
            bean.setGrant_type("1");
            bean.setSecret("1");
            bean.setJs_code(_appConfig.getCode());
            HttpCallbackDecode callback_code = new HttpCallbackDecode<Object>(mContext, null) {
                @Override
                public void onDataSuccess(Object data) {
                    if (data != null) {
                        String dataJson = new Gson().toJson(data);
                        // The raw reply goes to the same GAME_USER_INFO file that getUserInfo
                        // falls back to, so a later failed getUserInfo can return this session
                        // reply.
                        LetoFileUtil.saveJson(mContext, dataJson, "GAME_USER_INFO");//保存状态
                        try {
                            JSONObject jsonObject = new JSONObject(dataJson);
                            String session_key = jsonObject.optString("session_key");
                            // The preference key is built from the app id, so app id 42 gives
                            // leto_42_session_key; each app keeps its own stored key.
                            SharePreferencesUtil.saveString(mContext, "leto_" + _appConfig.getAppId() + "_session_key", session_key);
                            JSONObject result = new JSONObject();
                            result.put("session_key", session_key);
                            // The session key also becomes the user token in _appConfig, and the
                            // caller receives an object holding only session_key.
                            _appConfig.setUserToken(session_key);
                            handlerCallBackResult(callback, apiName, 0, result);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            handlerCallBackResult(callback, apiName, 1, null);
                        }
                    } else {
                        handlerCallBackResult(callback, apiName, 1, null);
                    }
                }

                @Override
                public void onFailure(String code, String message) {
                    JSONObject failResult = new JSONObject();
                    try {
                        if (message == null) message = "code2Session onFailure";
                        failResult.put("exception", message);
                        handlerCallBackResult(callback, apiName, 1, null);
                    } catch (Exception e) {
                        LetoTrace.w("UserModule", "code2Session failed, assemble exception message to json error!");
                    }
                }
            };
            HttpParamsBuild build = new HttpParamsBuild(new Gson().toJson(bean),false);
            Volley.postWithMethod(url, build.getHttpParams(), callback_code);
        } catch (Exception e) {
            e.printStackTrace();
            handlerCallBackResult(callback, apiName, 1, null);
        }
    }

    // Not among the names in the LetoApi annotation. It forwards its arguments unchanged to
    // code2Session, which ignores params and re-sends the code stored by login.
    public void refreshSession(final String apiName, String params, final IApiCallback callback) {
        code2Session(apiName, params, callback);
    }

    public void authorize(final String apiName, String params, final IApiCallback callback) {
        try {
            JSONObject reqData = new JSONObject(params);
            JSONObject jsonObject = new JSONObject();
            String scope = reqData.optString("scope");
            // Only scope.record, matched case-insensitively, is checked. Any other scope,
            // including a missing one, gets code 0 at once.
            if ("scope.record".equalsIgnoreCase(scope)) {
                // When RECORD_AUDIO is already granted, the flow falls through to the success
                // result below.
                if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.RECORD_AUDIO)
                        != PackageManager.PERMISSION_GRANTED) {
                    ApiPermissionRequest request = new ApiPermissionRequest();
                    request.apiName = apiName;
                    request.params = params;
                    request.callback = callback;
                    // No result is sent here. The request object carries apiName, params and
                    // callback to the container for the later answer.
                    mLetoContainer.onPermissionRequested(new String[]{Manifest.permission.RECORD_AUDIO}, request);
                    return;
                }
            }
            jsonObject.put("errMsg", "OK");
            // Uses the two-argument packageResultData, which takes no apiName, unlike the other
            // handlers in this class.
            callback.onResult(packageResultData(0, null));
        } catch (JSONException e) {
            // Malformed params JSON ends here as code 1 before any permission check or request.
            callback.onResult(packageResultData(1, null));
        }
    }

}
