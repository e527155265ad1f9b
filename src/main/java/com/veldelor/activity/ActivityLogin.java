/*
 * Login screen that offers WeChat authorization or phone login, with both paths blocked until the
 * user accepts the agreement. DialogUserAgreement reports that choice through onProtocolListener.
 * regToWx registers the app with the WeChat open SDK before any button can send an auth request,
 * and a broadcast receiver registers again whenever the refresh action arrives. The screen
 * finishes when a "login_state" string comes over EventBus, and onDestroy undoes the SDK, receiver
 * and EventBus registrations.
 */
package com.veldelor.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.veldelor.R;
import com.veldelor.base.BaseActivity;
import com.veldelor.dialog.DialogUserAgreement;
import com.veldelor.utils.ShowToast;
import com.veldelor.view.TitleView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 登录
 * 微信授权登录
 */
public class ActivityLogin extends BaseActivity implements DialogUserAgreement.OnProtocolListener{

    private IWXAPI api;
    private TitleView mTitleView;
    private TextView mTvWeChat;
    private TextView mTvPhone;
    private TextView mTvProtocol;
    /**
     * Stays false until onProtocolListener reports agreement, so both login buttons only show a
     * toast until then.
     */
    private boolean mIsAgree = false;


    public static void startToActivityLogin(Context context) {
        Intent intent = new Intent(context, ActivityLogin.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_login;
    }

    @Override
    protected void init() {
        // Must run first, because the WeChat button's handler uses api.
        regToWx();
        mTitleView = findViewById(R.id.title_layout);
        mTvWeChat = findViewById(R.id.activity_login_wechat);
        mTvPhone = findViewById(R.id.activity_login_phone);
        mTvProtocol = findViewById(R.id.activity_login_protocol);

        mTitleView.setTitle("登录");
        mTvWeChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsAgree) {
                    SendAuth.Req req = new SendAuth.Req();
                    // Asks for the user-info scope; the state value is carried through the
                    // authorization round trip.
                    req.scope = "snsapi_userinfo";
                    req.state = "yibu";
                    api.sendReq(req);
                } else {
                    ShowToast.showLongToast("请阅读并同意隐私政策");
                }
            }
        });
        mTvPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsAgree) {
                    ActivityPhoneLogin.startToActivityPhoneLogin(ActivityLogin.this, true);
                } else {
                    ShowToast.showLongToast("请阅读并同意隐私政策");
                }
            }
        });
        mTvProtocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogUserAgreement(ActivityLogin.this,ActivityLogin.this).show();
            }
        });
        EventBus.getDefault().register(this);
    }

    private void regToWx() {
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        api.registerApp("YOUR_WECHAT_APP_ID");
        // 监听微信刷新广播
        registerReceiver(bro, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
    }

    /**
     * Registered in regToWx against the refresh action and unregistered in onDestroy.
     */
    BroadcastReceiver bro = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // 将该app注册到微信
            api.registerApp("YOUR_WECHAT_APP_ID");
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes everything regToWx and init registered, in one place.
        api.unregisterApp();
        unregisterReceiver(bro);
        EventBus.getDefault().unregister(this);
    }

    /**
     * 获取消息，跳转界面关闭
     */
    @Subscribe
    public void getUserInfo(String msg) {
        // Any other string event is ignored.
        if ("login_state".equals(msg)) {
            finish();
        }
    }

    @Override
    public void onProtocolListener(boolean isAgree) {
        // Also updates the protocol text's selected state so its look matches the choice; a later
        // refusal blocks both login paths again.
        mIsAgree = isAgree;
        if (mTvProtocol != null) {
            mTvProtocol.setSelected(isAgree);
        }
    }
}
