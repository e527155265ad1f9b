package com.pelnefen.game.base.login;

import android.content.Context;

import com.google.gson.Gson;
import com.pelnefen.game.base.bean.LoginResultBean;
import com.pelnefen.game.base.db.LoginControl;
import com.pelnefen.game.base.util.LetoFileUtil;

import app.net.DeviceInfo2;
import app.prefs.UserIdStore;

/** The SDK's user: its id (kept by UserIdStore, the device's id until a login) and token. */
public class LoginManager {

    public static String getUserId(Context context) {
        return DeviceInfo2.getDeviceId2(context);
    }

    public static String getUserToken(Context context) {
        LoginControl.init(context);
        return LoginControl.getUserToken();
    }

    public static void saveLoginInfo(Context context, LoginResultBean userInfo) {
        UserIdStore.saveUserId(context, userInfo.getMem_id());
        LoginControl.init(context);
        LoginControl.saveUserToken(userInfo.getUser_token());
        LetoFileUtil.saveJson(context, new Gson().toJson(userInfo), LetoFileUtil.USER_INFO);
    }
}
