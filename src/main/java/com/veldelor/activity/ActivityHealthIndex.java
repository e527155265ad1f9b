/*
 * Shows and edits the user's body data (gender, age, height, weight and daily step target) and
 * saves it both locally and to the server. On start it requests the stored data from the server
 * and also fills the fields from a local LitePal record. Each row opens a dialog that reports back
 * through onGenderListener or onEditListener, which update the displayed text and save the local
 * record. The submit button reads the displayed text back into a HealthBean, posts it as JSON and
 * closes the screen on success, so the TextViews are what submit actually sends.
 */
package com.veldelor.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.veldelor.ApiCom;
import com.veldelor.R;
import com.veldelor.base.BaseActivity;
import com.veldelor.bean.HealthBean;
import com.veldelor.bean.UpdateHealth;
import com.veldelor.dialog.DialogEdit;
import com.veldelor.dialog.DialogGender;
import com.veldelor.utils.Constants;
import com.veldelor.utils.ShowToast;
import com.veldelor.view.TitleView;

import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.LitePal;

/**
 * Implements both dialog callbacks so the dialogs created in init can report straight back to this
 * activity.
 */
public class ActivityHealthIndex extends BaseActivity implements DialogGender.OnGenderListener,DialogEdit.OnEditListener{

    private TitleView mTitleView;
    private LinearLayout mGenderLayout,mAgeLayout,mHeightLayout,mWeightLayout,mTargetLayout;
    private TextView mTvGender,mTvAge,mTvHeight,mTvWeight,mTvTarget,mTvSubmit;

    public static void startToActivityHealthIndex(Context context){
        context.startActivity(new Intent(context,ActivityHealthIndex.class));
    }

    @Override
    protected void init() {
        mTitleView = findViewById(R.id.title_layout);
        mGenderLayout = findViewById(R.id.activity_health_index_gender_layout);
        mTvGender = findViewById(R.id.activity_health_index_gender_text);
        mAgeLayout = findViewById(R.id.activity_health_index_age_layout);
        mTvAge = findViewById(R.id.activity_health_index_age_text);
        mHeightLayout = findViewById(R.id.activity_health_index_height_layout);
        mTvHeight = findViewById(R.id.activity_health_index_height_text);
        mWeightLayout = findViewById(R.id.activity_health_index_weight_layout);
        mTvWeight = findViewById(R.id.activity_health_index_weight_text);
        mTargetLayout = findViewById(R.id.activity_health_index_target_layout);
        mTvTarget = findViewById(R.id.activity_health_index_target_text);
        mTvSubmit = findViewById(R.id.activity_health_index_submit);

        mTitleView.setTitle("身体数据");
        mGenderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DialogGender(ActivityHealthIndex.this,ActivityHealthIndex.this).show();
            }
        });
        mAgeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The integer passed to DialogEdit is the tag that onEditListener switches on: 1
                // for age, 2 for height, 3 for weight and 4 for the step target.
                new DialogEdit(ActivityHealthIndex.this,"年龄",1,ActivityHealthIndex.this).show();
            }
        });
        mHeightLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DialogEdit(ActivityHealthIndex.this,"身高(cm)",2,ActivityHealthIndex.this).show();
            }
        });
        mWeightLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DialogEdit(ActivityHealthIndex.this,"体重(kg)",3,ActivityHealthIndex.this).show();
            }
        });
        mTargetLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DialogEdit(ActivityHealthIndex.this,"目标步数",4,ActivityHealthIndex.this).show();
            }
        });

        // This request is asynchronous, so its callback runs after init has already filled the
        // fields from the local record below. When the response carries a result object, the
        // server values replace the local ones on screen.
        OkGo.<String>get(ApiCom.HealthGet)
                .headers("IMEI",Constants.MD5(Constants.IMEI))
                .headers("ANDROIDID",Constants.MD5(Constants.ANDROIDID))
                .headers("Authorization",Constants.AuthorizationValue)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {

                        try {
                            JSONObject jsonObject = new JSONObject(response.body());
                            // A response without a "result" object leaves in place whatever the
                            // local record put in the fields.
                            if (jsonObject.optJSONObject("result")==null){
                                return;
                            }

                            HealthBean healthBean = new Gson().fromJson(jsonObject.optJSONObject("result").toString(),HealthBean.class);

                            if (healthBean!=null){
                                // Sex code 1 shows the male label and any other value shows the
                                // female label. Submit maps the other way: the male label becomes
                                // 1 and anything else becomes 2.
                                mTvGender.setText(healthBean.getSex()==1?"男":"女");
                                mTvAge.setText(healthBean.getYear()+"");
                                mTvHeight.setText(healthBean.getHeight()+"");
                                mTvWeight.setText(healthBean.getWeight()+"");
                                mTvTarget.setText(healthBean.getTargetStepNum()+"");
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        Log.e("HealthGet","onError:"+response.body());
                    }
                });

        // The local record is always looked up by id 1. When no such record exists, the fields
        // keep their layout text; empty stored strings fall back to the male label or "0".
        UpdateHealth updateHealth = LitePal.find(UpdateHealth.class,1L);
        if (updateHealth!=null){
            mTvGender.setText(TextUtils.isEmpty(updateHealth.getGender())?"男":updateHealth.getGender());
            mTvAge.setText(TextUtils.isEmpty(updateHealth.getAge())?"0":updateHealth.getAge());
            mTvHeight.setText(TextUtils.isEmpty(updateHealth.getHeight())?"0":updateHealth.getHeight());
            mTvWeight.setText(TextUtils.isEmpty(updateHealth.getWeight())?"0":updateHealth.getWeight());
            mTvTarget.setText(TextUtils.isEmpty(updateHealth.getTarget())?"0":updateHealth.getTarget());
        }

        mTvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Values are read from the TextViews rather than from the local record, so
                // whatever is on screen, whether from the server or from an edit, is what gets
                // posted.
                HealthBean healthBean = new HealthBean();

                //BaseInfo
                healthBean.setTargetStepNum(getNum(mTvTarget.getText().toString()));
                healthBean.setYear(getNum(mTvAge.getText().toString()));
                healthBean.setSex("男".equals(mTvGender.getText().toString())?1:2);
                healthBean.setHeight(getNum(mTvHeight.getText().toString()));
                healthBean.setWeight(getNum(mTvWeight.getText().toString()));
                // The user id is set only when user info has been loaded; otherwise the bean's id
                // stays at its default.
                if (Constants.mUserInfoBean != null) {
                    healthBean.setId(Constants.mUserInfoBean.getId());
                }

                // The bean is serialized with Gson and sent as a raw body with ApiCom's media
                // type, instead of through OkGo's upJson.
                RequestBody body = RequestBody.create(ApiCom.mMediaType,new Gson().toJson(healthBean));

                OkGo.<String>post(ApiCom.HealthPostBody)
                        .headers("IMEI",Constants.MD5(Constants.IMEI))
                        .headers("ANDROIDID",Constants.MD5(Constants.ANDROIDID))
                        .headers("Authorization",Constants.AuthorizationValue)
                        .upRequestBody(body)
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(Response<String> response) {
                                // Success is decided by the HTTP callback alone; the response body
                                // is not inspected before the toast and finish.
                                ShowToast.showLongToast("保存成功");
                                finish();
                            }

                            @Override
                            public void onError(Response<String> response) {
                                super.onError(response);
                                Log.e("HealthPostBody¬","onError:"+response.body());
                            }
                        });

            }
        });
    }

    /**
     * Empty text counts as 0. Otherwise the whole string must parse as an integer, so text such as
     * "65.5" makes parseInt throw NumberFormatException inside the submit click handler.
     */
    private int getNum(String value) {
        return TextUtils.isEmpty(value)?0:Integer.parseInt(value);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_health_index;
    }

    @Override
    public void onGenderListener(String gender) {

        // Ignores a callback that arrives before init has bound the views.
        if (mTvGender==null){
            return;
        }

        // Gender is saved locally at once, before any submit, so a later visit shows it even if
        // the post never happens.
        UpdateHealth updateHealth = localHealth();
        updateHealth.setGender(gender);
        updateHealth.save();

        setGender(gender);

    }

    /**
     * Returns the record with id 1 or, when none exists, a new unsaved UpdateHealth, so callers
     * can always set a field and call save.
     */
    private UpdateHealth localHealth() {
        UpdateHealth updateHealth = LitePal.find(UpdateHealth.class,1L);
        return updateHealth!=null?updateHealth:new UpdateHealth();
    }

    private void setGender(String gender) {
        mTvGender.setText(gender);
    }

    @Override
    public void onEditListener(String value, int tag) {
        // An empty entry is ignored; neither the displayed text nor the stored record changes.
        if (TextUtils.isEmpty(value)){
            return;
        }

        UpdateHealth updateHealth = localHealth();
        // An unknown tag changes no field, but the record is still saved.
        if (1==tag){
            mTvAge.setText(value);
            updateHealth.setAge(value);
        }else if (2==tag){
            mTvHeight.setText(value);
            updateHealth.setHeight(value);
        }else if (3==tag){
            mTvWeight.setText(value);
            updateHealth.setWeight(value);
        }else if (4==tag){
            mTvTarget.setText(value);
            updateHealth.setTarget(value);
        }
        updateHealth.save();


    }
}
