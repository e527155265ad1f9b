package com.veldelor.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.veldelor.App;

public class SPUtil {

    private static SPUtil mUserSharedPreferences;
    private SharedPreferences mSPUtil;

    //先初始化
    private SPUtil() {
        mSPUtil = App.getApplication().getSharedPreferences("yiqu", Context.MODE_PRIVATE);
    }

    //获取实例
    public static SPUtil getInstance() {
        if (mUserSharedPreferences == null) {
            synchronized (SPUtil.class) {
                if (mUserSharedPreferences == null) {
                    mUserSharedPreferences = new SPUtil();
                }
            }
        }
        return mUserSharedPreferences;
    }

    public long getLong(final String key) {
        return mSPUtil.getLong(key, 0);
    }

    public long getLong(final String key, long defaultValue) {
        return mSPUtil.getLong(key, defaultValue);
    }

    public int getInt(final String key) {
        return mSPUtil.getInt(key, 0);
    }

    public int getInt(final String key, int value) {
        return mSPUtil.getInt(key, value);
    }
    public float getFloat(String key) {
        return mSPUtil.getFloat(key, 0);
    }

    public SPUtil putFloat(String key, float value) {
        mSPUtil.edit().putFloat(key, value).commit();
        return this;
    }

    public boolean getBoolean(final String key, boolean defaultValue) {
        return mSPUtil.getBoolean(key, defaultValue);
    }

    public String getString(final String key, String value) {
        return mSPUtil.getString(key, value);
    }

    public SPUtil putLong(String key, long value) {
        mSPUtil.edit().putLong(key, value).commit();
        return this;
    }

    public SPUtil putString(String key, String value) {
        mSPUtil.edit().putString(key, value).commit();
        return this;
    }

    public SPUtil putInt(String key, int value) {
        mSPUtil.edit().putInt(key, value).commit();
        return this;
    }

    public SPUtil putBoolean(String key, boolean value) {
        mSPUtil.edit().putBoolean(key, value).commit();
        return this;
    }
    public void clear() {
        mSPUtil.edit().clear().commit();
    }
}
