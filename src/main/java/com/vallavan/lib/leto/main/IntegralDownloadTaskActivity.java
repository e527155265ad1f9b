/*
 * Shows a download or page-visit task built from an MgcAdBean passed as JSON in the intent, and
 * reports completion back to the caller under request code 64. onCreate records whether the app
 * was already installed. onResume relabels the button each time the user returns, so coming back
 * from an install turns 下载 into 打开. act then opens a page, opens the installed app or starts the
 * download, and done writes the result and closes the screen.
 */
package com.vallavan.lib.leto.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pelnefen.game.base.ad.bean.mgc.MgcAdBean;
import com.pelnefen.game.base.util.BaseAppUtil;
import com.vallavan.lib.leto.config.AppConfig;

/**
 * A download task of the video slot (types 4/5 TM, 6/7 integral wall): the app to download and
 * open for coins, or a page to see. Done, it answers result 1 with the task's type (3 a TM
 * download, 2 an integral one, 1 a page), status (1 a new app, 3 one installed before), reward and
 * rewardStatus (3: opened).
 */
public class IntegralDownloadTaskActivity extends Activity {
    private MgcAdBean ad;
    /**
     * Captured once in onCreate, so status 3 means the app was there before this task began, not
     * merely that it is there now.
     */
    private boolean wasInstalled;
    private Button action;

    /**
     * Only type, coins, skip and the ad go into the intent. The context must be an Activity, since
     * it is cast in order to start this screen for a result.
     */
    public static void start(Context context, int type, String coins, int skipVideoNum, MgcAdBean adBean, AppConfig appConfig, int adConfigId) {
        ((Activity) context).startActivityForResult(new Intent(context, IntegralDownloadTaskActivity.class).putExtra("type", type)
                .putExtra("coins", coins).putExtra("skip", skipVideoNum).putExtra("ad", new Gson().toJson(adBean)), 64);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ad = new Gson().fromJson(getIntent().getStringExtra("ad"), MgcAdBean.class);
        wasInstalled = BaseAppUtil.isInstallApp(this, ad.dappPkgName);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(this);
        text.setText(ad.adTitle + "\n" + ad.adSubtitle + "\n完成任务得" + getIntent().getStringExtra("coins") + "金币，免"
                + getIntent().getIntExtra("skip", 0) + "次视频");
        root.addView(text);
        action = new Button(this);
        action.setOnClickListener(v -> act());
        root.addView(action);
        TextView close = new TextView(this);
        close.setText("关闭");
        close.setOnClickListener(v -> finish());
        root.addView(close);
        setContentView(root);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs again on every resume so the label follows the install state; adActionType 2 is the
        // app kind, and any other value is a page to view.
        action.setText(ad.adActionType != 2 ? "去看看" : BaseAppUtil.isInstallApp(this, ad.dappPkgName) ? "打开" : "下载");
    }

    private void act() {
        if (ad.adActionType != 2) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ad.alternateClickUrl)));
            done(1);
        } else if (BaseAppUtil.isInstallApp(this, ad.dappPkgName)) {
            BaseAppUtil.openAppByPackageName(this, ad.dappPkgName);
            // Types up to 5 report task type 3 and higher types report 2: type 4 gives 3 and type
            // 7 gives 2. A missing type reads as 0 and so also gives 3.
            done(getIntent().getIntExtra("type", 0) <= 5 ? 3 : 2);
        } else {
            // No result is set here: the user must come back after installing and tap 打开 for the
            // task to count.
            BaseAppUtil.downloadApk(this, ad.alternateClickUrl, ad.dappName);
            action.setText("下载中");
        }
    }

    private void done(int taskType) {
        // Closing with 关闭 or back never reaches this point, so in that case the caller receives
        // RESULT_CANCELED with no data.
        setResult(RESULT_OK, new Intent().putExtra("result", 1).putExtra("type", taskType).putExtra("status", wasInstalled ? 3 : 1)
                .putExtra("reward", 1).putExtra("rewardStatus", 3));
        finish();
    }
}
