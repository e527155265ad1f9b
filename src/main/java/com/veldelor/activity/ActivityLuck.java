/*
 * Runs a prize wheel screen. On start it records an analytics view event, loads the wheel rule
 * from the server and builds one slice per roll item, each with text, an alternating color and a
 * coin icon. Pressing the wheel's go button first asks the server for the result, then spins to
 * the slice whose gold matches it and shows the prize dialog when the spin ends. The field count
 * holds the draws left before the box opens: the rule response sets it, each finished spin lowers
 * it, and the box reward can be claimed only while it is 0. A priority subscriber claims
 * double-reward events through a separate request.
 */
package com.veldelor.activity;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cretin.www.wheelsruflibrary.listener.RotateListener;
import com.cretin.www.wheelsruflibrary.view.WheelSurfView;
import com.lzy.okgo.model.Response;
import com.umeng.analytics.MobclickAgent;
import com.veldelor.ApiCom;
import com.veldelor.R;
import com.veldelor.base.BaseActivity;
import com.veldelor.bean.DoubleReward;
import com.veldelor.bean.RollResultBean;
import com.veldelor.bean.RollRuleBean;
import com.veldelor.dialog.CommonDialog;
import com.veldelor.dialog.DialogGold;
import com.veldelor.http.OkgoCommon;
import com.veldelor.utils.Constants;
import com.veldelor.utils.StringDataCallBack;
import com.veldelor.view.TitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityLuck extends BaseActivity {
    private WheelSurfView mWheelSurfView;
    /**
     * Draws still needed before the box opens; 0 means the box button is active. It starts at 0,
     * so a box click before the rule has loaded already sends the request.
     */
    private int count = 0;
    /**
     * Result of the latest draw, saved before the spin so rotateEnd can show its gold and id.
     */
    private RollResultBean mRollResultBean;
    /**
     * Gold per slice in rule order, used to turn a drawn gold amount back into a wheel position.
     */
    private int[] mGolds;
    private TextView mTvRemind;
    private TitleView mTitleView;

    public static void startToActivityLuck(Context context) {
        Intent intent = new Intent(context, ActivityLuck.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_luck;
    }

    @Override
    protected void init() {
        Map<String, String> map = new HashMap<>();
        // The uv key is added only when user info is loaded; pv is always sent.
        if (Constants.mUserInfoBean != null) {
            map.put("uv", Constants.mUserInfoBean.getId() + "");
        }
        map.put("pv", "pv");
        MobclickAgent.onEvent(this, "luck_pv", map);
        mWheelSurfView = findViewById(R.id.wheelSurfView1);
        mTitleView = findViewById(R.id.title_layout);
        mTvRemind = findViewById(R.id.activity_luck_remind);
        mTitleView.setTitle("幸运大抽奖");
        OkgoCommon.get(ApiCom.GetRollRule, null, new StringDataCallBack<RollRuleBean>(RollRuleBean.class) {
            @Override
            public void onSuccess(String msg, String body, RollRuleBean rollRuleBean) {
                super.onSuccess(msg, body, rollRuleBean);
                if (mTvRemind != null) {
                    // When enough draws are done, count keeps its current value, which is 0 unless
                    // a spin has changed it, so the box button works.
                    if (rollRuleBean.getBoxNum() >= rollRuleBean.getBoxReqNum()) {
                        mTvRemind.setText("开启宝箱");
                    } else {
                        // Example: boxReqNum 10 and boxNum 7 give count 3, and the text asks for 3
                        // more draws.
                        count = rollRuleBean.getBoxReqNum() - rollRuleBean.getBoxNum();
                        mTvRemind.setText("再抽" + (count > 0 ? count : 1) + "次开启宝箱");
                    }
                }
                String[] mColorTexts = new String[rollRuleBean.getRollItems().size()];
                Integer[] mColors = new Integer[rollRuleBean.getRollItems().size()];
                mGolds = new int[rollRuleBean.getRollItems().size()];
                for (int i = 0; i < rollRuleBean.getRollItems().size(); i++) {
                    String desc = rollRuleBean.getRollItems().get(i).getDesc();
                    mGolds[i] = rollRuleBean.getRollItems().get(i).getGold();
                    // Items without a description fall back to their gold amount, so 50 becomes
                    // "50 金 币".
                    if (TextUtils.isEmpty(desc)) {
                        desc = mGolds[i] + " 金 币";
                    }
                    mColorTexts[i] = desc;
                    // Even slices get the light color and odd ones the darker one, so neighbouring
                    // slices differ.
                    if (i % 2 == 0) {
                        mColors[i] = (Color.parseColor("#fef9f7"));
                    } else {
                        mColors[i] = (Color.parseColor("#fbc6a9"));
                    }
                }
                // 每一个盘块都带有一个金币图标
                List<Bitmap> mIconLists = new ArrayList<>();
                for (int i = 0; i < mColors.length; i++) {
                    mIconLists.add(BitmapFactory.decodeResource(getResources(), R.mipmap.jinbi32));
                }

                List<Bitmap> mIcons = WheelSurfView.rotateBitmaps(mIconLists);

                // 以上数组都是每一个盘块都有的，数组长度需与盘块数量一致
                WheelSurfView.Builder builder = new WheelSurfView.Builder()
                        .setmColors(mColors)//设置盘块的颜色
                        .setmDeses(mColorTexts)//设置盘块上的文字
                        .setmIcons(mIcons)//设置盘块上的小图标数组
                        .setmType(1)//设置盘块的转动类型
                        .setmTypeNum(mColors.length)//设置盘块的数量
                        .build();

                // The wheel is configured only inside this callback, once the rule response has
                // arrived.
                mWheelSurfView.setConfig(builder);
            }
        });
        mTvRemind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The box request is sent only when count is 0; any other click does nothing.
                if (count == 0) {
                    OkgoCommon.put(ApiCom.RollBoxReward, "", new StringDataCallBack<RollResultBean>(RollResultBean.class) {
                        @Override
                        public void onSuccess(String msg, String body, RollResultBean rollResultBean) {
                            super.onSuccess(msg, body, rollResultBean);
                            DialogGold dialogGold = new DialogGold(ActivityLuck.this);
                            dialogGold.show();
                            // The draw id goes into a DoubleReward, which holds what a doubling
                            // request needs; doubleReward below sends its id as doubleId.
                            dialogGold.setDoubleReward(new DoubleReward(rollResultBean.getId() + "", "", ""));
                            dialogGold.setGold(rollResultBean.getGold() + "");
                        }
                    });
                }
            }
        });

        mWheelSurfView.setRotateListener(new RotateListener() {
            @Override
            public void rotating(ValueAnimator valueAnimator) {
            }

            @Override
            public void rotateBefore(ImageView goImg) {
                // The spin starts only after the server answers, so the wheel lands on the prize
                // the server chose.
                OkgoCommon.put(ApiCom.RollReward, "", new StringDataCallBack<RollResultBean>(RollResultBean.class) {
                    @Override
                    public void onSuccess(String msg, String body, RollResultBean rollResultBean) {
                        super.onSuccess(msg, body, rollResultBean);
                        ActivityLuck.this.mRollResultBean = rollResultBean;
                        if (mWheelSurfView != null && rollResultBean != null) {
                            // The position defaults to 1 when no slice gold matches. Without a
                            // break, the last matching index wins. Example: 8 slices with a match
                            // at index 2 give 8 - 2 + 1 = 7.
                            int position = 1;
                            for (int i = 0; i < mGolds.length; i++) {
                                if (rollResultBean.getGold() == mGolds[i]) {
                                    position = mGolds.length - i + 1;
                                }
                            }
                            mWheelSurfView.startRotate(position);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        try {
                            // On failure the server's message field is shown in a dialog and the
                            // wheel does not spin; a body that is not JSON is only logged.
                            JSONObject jsonObject = new JSONObject(response.body());
                            String message = jsonObject.optString("message");
                            CommonDialog mCommonDialog = new CommonDialog(ActivityLuck.this, null);
                            mCommonDialog.setmTvTitle(message);
                            mCommonDialog.show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void rotateEnd(int position, String des) {
                // Logs the luck_pv event again, now tagged cv, once per completed spin.
                Map<String, String> map = new HashMap<>();
                map.put("cv", "cv");
                MobclickAgent.onEvent(ActivityLuck.this, "luck_pv", map);
                DialogGold dialogGold = new DialogGold(ActivityLuck.this);
                dialogGold.show();
                dialogGold.setDoubleReward(new DoubleReward(mRollResultBean.getId() + "", "", ""));
                dialogGold.setGold(mRollResultBean.getGold() + "");
                // Each finished spin counts as one draw. Example: count 1 becomes 0, the text
                // switches to the box prompt and box clicks start working. If count was already 0,
                // it drops to -1 and is reset to 0.
                count--;
                if (mTvRemind != null) {
                    if (count > 0) {
                        mTvRemind.setText("再抽" + (count > 0 ? count : 1) + "次开启宝箱");
                    } else {
                        count = 0;
                        mTvRemind.setText("开启宝箱");
                    }
                }
            }
        });

        // Registration lets doubleReward receive events; onDestroy removes it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Priority 1 runs this before default-priority subscribers, and cancelEventDelivery stops the
     * event from reaching lower ones. EventBus allows that cancel only in the posting thread mode,
     * which is the default here.
     */
    @Subscribe(priority = 1)
    public void doubleReward(DoubleReward doubleReward) {
        if (doubleReward != null) {
            EventBus.getDefault().cancelEventDelivery(doubleReward);
            // The request body is the JSON {"doubleId":"<id>"}; the first string argument passes
            // the same content as separate text.
            OkgoCommon.putBody(ApiCom.AdReward, "data{" + "\"doubleId" + "\"" + ":\"" + doubleReward.getDoubleId() + "\"}", RequestBody.create(ApiCom.mMediaType,
                    "{" + "\"doubleId" + "\"" + ":\"" + doubleReward.getDoubleId() + "\"}"), new StringDataCallBack<String>(String.class) {
                @Override
                public void onSuccess(String msg, String body, String data) {
                    super.onSuccess(msg, body, data);
                    // The dialog is shown through a Handler bound to the current thread's looper,
                    // so it runs on a later pass of that looper.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject jsonObject = new JSONObject(body);
                                JSONObject object = jsonObject.getJSONObject("result");
                                DialogGold dialogGold = new DialogGold(ActivityLuck.this);
                                dialogGold.show();
                                // The doubled amount is read from result.gold. optInt gives 0 when
                                // it is missing, while a missing result object throws and is only
                                // logged.
                                dialogGold.setGold(object.optInt("gold") + "");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            });
        }
    }
}
