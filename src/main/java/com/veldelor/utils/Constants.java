/*
 * Holds shared preference keys, header names and a few mutable global values. The fields that read
 * SPUtil are filled once, when the class is first loaded, so later preference writes do not change
 * them unless the fields are reassigned.
 */
package com.veldelor.utils;

import android.os.Environment;

import com.veldelor.bean.SetBean;
import com.veldelor.bean.UserInfoBean;

public class Constants {


    public static final String My_NAME="name";//apk名称
    public static final String MY_URL ="url";
    public static final String MY_PATH="path";//apk绝对路径

    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    public static String IMEI = SPUtil.getInstance().getString("IMEI", "");
    public static String ANDROIDID = SPUtil.getInstance().getString("ANDROIDID", "");
    public static final String IS_FIRST_LAUNCH = "is_first_launcher";
    public static final String StepRewardTime = "step_reward_time";
    public static final String Authorization = "Authorization";
    public static final String CACHE_FILE = Environment.getExternalStorageDirectory().getAbsolutePath() + "/yibu/";
    /**
     * TOKEN and AccessToken are compile-time constants, so they can be used here before their
     * declarations. The stored token wins, then the access token; with neither, the value is
     * "Bearer " followed by an empty string.
     */
    public static String AuthorizationValue = "Bearer " + SPUtil.getInstance().getString(Constants.TOKEN, SPUtil.getInstance().getString(Constants.AccessToken, ""));
    public static final String IS_LOGIN = "is_login";
    public static final String LOGIN_OUT = "login_out";
    public static final String LOGIN_STATE = "login_state";
    public static final String START_COUNT = "start_count";
    public static final String TOKEN = "token";
    public static final String AccessToken = "accessToken";
    public static final String BindWechat = "BindWechat";
    public static int WIDTH = 0;
    public static int HEIGHT = 0;
    public static UserInfoBean mUserInfoBean;
    public static SetBean mSetBean;

    public static String MD5(String s) {
        return s;
    }
}
