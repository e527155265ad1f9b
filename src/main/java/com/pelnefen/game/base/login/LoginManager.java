package com.pelnefen.game.base.login;

import android.content.Context;

import com.google.gson.Gson;
import com.pelnefen.game.base.bean.LoginResultBean;
import com.pelnefen.game.base.db.LoginControl;
import com.pelnefen.game.base.util.LetoFileUtil;

import app.net.DeviceInfo;
import app.prefs.UserIdStore;

/** The SDK's user: its id (kept by UserIdStore, the device's id until a login) and token. */
public class LoginManager {

    public static String getUserId(Context context) {
        return DeviceInfo.getDeviceId(context);
    }

    /** A guest: the id is the one the device made for itself (32 hex digits), not a member's. */
    public static boolean isTempAccount(String userId) {
        return userId != null && userId.matches("[0-9a-f]{32}");
    }

    /** The member last logged in or synced, or null. */
    public static LoginResultBean getUserLoginInfo(Context context) {
        return LetoFileUtil.loadUserInfo(context);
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
