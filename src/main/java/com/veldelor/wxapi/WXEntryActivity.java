/*
 * The activity that the WeChat SDK opens with a result. It passes the intent to IWXAPI and ends
 * itself for anything other than a successful SendAuth response. For an auth result, state
 * "BindWechat" sends the code to the bind endpoint. Any other state logs in with the code, stores
 * the returned token, updates the Authorization value and posts an EventBus message. Every path
 * calls finish.
 */
package com.veldelor.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.veldelor.ApiCom;
import com.veldelor.bean.WechatBean;
import com.veldelor.http.OkgoCommon;
import com.veldelor.utils.Constants;
import com.veldelor.utils.SPUtil;
import com.veldelor.utils.StringDataCallBack;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信回调：授权结果 state "yibu" 登录(WechatLogin)，"BindWechat" 绑定微信(BindWechat)
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, Constants.APP_ID, true);
        // handleIntent calls back onReq or onResp on this object.
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // The new intent is stored and handled again, because an instance that is already running
        // gets the next result here instead of in onCreate.
        handle(intent);
    }

    private void handle(Intent intent) {
        // An intent the SDK cannot handle ends the activity immediately.
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests from WeChat are not processed. The activity only closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Cancelled or denied auth, and responses that are not auth responses, close the activity
        // without any network call.
        if (resp.errCode != BaseResp.ErrCode.ERR_OK || !(resp instanceof SendAuth.Resp)) {
            finish();
            return;
        }
        final String code = ((SendAuth.Resp) resp).code;
        // Only the exact state "BindWechat" selects binding. Any other state value is treated as
        // login.
        final boolean bind = "BindWechat".equals(((SendAuth.Resp) resp).state);
        StringDataCallBack<String> callBack = new StringDataCallBack<String>(String.class) {
            @Override
            public void onSuccess(String msg, String body, String data) {
                if (bind) {
                    // On a successful bind, only the "BindWechatSuccess" event is posted. No token
                    // is stored.
                    EventBus.getDefault().post("BindWechatSuccess");
                } else {
                    // The login token is read from the full response body through WechatBean.
                    String token = new Gson().fromJson(body, WechatBean.class).getAccessToken();
                    SPUtil.getInstance().putBoolean("is_login", true);
                    SPUtil.getInstance().putString("token", token);
                    // The global header value now carries the new token as a Bearer token, for the
                    // requests that follow.
                    Constants.AuthorizationValue = "Bearer " + token;
                    EventBus.getDefault().post("login_state");
                }
                finish();
            }

            @Override
            public void onError(Response<String> response) {
                // The base class handles the error first, and then the activity closes either way.
                super.onError(response);
                finish();
            }
        };
        if (bind) {
            // Binding goes through the shared OkgoCommon.put helper with the code in the query
            // string.
            OkgoCommon.put(ApiCom.BindWechat + "?code=" + code, "code" + code, callBack);
        } else {
            // Login is a POST with the code in the query string, MD5 hashes of the device
            // identifiers as headers, and the current Authorization value.
            OkGo.<String>post(ApiCom.WechatLogin + "?code=" + code)
                    .headers("IMEI", Constants.MD5(Constants.IMEI))
                    .headers("ANDROIDID", Constants.MD5(Constants.ANDROIDID))
                    .headers("Authorization", Constants.AuthorizationValue)
                    .execute(callBack);
        }
    }
}
