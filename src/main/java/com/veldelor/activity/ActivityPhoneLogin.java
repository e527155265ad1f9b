/*
 * Runs a screen that either logs a user in or binds a phone number, chosen by the boolean passed
 * to startToActivityPhoneLogin. The count widget's click callback asks the server to send an SMS
 * code, but only for a phone number of exactly 11 digits starting with "1". Its countdown starts
 * only after the server reports success. The submit button then sends the phone number and code to
 * one of two endpoints. The login endpoint returns an access token, which is stored and announced
 * over EventBus; the other binds the number. In both modes a successful request closes this
 * screen.
 */
package com.veldelor.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.veldelor.MainActivity;
import com.veldelor.ApiCom;
import com.veldelor.R;
import com.veldelor.base.BaseActivity;
import com.veldelor.bean.WechatBean;
import com.veldelor.http.OkgoCommon;
import com.veldelor.utils.Constants;
import com.veldelor.utils.SPUtil;
import com.veldelor.utils.ShowToast;
import com.veldelor.utils.StringDataCallBack;
import com.veldelor.view.CountWidght;
import com.veldelor.view.TitleView;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityPhoneLogin extends BaseActivity implements CountWidght.OnCountClickListener {

    private TextView mTvSubmit;
    private EditText mEditTextPhone;
    private EditText mEditTextCode;
    private CountWidght mCountWidght;
    private TitleView mTitleView;
    /**
     * True for login mode, false for binding; read once in init from the "isLogin" extra.
     */
    private boolean isLogin;

    public static void startToActivityPhoneLogin(Context context, boolean isLogin) {
        Intent intent = new Intent(context, ActivityPhoneLogin.class);
        intent.putExtra("isLogin", isLogin);
        context.startActivity(intent);
    }
    @Override
    protected int getLayoutRes() {
        return R.layout.activity_phone_login;
    }

    @Override
    protected void init() {
        // A missing extra defaults to true, so a plain launch shows the login flow.
        isLogin = getIntent().getBooleanExtra("isLogin", true);
        mTitleView = findViewById(R.id.title_layout);
        mEditTextPhone = findViewById(R.id.activity_phone_edit);
        mEditTextCode = findViewById(R.id.activity_phone_code);
        mTvSubmit = findViewById(R.id.activity_login_submit);
        mCountWidght =  findViewById(R.id.count_widght_current_layout);
        if (isLogin){
            mTitleView.setTitle("手机登录");
        }else {
            mTitleView.setTitle("绑定手机");
        }
        // Routes the widget's tap to OnCountClickListener below, which sends the SMS code request.
        mCountWidght.setOnCountClickListener(this);

        mTvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phoneNumber = mEditTextPhone.getText().toString();
                String code = mEditTextCode.getText().toString();

                // Looser than isNicePhone: any input of 11 or more characters starting with "1"
                // passes. So "1" followed by eleven digits is accepted here although the code
                // request would refuse it. The code field itself is not checked before sending.
                if (TextUtils.isEmpty(phoneNumber) || phoneNumber.length() < 11 || !phoneNumber.startsWith("1")) {
                    ShowToast.showShortToast("请输入正确的手机号");
                    return;
                }
               //验证码登录
                if (isLogin){
                    // Phone number and code travel as query parameters on a POST, with the same
                    // device and Authorization headers the code request uses.
                    String url = ApiCom.PhoneNumberLogin + "?phoneNumber=" + phoneNumber + "&code=" + code;
                    PostRequest post = OkGo.post(url).headers("IMEI", Constants.MD5(Constants.IMEI))
                            .headers("ANDROIDID", Constants.MD5(Constants.ANDROIDID))
                            .headers("Authorization", Constants.AuthorizationValue);
                    post.execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            try {
                                JSONObject jsonObject = new JSONObject(response.body());
                                // Only a body whose "success" field is true counts as a login;
                                // anything else falls through to the errorMsg checks.
                                if (jsonObject.optBoolean("success")) {
                                    WechatBean wechatBean = new Gson().fromJson(response.body(), WechatBean.class);
                                    SPUtil.getInstance().putBoolean("is_login", true);
                                    SPUtil.getInstance().putString("token", wechatBean.getAccessToken());
                                    // Updates the shared header value so later requests built from
                                    // Constants carry the new token without reading preferences
                                    // again.
                                    Constants.AuthorizationValue = "Bearer " + wechatBean.getAccessToken();
                                    // Subscribers listening for the "login_state" string can
                                    // refresh their logged-in views before this screen closes.
                                    EventBus.getDefault().post("login_state");
                                    MainActivity.startToMainActivity(ActivityPhoneLogin.this);
                                    finish();
                                } else {
                                    // Each known errorMsg maps to its own toast; an unknown
                                    // message or a missing field shows nothing.
                                    if ("InvalidPhoneNumber".equals(jsonObject.optString("errorMsg"))) {
                                        ShowToast.showShortToast("无效的电话号码");
                                    }else if ("InvalidOpenId".equals(jsonObject.optString("errorMsg"))) {
                                        ShowToast.showShortToast("无效的微信");
                                    }else if ("InvalidPhoneNumberCode".equals(jsonObject.optString("errorMsg"))) {
                                        ShowToast.showShortToast("无效的短信验证码");
                                    }else if ("InvalidIMEI".equals(jsonObject.optString("errorMsg"))) {
                                        ShowToast.showShortToast("该手机已注册账号");
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            Log.e("phoneNumber","onError:"+ response.body());
                        }
                    });

                }else {
                    String url = ApiCom.BindPhoneNumber + "?phoneNumber=" + phoneNumber + "&code=" + code;
                    // Bind mode reuses the same query string; reporting a failed response is left
                    // to StringDataCallBack.
                    OkgoCommon.putPhone(url, "code" + code, "phoneNumber" + phoneNumber, new StringDataCallBack<String>(String.class) {
                        @Override
                        public void onSuccess(String msg, String body, String data) {
                            super.onSuccess(msg, body, data);
                            ShowToast.showLongToast("绑定成功");
                            // Announces the binding with the "BindPhoneSuccess" string before
                            // closing.
                            EventBus.getDefault().post("BindPhoneSuccess");
                            finish();
                        }
                    });
                }
            }
        });

    }

    @Override
    public void OnCountClickListener() {
        String phone = mEditTextPhone.getText().toString();
        if (isNicePhone(phone)) {
            String url = ApiCom.GetCaptcha;
            GetRequest get = OkGo.get(url).headers("IMEI", Constants.MD5(Constants.IMEI))
                    .headers("ANDROIDID", Constants.MD5(Constants.ANDROIDID))
                    .headers("Authorization", Constants.AuthorizationValue);

            // The number goes as the "phoneNumber" GET parameter.
            get.params("phoneNumber", phone).execute(new StringDataCallBack<String>(String.class) {
                @Override
                public void onSuccess(String msg, String body, String data) {
                    super.onSuccess(msg, body, data);
                    //开始倒计时
                    ShowToast.showLongToast("发送成功");
                    // The countdown starts only once the server accepts the request, so a failed
                    // request leaves the widget as it was.
                    if (null != mCountWidght) {
                        mCountWidght.startCount();
                    }
                }
            });


        } else {
            ShowToast.showLongToast("请输入正确的手机号");
        }
    }

    @Override
    public void onCountCancelListener() {
    }

    /**
     * Needs exactly 11 characters beginning with "1": "1" followed by ten digits is true, while
     * ten or twelve characters are false. The empty check comes first, so null never reaches
     * checkCellphone.
     */
    public boolean isNicePhone(String phone) {
        return !TextUtils.isEmpty(phone) && phone.length() == 11 && checkCellphone(phone);
    }


    /**
     * Repeats the length test and compares only the first character. A null argument would throw,
     * so callers must pass a non-null string.
     */
    public static boolean checkCellphone(String cellphoneNo) {
        if (cellphoneNo.length() == 11) {
            return cellphoneNo.substring(0, 1).equals("1");
        }

        return false;
    }

}
