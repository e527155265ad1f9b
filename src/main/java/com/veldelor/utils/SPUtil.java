/*
 * Provides one process-wide wrapper around the private preference file "yiqu", with typed getters
 * and chainable putters. The instance is created lazily on the first getInstance() call and reads
 * the Application from App, so it cannot be used before that object exists. Every putter writes
 * synchronously with commit() and returns the wrapper, so calls can be chained; clear() wipes
 * every key in the file.
 */
package com.veldelor.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.veldelor.App;

public class SPUtil {

    private static SPUtil sInstance;
    private SharedPreferences mSharedPreferences;

    //先初始化
    private SPUtil() {
        mSharedPreferences = App.getApplication().getSharedPreferences("yiqu", Context.MODE_PRIVATE);
    }

    //获取实例
    public static SPUtil getInstance() {
        // Uses double-checked locking. The outer test skips the lock once the instance exists, and
        // the inner test stops two threads that both saw null from each building one.
        if (sInstance == null) {
            synchronized (SPUtil.class) {
                if (sInstance == null) {
                    sInstance = new SPUtil();
                }
            }
        }
        return sInstance;
    }

    public long getLong(final String key) {
        // Absent keys read as 0. A key stored with a different type throws ClassCastException.
        return mSharedPreferences.getLong(key, 0);
    }

    public long getLong(final String key, long defaultValue) {
        return mSharedPreferences.getLong(key, defaultValue);
    }

    public int getInt(final String key) {
        return mSharedPreferences.getInt(key, 0);
    }

    public int getInt(final String key, int value) {
        return mSharedPreferences.getInt(key, value);
    }
    public float getFloat(String key) {
        return mSharedPreferences.getFloat(key, 0);
    }

    public SPUtil putFloat(String key, float value) {
        mSharedPreferences.edit().putFloat(key, value).commit();
        return this;
    }

    public boolean getBoolean(final String key, boolean defaultValue) {
        return mSharedPreferences.getBoolean(key, defaultValue);
    }

    public String getString(final String key, String value) {
        return mSharedPreferences.getString(key, value);
    }

    public SPUtil putLong(String key, long value) {
        mSharedPreferences.edit().putLong(key, value).commit();
        return this;
    }

    public SPUtil putString(String key, String value) {
        mSharedPreferences.edit().putString(key, value).commit();
        return this;
    }

    public SPUtil putInt(String key, int value) {
        mSharedPreferences.edit().putInt(key, value).commit();
        return this;
    }

    public SPUtil putBoolean(String key, boolean value) {
        mSharedPreferences.edit().putBoolean(key, value).commit();
        return this;
    }
    public void clear() {
        mSharedPreferences.edit().clear().commit();
    }
}
