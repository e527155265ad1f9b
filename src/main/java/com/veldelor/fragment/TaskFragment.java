/*
 * Runs the task screen, which has a seven-day sign-in strip with streak and next-day reward texts,
 * and a mission list in a RecyclerView. loadData shows the progress dialog, then requests the sign
 * rules and the mission list. The rules answer closes the dialog and sets the texts and day views
 * from mSignRuleBeans and SignDayNumber. Tapping any day view while logged in signs once per day,
 * stores the day, shows the gold dialog and reloads the rules. EventBus login messages and the
 * mission-list observer trigger reloads, and the registrations made in initViews are dropped in
 * onDestroy.
 */
package com.veldelor.fragment;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.lzy.okgo.model.Response;
import com.veldelor.ApiCom;
import com.veldelor.R;
import com.veldelor.activity.ActivityLogin;
import com.veldelor.adapter.TaskFragmentAdapter;
import com.veldelor.base.BaseFragment;
import com.veldelor.bean.DoubleReward;
import com.veldelor.bean.MissListBean;
import com.veldelor.bean.SignRuleBean;
import com.veldelor.dialog.DialogGold;
import com.veldelor.http.OkgoCommon;
import com.veldelor.interfece.OnMissionListRefreshListener;
import com.veldelor.observer.RefreshMissionListObsever;
import com.veldelor.utils.SPUtil;
import com.veldelor.utils.StringDataCallBack;
import com.veldelor.utils.step.StepSPHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;

public class TaskFragment extends BaseFragment implements View.OnClickListener, OnMissionListRefreshListener {
    private RecyclerView mRecyclerView;
    /**
     * Filled by loadData and refreshMisionList. Each clears it before adding the parsed result, so
     * the adapter shows only the latest answer.
     */
    private List<MissListBean.ResultBean> mList = new ArrayList<>();
    private TaskFragmentAdapter mAdapter;
    /**
     * The rules of the last getSignRule answer.
     */
    private List<SignRuleBean> mSignRuleBeans = new ArrayList<>();
    private TextView mTvSignDayNum, mTvSignDayTomorrow, mTvSign1, mTvSign2, mTvSign3, mTvSign4, mTvSign5, mTvSign6, mTvSign7;
    private List<TextView> mTextViews = new ArrayList<>();
    /**
     * Days signed in a row: one past the last rule whose isReward is true, 0 when none is.
     */
    private int SignDayNumber = 0;

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_task;
    }

    @Override
    public void loadData(Context context) {
        // The dialog is closed by getSignRule's callback, on success or network error, not by the
        // mission list request.
        mDialogProgress.show();
        getSignRule();
        OkgoCommon.get(ApiCom.GetMissionList, null, new StringDataCallBack<String>(String.class) {
            @Override
            public void onSuccess(String msg, String body, String data) {
                super.onSuccess(msg, body, data);
                mList.clear();
                Gson gson = new Gson();
                MissListBean parsed = gson.fromJson(body, MissListBean.class);
                // The response is parsed from body; data is not read.
                mList.addAll(parsed.getResult());
                mAdapter.notifyDataSetChanged();
            }
        });

    }

    private void sign(String signTime, String mToday) {
        // At most one sign request per day. When the stored day equals today, nothing is sent and
        // the tap does nothing.
        if (!signTime.equals(mToday)) {
            OkgoCommon.put(ApiCom.Sign, "", new StringDataCallBack<String>(String.class) {
                @Override
                public void onSuccess(String msg, String body, String data) {
                    super.onSuccess(msg, body, data);

                    try {
                        // The day is stored before the body is parsed, so even if parsing throws,
                        // further taps that day send nothing.
                        SPUtil.getInstance().putString("signTime", mToday);
                        JSONObject jsonObject = new JSONObject(body);
                        JSONObject reObject = jsonObject.optJSONObject("result");
                        int gold = reObject.optInt("gold");
                        String id = reObject.optString("id");
                        SPUtil.getInstance().putString("sign", StepSPHelper.getStepToday(getContext()));
                        DialogGold dialogGold = new DialogGold(getActivity());
                        dialogGold.show();
                        // The returned id goes into the dialog's DoubleReward, and the other two
                        // fields are empty strings.
                        dialogGold.setDoubleReward(new DoubleReward(id, "", ""));
                        dialogGold.setGold(gold + "");
                        // Reloads the rules, so the streak text and day views are redrawn from the
                        // server's new answer.
                        getSignRule();
                        mDialogProgress.dismiss();

                    } catch (Exception e) {

                    }

                }

            });
        }
    }

    private void getSignRule() {
        OkgoCommon.get(ApiCom.GetSignRule, null, new StringDataCallBack<String>(String.class) {
            @Override
            public void onSuccess(String msg, String body, String data) {
                super.onSuccess(msg, body, data);
                // The dialog is dismissed before parsing, so it closes even if the body cannot be
                // read.
                mDialogProgress.dismiss();
                try {
                    // If result is missing, the loop throws on a null array after the list is
                    // cleared. If it is empty, either 0 % 0 (logged in) or get(0) (logged out)
                    // throws. In each case the catch below leaves the texts as they were.
                    JSONArray jsonArray = new JSONObject(body).optJSONArray("result");
                    mSignRuleBeans.clear();
                    SignDayNumber = 0;
                    for (int i = 0; i < jsonArray.length(); i++) {

                        SignRuleBean signRuleBean = new Gson().fromJson(jsonArray.optJSONObject(i).toString(), SignRuleBean.class);
                        mSignRuleBeans.add(signRuleBean);
                        boolean isReward = signRuleBean.isIsReward();
                        if (isReward) {
                            // The last flagged index wins. With flags at indexes 0, 1 and 2 this
                            // is 3: the text reads three days, and tomorrow's gold comes from the
                            // rule at index 3 (after the last rule, the first one again).
                            SignDayNumber = i + 1;
                        }
                    }
                    boolean is_login = SPUtil.getInstance().getBoolean("is_login", false);

                    if (is_login) {
                        // This view is null until initViews binds it. Until then the texts are
                        // skipped, but the rules and day count are still stored.
                        if (mTvSignDayTomorrow != null) {
                            mTvSignDayNum.setText("已连续签到" + SignDayNumber + "天");
                            // With seven rules and SignDayNumber 7, 7 % 7 = 0 picks rule 0's gold.
                            mTvSignDayTomorrow.setText("明日签到可得" + mSignRuleBeans.get(SignDayNumber % mSignRuleBeans.size()).getGold() + "金币");


                        }

                    } else {
                        if (mTvSignDayTomorrow != null) {
                            // Logged out, the streak reads 0 whatever the rules' flags say, and
                            // tomorrow's reward is the first rule's gold.
                            mTvSignDayTomorrow.setText("明日签到可得" + mSignRuleBeans.get(0).getGold() + "金币");
                            mTvSignDayNum.setText("已连续签到0天");
                        }
                    }
                    // mTextViews holds seven views, so SignDayNumber must not exceed 7. Days at or
                    // past SignDayNumber are left unchanged; logged out, every day shows its gold.
                    int days = is_login ? SignDayNumber : mTextViews.size();
                    for (int i = 0; i < days; i++) {
                        // Logged out, the seven views read rules 0 to 6. With fewer than seven
                        // rules, get throws part way, and the views after that point keep their
                        // old text.
                        setSignState(mSignRuleBeans.get(i), mTextViews.get(i), is_login);

                    }
                } catch (Exception e) {

                }


            }

            @Override
            public void onNetError(Response<String> response) {
                // Only closes the dialog, so the stored rules and the texts stay as they were.
                mDialogProgress.dismiss();
            }
        });


    }


    @Override
    protected void initViews(View view) {
        mTvSignDayNum = view.findViewById(R.id.fragment_task_sign_day_num);
        mTvSignDayTomorrow = view.findViewById(R.id.fragment_task_sign_tomorrow);
        mTvSign1 = view.findViewById(R.id.fragment_task_sign_1);
        mTvSign2 = view.findViewById(R.id.fragment_task_sign_2);
        mTvSign3 = view.findViewById(R.id.fragment_task_sign_3);
        mTvSign4 = view.findViewById(R.id.fragment_task_sign_4);
        mTvSign5 = view.findViewById(R.id.fragment_task_sign_5);
        mTvSign6 = view.findViewById(R.id.fragment_task_sign_6);
        mTvSign7 = view.findViewById(R.id.fragment_task_sign_7);
        mRecyclerView = view.findViewById(R.id.fragment_task_list);
        // The views are added in day order, because getSignRule pairs view i with rule i.
        mTextViews.add(mTvSign1);
        mTextViews.add(mTvSign2);
        mTextViews.add(mTvSign3);
        mTextViews.add(mTvSign4);
        mTextViews.add(mTvSign5);
        mTextViews.add(mTvSign6);
        mTextViews.add(mTvSign7);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new TaskFragmentAdapter(getContext(), mList);
        mRecyclerView.setAdapter(mAdapter);

        // All seven views share onClick, which handles every day the same way. The sign request
        // carries no day index, so the tapped day does not pick the reward.
        mTvSign1.setOnClickListener(this);
        mTvSign2.setOnClickListener(this);
        mTvSign3.setOnClickListener(this);
        mTvSign4.setOnClickListener(this);
        mTvSign5.setOnClickListener(this);
        mTvSign6.setOnClickListener(this);
        mTvSign7.setOnClickListener(this);


        // The view is created once (BaseFragment reuses it); both registrations are undone in onDestroy.
        EventBus.getDefault().register(this);
        // Registers this fragment so RefreshMissionListObsever can call refreshMisionList on it.
        RefreshMissionListObsever.getInstance().register(this);


    }

    /**
     * @param data    签到日期状态
     * @param view    条目
     * @param isLogin 是否登录 true 登录 false 没有登录
     */
    private void setSignState(SignRuleBean data, TextView view, boolean isLogin) {
        // Logged in, data is not read, and the view gets the signed text with the check icon.
        // Logged out, it shows the rule's gold with the coin icon. In both cases the icon is drawn
        // above the text.
        if (view != null) {
            if (isLogin) {
                view.setText("已签到");
                view.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.dui), null, null);
            } else {
                view.setText(data.getGold() + "");
                view.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.sign_jinbi), null, null);

            }
        }


    }

    @Override
    public void onClick(View v) {
        // signTime is the day of the last successful sign. When none is stored, the fallback
        // string is compared with today instead.
        String signTime = SPUtil.getInstance().getString("signTime", "2020-01-01");
        String mToday = StepSPHelper.getStepToday(getActivity());
        boolean is_login = SPUtil.getInstance().getBoolean("is_login", false);
        switch (v.getId()) {
            case R.id.fragment_task_sign_1:
            case R.id.fragment_task_sign_2:
            case R.id.fragment_task_sign_3:
            case R.id.fragment_task_sign_4:
            case R.id.fragment_task_sign_5:
            case R.id.fragment_task_sign_6:
            case R.id.fragment_task_sign_7:
                if (is_login) {
                    sign(signTime, mToday);
                } else {
                    ActivityLogin.startToActivityLogin(getContext());
                }
                break;
        }
    }


    /**
     * 刷新签到状态
     */

    @Subscribe
    public void refreshUser(String string) {
        // Both messages lead to the same reload of rules and missions, which redraws the day views
        // for the new login state. Any other String posted is ignored.
        if ("login_out".equals(string)) {
            getSignRule();
            refreshMisionList();
        } else if ("login_state".equals(string)) {
            getSignRule();
            refreshMisionList();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        RefreshMissionListObsever.getInstance().unregister(this);
        // Without this, EventBus would keep a reference to this fragment and go on delivering
        // login messages after it is destroyed.
        EventBus.getDefault().unregister(this);
    }


    /**
     * 刷新任务列表 任务列表刷新观察者
     */
    @Override
    public void refreshMisionList() {
        // Sends the same request and parsing as loadData, but without the progress dialog, so a
        // refresh from the observer shows no spinner.
        OkgoCommon.get(ApiCom.GetMissionList, null, new StringDataCallBack<String>(String.class) {
            @Override
            public void onSuccess(String msg, String body, String data) {
                super.onSuccess(msg, body, data);
                // Logs the full raw body at error level under the request name.
                Log.e("GetMissionList", body);
                mList.clear();
                Gson gson = new Gson();
                MissListBean parsed = gson.fromJson(body, MissListBean.class);
                mList.addAll(parsed.getResult());
                mAdapter.notifyDataSetChanged();
            }
        });
    }
}
