/*
 * Drives a settings screen whose rows open the personal center or the login screen, a help screen,
 * the user agreement dialog and feedback; it also shows the app version. Logging out clears the
 * stored login flag and token, unregisters the WeChat API handle and drops the cached user info.
 * It then posts "login_out" over EventBus before closing. Clearing the cache goes through a
 * CommonDialog that calls back onConfirmListener. That callback empties the cache directory, the
 * LitePal tables for channels and articles, and Glide's memory cache.
 */
package com.veldelor.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelnefen.game.base.util.FileUtil;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.veldelor.R;
import com.veldelor.base.BaseActivity;
import com.veldelor.bean.ArticleListBean;
import com.veldelor.bean.ChannelBean;
import com.veldelor.dialog.CommonDialog;
import com.veldelor.dialog.DialogUserAgreement;
import com.veldelor.utils.Constants;
import com.veldelor.utils.GetPhoneParams;
import com.veldelor.utils.SPUtil;
import com.veldelor.utils.ShowToast;
import com.veldelor.view.TitleView;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.litepal.LitePal;

public class ActivitySet extends BaseActivity implements CommonDialog.OnConfirmListener {


    private TitleView mTitleView;
    private TextView mTvPersonInfo;
    private TextView mTvClear;
    private TextView mTvQuestion;
    private TextView mTvContract;
    private TextView mTvVersion;
    private TextView mTvFeedBack;
    private TextView mTvLogout;
    private TextView mTvPtotocol;

    public static void startToActivitySet(Context context) {
        context.startActivity(new Intent(context, ActivitySet.class));

    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_set;
    }

    @Override
    protected void init() {
        mTitleView = findViewById(R.id.title_layout);
        mTvPersonInfo = findViewById(R.id.activity_set_person_info);
        mTvClear = findViewById(R.id.activity_set_clear_cacher);
        mTvQuestion = findViewById(R.id.activity_set_question);
        mTvContract = findViewById(R.id.activity_set_contract);
        mTvVersion = findViewById(R.id.activity_set_version);
        mTvFeedBack = findViewById(R.id.activity_set_clear_feedback);
        mTvLogout = findViewById(R.id.activity_set_logout);
        mTvPtotocol = findViewById(R.id.activity_set_clear_protocol);
        mTitleView.setTitle("设置");
        // Prefixes "v" to the version name, so a version name of 1.2 displays as v1.2.
        mTvVersion.setText("v" + GetPhoneParams.getVersionName());

        mTvPersonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "is_login" preference, which the phone login sets to true, decides the
                // target; when it is absent the user is sent to log in.
                if (SPUtil.getInstance().getBoolean("is_login", false)) {
                    ActivityPersonalCenter.startToActivityPersonalCenter(ActivitySet.this);
                } else {
                    ActivityLogin.startToActivityLogin(ActivitySet.this);
                }
            }
        });

           //点击了 提问
        mTvQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityHowToDo.startToActivityHowToDo(ActivitySet.this);
            }
        });
        //退出登录
        mTvLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All local state is reset before "login_out" is posted, so subscribers see the
                // logged-out values.
                SPUtil.getInstance().putBoolean("is_login",false);
                SPUtil.getInstance().putString("token", null);
                IWXAPI api = WXAPIFactory.createWXAPI(ActivitySet.this, "YOUR_WECHAT_APP_ID", true);
                api.unregisterApp();
                Constants.mUserInfoBean = null;
                // Rebuilds the header from the "accessToken" preference, a different key from the
                // "token" cleared above; when that key is absent the default is used.
                Constants.AuthorizationValue = "Bearer " + SPUtil.getInstance().getString("accessToken", "");
                EventBus.getDefault().post("login_out");
                finish();
            }
        });
        //清理缓存
        mTvClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This activity is both the owner and the confirm listener, so confirming runs
                // onConfirmListener below.
                new CommonDialog(ActivitySet.this, ActivitySet.this)
                        .setmTvTitle("确定要清除缓存吗？")
                        .show();
            }
        });

        mTvPtotocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opened with a null second argument, so no extra callback is supplied.
                new DialogUserAgreement(ActivitySet.this, null).show();
            }
        });

        mTvFeedBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityFeedback.start2ActivityFeedback(ActivitySet.this);
            }
        });
    }

    @Override
    public void onConfirmListener() {
        File file = new File(Constants.CACHE_FILE);
        // The directory is recreated only if it existed before, so a missing cache directory stays
        // missing.
        if (file.exists()) {
            FileUtil.rmdir(file, true);
            file.mkdirs();
        }
        // Removes every stored channel, article and article cover image row, so those lists must
        // be fetched again.
        LitePal.deleteAll(ChannelBean.ResultBean.class);
        LitePal.deleteAll(ArticleListBean.ResultBean.class);
        LitePal.deleteAll(ArticleListBean.ResultBean.CoverImagesBean.class);
        // Only Glide's in-memory cache is cleared here; its disk cache is left alone.
        Glide.get(ActivitySet.this).clearMemory();
        ShowToast.showShortToast("清除完成");
    }
}
