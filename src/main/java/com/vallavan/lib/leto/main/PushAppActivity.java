/*
 * Guides the user through a pushed app using a numeric status that PushAdView mirrors: 1 for not
 * installed, 3 for installed and 4 for opened. onResume works out 1 or 3 from the install state
 * each time the screen shows, until the status reaches 4, which then stays. act either downloads,
 * opens the app, or, from 4, sets result 1 and finishes, which the caller receives under request
 * code 128.
 */
package com.vallavan.lib.leto.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pelnefen.game.base.ad.bean.AdConfig;
import com.pelnefen.game.base.ad.bean.mgc.PushAdBean;
import com.pelnefen.game.base.util.BaseAppUtil;
import com.pelnefen.game.base.util.GlideUtil;
import com.vallavan.lib.leto.api.adpush.dialog.PushAdView;
import com.vallavan.lib.leto.config.AppConfig;

/** A pushed app: download it (立即下载), open it (打开), then claim (领取), which answers result 1. */
public class PushAppActivity extends Activity {
    private PushAdBean ad;
    private PushAdView pushAdView;
    /**
     * Starts at 0 and is set on the first onResume, before the user can tap; once it is 4,
     * onResume never changes it again.
     */
    private int status;

    /**
     * Only the push ad goes into the intent, as JSON; the context must be an Activity, because it
     * is cast to start this screen for a result.
     */
    public static void start(Context context, AdConfig adConfig, PushAdBean pushAdBean, AppConfig appConfig) {
        ((Activity) context).startActivityForResult(new Intent(context, PushAppActivity.class).putExtra("ad", new Gson().toJson(pushAdBean)), 128);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ad = new Gson().fromJson(getIntent().getStringExtra("ad"), PushAdBean.class);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        ImageView icon = new ImageView(this);
        GlideUtil.load(this, ad.iconUrl, icon);
        root.addView(icon, new LinearLayout.LayoutParams(160, 160));
        TextView name = new TextView(this);
        name.setText(ad.appName);
        root.addView(name);
        pushAdView = new PushAdView(this);
        pushAdView.statusView.setOnClickListener(v -> act());
        root.addView(pushAdView);
        setContentView(root);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Stops checking once the app has been opened, so coming back from it keeps the claim step
        // instead of returning to 打开.
        if (status < 4) {
            setStatus(BaseAppUtil.isInstallApp(this, ad.packageName) ? 3 : 1);
        }
    }

    private void act() {
        if (status == 1) {
            // The status stays 1 and becomes 3 on the first resume after the install is done.
            BaseAppUtil.downloadApk(this, ad.downloadUrl, ad.appName);
        } else if (status == 3) {
            BaseAppUtil.openAppByPackageName(this, ad.packageName);
            setStatus(4);
        } else {
            // Reached with status 4, or with any other value that is neither 1 nor 3.
            setResult(RESULT_OK, new Intent().putExtra("result", 1));
            finish();
        }
    }

    private void setStatus(int status) {
        this.status = status;
        pushAdView.setStatus(status);
    }
}
