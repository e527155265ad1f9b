/*
 * Base activity that fixes the startup order for its subclasses. It also shares a user-info fetch
 * and forwards permission results.
 */
package com.veldelor.base;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.lzy.okgo.OkGo;
import com.veldelor.ApiCom;
import com.veldelor.bean.UserInfoBean;
import com.veldelor.dialog.DialogProgress;
import com.veldelor.utils.Constants;
import com.veldelor.utils.StringDataCallBack;
import com.zyq.easypermission.EasyPermission;

import org.greenrobot.eventbus.EventBus;

/**
 * onCreate: setContentView(getLayoutRes()) → mDialogProgress → init()
 */
public abstract class BaseActivity extends AppCompatActivity {
    protected DialogProgress mDialogProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view is set before init() so subclasses can look up views there. The
        // progress dialog is also built before init() so init() may show it.
        setContentView(getLayoutRes());
        mDialogProgress = new DialogProgress(this);
        init();
    }

    protected abstract int getLayoutRes();

    protected abstract void init();

    /**
     * 获取用户信息存到Constants.mUserInfoBean，然后通知"getUserInfo"
     */
    protected void getUserInfo() {
        // Sends the three common headers, whose values are read from Constants at the moment of
        // the call.
        OkGo.<String>get(ApiCom.GetUserInfo)
                .headers("IMEI", Constants.MD5(Constants.IMEI))
                .headers("ANDROIDID", Constants.MD5(Constants.ANDROIDID))
                .headers("Authorization", Constants.AuthorizationValue)
                .execute(new StringDataCallBack<UserInfoBean>(UserInfoBean.class) {
                    @Override
                    public void onSuccess(String msg, String body, UserInfoBean data) {
                        super.onSuccess(msg, body, data);
                        // The data is stored before the event is posted, so any subscriber
                        // reacting to "getUserInfo" reads the new Constants.mUserInfoBean.
                        Constants.mUserInfoBean = data;
                        EventBus.getDefault().post("getUserInfo");
                    }
                });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result to EasyPermission so the callbacks registered with it are
        // dispatched.
        EasyPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
