/*
 * Lets the user enter a friend's invite code and submit it. The submit click trims the text,
 * rejects an empty code with a toast, and otherwise sends a PUT with the code in the query string.
 * On success it shows a toast, tells the mission-list observer to refresh and closes the screen.
 * On failure the screen stays open, so the user can correct the code and try again.
 */
package com.veldelor.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.veldelor.ApiCom;
import com.veldelor.R;
import com.veldelor.base.BaseActivity;
import com.veldelor.http.OkgoCommon;
import com.veldelor.observer.RefreshMissionListObsever;
import com.veldelor.utils.ShowToast;
import com.veldelor.utils.StringDataCallBack;
import com.veldelor.view.TitleView;

/**
 * 填写好友的邀请码
 */
public class ActivityWriteInviteCode extends BaseActivity {
    private EditText mEditText;

    public static void startToActivityWriteInviteCode(Context context) {
        context.startActivity(new Intent(context, ActivityWriteInviteCode.class));
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_write_invite_code;
    }

    @Override
    protected void init() {
        TitleView titleView = findViewById(R.id.title_layout);
        titleView.setTitle("填写邀请码");
        mEditText = findViewById(R.id.activity_write_invite_code_edit);
        findViewById(R.id.activity_write_invite_code_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes whitespace-only input count as empty.
                String code = mEditText.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    ShowToast.showShortToast("请输入邀请码");
                    return;
                }
                // The code goes into the URL's query string as inviteCode.
                OkgoCommon.put(ApiCom.InviteCode + "?inviteCode=" + code, "inviteCode" + code, new StringDataCallBack<String>(String.class) {
                    @Override
                    public void onSuccess(String msg, String body, String data) {
                        // The base callback runs before this screen reacts.
                        super.onSuccess(msg, body, data);
                        ShowToast.showShortToast("填写成功");
                        // Notified before finish so listeners hear of the new code while this
                        // activity still exists.
                        RefreshMissionListObsever.getInstance().notifyRefresh();
                        finish();
                    }
                });
            }
        });
    }
}
