/*
 * Application entry point. It keeps itself in a static field, then initializes OkGo, LitePal, the
 * ad manager and Leto, in that order, before any activity runs.
 */
package com.veldelor;

import android.app.Application;

import com.lzy.okgo.OkGo;
import com.vallavan.lib.leto.Leto;
import com.veldelor.config.TTAdManagerHolder;

import org.litepal.LitePal;

public class App extends Application {
    private static Application sApplication;

    /**
     * Null until onCreate has run.
     */
    public static Application getApplication() {
        return sApplication;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // 先于一切：Constants、SPUtil、ShowToast都通过它拿Context
        sApplication = this;
        OkGo.getInstance().init(this);
        LitePal.initialize(this);
        TTAdManagerHolder.init(this);
        Leto.init(this);
    }
}
