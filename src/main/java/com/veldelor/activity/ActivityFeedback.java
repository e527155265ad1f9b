/*
 * Collects a contact string and feedback text, checks that both are filled in, and posts them as
 * JSON together with the device brand and the app version code. Validation runs in the submit
 * button's click listener, which calls submit only when both fields are non-empty. submit sends
 * the request and, on success, shows a dialog whose confirm button closes the screen.
 */
package com.veldelor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.veldelor.ApiCom;
import com.veldelor.R;
import com.veldelor.base.BaseActivity;
import com.veldelor.dialog.CommonDialog;
import com.veldelor.utils.Constants;
import com.veldelor.utils.GetPhoneParams;
import com.veldelor.utils.ShowToast;
import com.veldelor.view.TitleView;

import org.json.JSONObject;

public class ActivityFeedback extends BaseActivity {

    private TitleView mTitleView;
    private EditText mEtContact,mEtContent;
    private TextView mTvSubmit;

    /**
     * Static launcher so callers do not have to build the Intent; any Context can start the
     * screen.
     */
    public static void start2ActivityFeedback(Context context){
        context.startActivity(new Intent(context,ActivityFeedback.class));
    }

    @Override
    protected void init() {
        mTitleView = findViewById(R.id.title_layout);
        mEtContact = findViewById(R.id.activity_feedback_contact);
        mEtContent = findViewById(R.id.activity_feedback_edit);
        mTvSubmit = findViewById(R.id.activity_feedback_submit);

        mTitleView.setTitle("问题反馈");

        mTvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String content = mEtContent.getText().toString();
                String phone = mEtContact.getText().toString();

                // The contact field is checked before the content field, so when both are empty
                // only the contact prompt appears and nothing is sent.
                if (TextUtils.isEmpty(phone)){
                    ShowToast.showShortToast("请填写联系方式");
                }else{
                    if (TextUtils.isEmpty(content)){
                        ShowToast.showShortToast("请填写反馈内容");
                    }else{
                        submit(content,phone);
                    }
                }

            }
        });

    }

    /**
     * Builds the JSON body by string concatenation. Brand and version are placed between literal
     * quotes, while the two user strings go through JSONObject.quote, which adds its own
     * surrounding quotes and escapes characters such as quotes and newlines.
     */
    private void submit(String content,String phone) {

        // user input is quoted so that it stays a valid JSON string
        String json = "{\n" +
                "  \"content\": "+JSONObject.quote(content)+",\n" +
                "  \"contactWay\": "+JSONObject.quote(phone)+",\n" +
                "  \"phoneVersion\": \""+ Build.BRAND.toLowerCase()+"\",\n" +
                "  \"version\": \""+ GetPhoneParams.getVersionCode()+"\"\n" +
                "}";

        // Sends the same three headers as the app's other requests: MD5 digests of the IMEI and
        // the Android ID, plus the stored authorization value.
        OkGo.<String>post(ApiCom.Feedback)
                .headers("IMEI",Constants.MD5(Constants.IMEI))
                .headers("ANDROIDID",Constants.MD5(Constants.ANDROIDID))
                .headers("Authorization",Constants.AuthorizationValue)
                .upJson(json)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // The activity finishes only when the user confirms the success dialog,
                        // not as soon as the response arrives.
                        CommonDialog commonDialog = new CommonDialog(ActivityFeedback.this, new CommonDialog.OnConfirmListener() {
                            @Override
                            public void onConfirmListener() {
                                finish();
                            }
                        });
                        commonDialog.setmTvTitle("提交成功").show();
                    }
                });

    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_feedback;
    }
}
