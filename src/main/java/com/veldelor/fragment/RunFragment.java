/*
 * Shows today's step count, figures derived from it and step-based gold rewards, and lets the user
 * turn steps into gold or claim reward rules through the server. initViews binds the views, seeds
 * the grid with a fixed game-center tile and registers for EventBus settings updates. It wires the
 * click handlers only when the device supports step counting. Each time the page becomes visible,
 * getCurrentProgress recomputes the exchangeable steps from a per-day exchanged total kept in
 * SPUtil, and for a logged-in user the reward rules are fetched to fill up to four reward slots. A
 * successful exchange or claim opens a DialogGold built from the response's result object.
 */
package com.veldelor.fragment;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.umeng.analytics.MobclickAgent;
import com.veldelor.ApiCom;
import com.veldelor.R;
import com.veldelor.activity.ActivityHowToDo;
import com.veldelor.activity.ActivityInvite;
import com.veldelor.activity.ActivityLogin;
import com.veldelor.adapter.RunFragmentAdapter;
import com.veldelor.base.BaseFragment;
import com.veldelor.bean.DoubleReward;
import com.veldelor.bean.SetBean;
import com.veldelor.bean.StepTransferReslutBean;
import com.veldelor.dialog.DialogGold;
import com.veldelor.http.OkgoCommon;
import com.veldelor.utils.ArithUtil;
import com.veldelor.utils.Constants;
import com.veldelor.utils.SPUtil;
import com.veldelor.utils.StringDataCallBack;
import com.veldelor.utils.step.StepDateUtils;
import com.veldelor.utils.step.StepSPHelper;
import com.veldelor.utils.step.StepUtil;
import com.veldelor.view.CircularProgressView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RunFragment extends BaseFragment {

    private CircularProgressView mCircularProgressView;
    private TextView mTvStepNumber;
    private TextView mTvStepExchangeRemind;
    private TextView mTvStepDistance;
    /**
     * Steps still exchangeable today. getCurrentProgress sets it to today's steps plus 500 minus
     * the amount already exchanged, and the exchange request sends this value.
     */
    private int mSteps;
    /**
     * Whole result of mSteps divided by 2.7, passed to StepDateUtils.convertSecToTimeString for
     * display.
     */
    private int mTime;
    private boolean isStart = true;
    private TextView mTvExchangeBtn; //兑换金币按钮
    private RecyclerView mRecyclerView;
    private RunFragmentAdapter mAdapter;
    /**
     * Grid items. The last entry is the game-center tile added in initViews, and SettingSuccess
     * replaces everything in front of it.
     */
    private List<SetBean.Setting4IndexsBean> mList = new ArrayList<>();
    private TextView mTvStepTime;
    private TextView mTvEnergy;
    private TextView mTvHowToDo;
    private TextView mTvStepReward1;
    private TextView mTvStepReward2;
    private TextView mTvStepReward3;
    private TextView mTvStepReward4;
    /**
     * Rule name and gold for each of the four reward slots. They are filled from the reward-rule
     * response in setUserVisibleHint and sent back in the query when that slot is clicked.
     */
    private int mStepRewardGold1;
    private String mStepRewardName1;
    private int mStepRewardGold2;
    private String mStepRewardName2;
    private int mStepRewardGold3;
    private String mStepRewardName3;
    private int mStepRewardGold4;
    private String mStepRewardName4;
    private LinearLayout mLayoutInvite;

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_run;
    }

    @Override
    public void loadData(Context context) {
        // Only logs. Step progress and reward rules are loaded in setUserVisibleHint instead.
        Log.e("loadData", "loadData");
    }

    @Override
    protected void initViews(View view) {
        mCircularProgressView = view.findViewById(R.id.fragment_run_progress);
        mTvStepNumber = view.findViewById(R.id.fragment_run_today_step_number);
        mTvStepExchangeRemind = view.findViewById(R.id.fragment_run_today_step_exchange_remind);
        mTvExchangeBtn = view.findViewById(R.id.fragment_run_today_step_exchange_btn);
        mTvStepDistance = view.findViewById(R.id.fragment_run_today_step_distance);
        mTvStepTime = view.findViewById(R.id.fragment_run_today_step_time);
        mTvEnergy = view.findViewById(R.id.fragment_run_today_step_energy);
        mTvHowToDo = view.findViewById(R.id.fragment_run_how_to_do);
        mTvStepReward1 = view.findViewById(R.id.fragment_run_today_step_reward1);
        mTvStepReward2 = view.findViewById(R.id.fragment_run_today_step_reward2);
        mTvStepReward3 = view.findViewById(R.id.fragment_run_today_step_reward3);
        mTvStepReward4 = view.findViewById(R.id.fragment_run_today_step_reward4);
        mRecyclerView = view.findViewById(R.id.fragment_run_today_step_list);
        mLayoutInvite = view.findViewById(R.id.fragment_run_today_step_invite);
        // Fixed game-center tile. It must be added before SettingSuccess runs, because that method
        // keeps the list's last element and needs at least one entry.
        SetBean.Setting4IndexsBean setting4IndexsBean = new SetBean.Setting4IndexsBean();
        setting4IndexsBean.setName("MoreGame");
        setting4IndexsBean.setTitle("游戏中心");
        mList.add(setting4IndexsBean);
        // Two columns per row.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        mAdapter = new RunFragmentAdapter(getContext(), mList);
        mRecyclerView.setAdapter(mAdapter);
        // Applies settings that were already loaded before this view existed. Later updates arrive
        // through the EventBus subscription below.
        if (Constants.mSetBean != null && mList != null) {
            SettingSuccess(Constants.mSetBean);
        }
        // Registration is paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);

        // Returning here skips every listener set below, so on devices without step counting the
        // invite, reward and how-to-do views do nothing when tapped.
        if (!StepUtil.isSupportStep(getContext())) {
            mTvStepNumber.setText("手机暂不支持计步功能");
            return;
        } else {
            //将步数兑换为金币
            mTvExchangeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = ApiCom.StepTransfer;
                    // Sends the current mSteps. The value is also passed again as a separate
                    // argument to OkgoCommon.put.
                    url += "?step=" + mSteps;
                    OkgoCommon.put(url, "step"+mSteps, new StringDataCallBack<String>(String.class) {
                        @Override
                        public void onSuccess(String msg, String body, String data) {
                            super.onSuccess(msg, body, data);
                            // Stores the value from StepSPHelper.getStepToday under the bare key,
                            // apart from the per-day total updated below.
                            SPUtil.getInstance().putString("今日已兑换", StepSPHelper.getStepToday(getActivity()));
                            // new Handler() binds to the looper of the thread running this
                            // callback, so the UI work runs after the callback returns.
                            new Handler().post(new Runnable() {
                                @Override
                                public void run() {
                                    // Adds this exchange to the running total kept under the key
                                    // plus today's value. For example, a stored 2000 and mSteps of
                                    // 3500 become 5500.
                                    int alreadyExchange = SPUtil.getInstance().getInt("今日已兑换" + StepSPHelper.getStepToday(getActivity()), 0) + mSteps;
                                    SPUtil.getInstance().putInt("今日已兑换" + StepSPHelper.getStepToday(getActivity()), alreadyExchange);

                                    //友盟事件分析，主界面任务-领取金币兑换
                                    Map<String, String> map = new HashMap<>();
                                    map.put("cv", "2");
                                    map.put("pv", "2");
                                    if (Constants.mUserInfoBean != null)
                                        map.put("uv", Constants.mUserInfoBean.getId() + "");
                                    MobclickAgent.onEvent(getContext(), "main_gold_task_id", map);

                                    try {
                                        // Reads gold and id from the response's result object. A
                                        // missing result throws JSONException, which is only
                                        // printed, and then no dialog is shown.
                                        JSONObject jsonObject = new JSONObject(body).getJSONObject("result");
                                        final int gold = jsonObject.optInt("gold");
                                        final String id = jsonObject.optString("id");
                                        DialogGold dialogGold = new DialogGold(getActivity());
                                        dialogGold.show();
                                        // The id from the response goes into the DoubleReward the
                                        // dialog holds. The two empty strings fill its other
                                        // fields.
                                        dialogGold.setDoubleReward(new DoubleReward(id, "", ""));
                                        dialogGold.setGold(gold + "");
                                        if (Constants.mUserInfoBean != null)
                                            EventBus.getDefault().post(new Gson().fromJson(body, StepTransferReslutBean.class));
                                        if (mTvStepReward1 != null) mTvStepReward1.setVisibility(View.GONE);
                                        //兑换金币成功
                                        if (mTvExchangeBtn != null) {
                                            // Below 10000 exchanged today the button waits for
                                            // more steps; at 10000 or more it shows the done
                                            // state. For example, 5500 gives the waiting state.
                                            if (alreadyExchange < 10000) {
                                                mTvExchangeBtn.setText("继续努力");
                                                mTvExchangeBtn.setBackgroundResource(R.drawable.grenn_radius_bg);
                                                mTvExchangeBtn.setClickable(false);
                                            } else {
                                                mTvExchangeBtn.setText("今日已兑换");
                                                mTvExchangeBtn.setBackgroundResource(R.drawable.gray_radius_bg);
                                                mTvExchangeBtn.setClickable(false);
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    });
                }
            });
        }
        // Opens the invite page only when both the login flag is set and user info is loaded.
        // Otherwise it sends the user to login.
        mLayoutInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isLogin = SPUtil.getInstance().getBoolean("is_login", false);
                if (!isLogin) {
                    ActivityLogin.startToActivityLogin(getContext());
                    return;
                }
                if (Constants.mUserInfoBean != null)
                    ActivityInvite.startToActivityInvite(getContext());
                else ActivityLogin.startToActivityLogin(getContext());
            }
        });
        mTvStepReward1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Requires the stored login flag, since the reward request depends on a logged-in
                // user.
                boolean isLogin = SPUtil.getInstance().getBoolean("is_login", false);
                if (!isLogin) {
                    ActivityLogin.startToActivityLogin(getContext());
                    return;
                }

                //友盟事件分析，主界面任务-领取金币兑换
                Map<String, String> map = new HashMap<>();
                // Analytics keys for this slot carry the suffix 1. The other slots use suffixes 2
                // to 4 under the same event id.
                map.put("cv1", "1");
                map.put("pv1", "1");
                if (Constants.mUserInfoBean != null)
                    map.put("uv1", Constants.mUserInfoBean.getId() + "");
                MobclickAgent.onEvent(getContext(), "main_gold_task_id", map);

                String url = ApiCom.StepReward;
                // Rule name and gold come from the first entry of the last reward-rule response.
                // Before that response arrives they are null and 0.
                url += "?ruleName=" + mStepRewardName1 + "&gold=" + mStepRewardGold1;
                OkgoCommon.putStep(url, "gold"+mStepRewardGold1, "ruleName"+mStepRewardName1, new StringDataCallBack<String>(String.class) {
                    @Override
                    public void onSuccess(String msg, String body, String data) {
                        super.onSuccess(msg, body, data);
                        // Saves the claim time whenever any of the four slots succeeds.
                        SPUtil.getInstance().putLong("step_reward_time", System.currentTimeMillis());
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                // Shows the dialog from the response, then hides this slot so it
                                // is not claimed twice from the same view.
                                showStepReward(body);

                                if (mTvStepReward1 != null) mTvStepReward1.setVisibility(View.GONE);
                            }
                        });

                    }
                });
            }
        });
        // Same flow as the first slot, using the second rule's name and gold and hiding this slot
        // on success.
        mTvStepReward2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isLogin = SPUtil.getInstance().getBoolean("is_login", false);
                if (!isLogin) {
                    ActivityLogin.startToActivityLogin(getContext());
                    return;
                }

                //友盟事件分析，主界面任务-领取金币兑换
                Map<String, String> map = new HashMap<>();
                map.put("cv2", "2");
                map.put("pv2", "2");
                if (Constants.mUserInfoBean != null)
                    map.put("uv2", Constants.mUserInfoBean.getId() + "");
                MobclickAgent.onEvent(getContext(), "main_gold_task_id", map);

                String url = ApiCom.StepReward;
                url += "?ruleName=" + mStepRewardName2 + "&gold=" + mStepRewardGold2;
                OkgoCommon.putStep(url, "gold"+mStepRewardGold2, "ruleName"+mStepRewardName2, new StringDataCallBack<String>(String.class) {
                    @Override
                    public void onSuccess(String msg, String body, String data) {
                        super.onSuccess(msg, body, data);
                        SPUtil.getInstance().putLong("step_reward_time", System.currentTimeMillis());
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                showStepReward(body);

                                if (mTvStepReward2 != null) mTvStepReward2.setVisibility(View.GONE);
                            }
                        });
                    }
                });
            }
        });
        // Same flow as the first slot, using the third rule's name and gold.
        mTvStepReward3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isLogin = SPUtil.getInstance().getBoolean("is_login", false);
                if (!isLogin) {
                    ActivityLogin.startToActivityLogin(getContext());
                    return;
                }

                //友盟事件分析，主界面任务-领取金币兑换
                Map<String, String> map = new HashMap<>();
                map.put("cv3", "2");
                map.put("pv3", "2");
                if (Constants.mUserInfoBean != null)
                    map.put("uv3", Constants.mUserInfoBean.getId() + "");
                MobclickAgent.onEvent(getContext(), "main_gold_task_id", map);

                String url = ApiCom.StepReward;
                url += "?ruleName=" + mStepRewardName3 + "&gold=" + mStepRewardGold3;
                OkgoCommon.putStep(url, "gold"+mStepRewardGold3, "ruleName"+mStepRewardName3, new StringDataCallBack<String>(String.class) {
                    @Override
                    public void onSuccess(String msg, String body, String data) {
                        super.onSuccess(msg, body, data);
                        SPUtil.getInstance().putLong("step_reward_time", System.currentTimeMillis());
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                showStepReward(body);

                                if (mTvStepReward3 != null) mTvStepReward3.setVisibility(View.GONE);
                            }
                        });
                    }
                });
            }
        });
        // Same flow as the first slot, using the fourth rule. Its label shows "?" rather than the
        // gold value.
        mTvStepReward4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isLogin = SPUtil.getInstance().getBoolean("is_login", false);
                if (!isLogin) {
                    ActivityLogin.startToActivityLogin(getContext());
                    return;
                }

                //友盟事件分析，主界面任务-领取金币兑换
                Map<String, String> map = new HashMap<>();
                map.put("cv4", "2");
                map.put("pv4", "2");
                if (Constants.mUserInfoBean != null)
                    map.put("uv4", Constants.mUserInfoBean.getId() + "");
                MobclickAgent.onEvent(getContext(), "main_gold_task_id", map);

                String url = ApiCom.StepReward;
                url += "?ruleName=" + mStepRewardName4 + "&gold=" + mStepRewardGold4;
                OkgoCommon.putStep(url, "gold"+mStepRewardGold4, "ruleName"+mStepRewardName4, new StringDataCallBack<String>(String.class) {
                    @Override
                    public void onSuccess(String msg, String body, String data) {
                        super.onSuccess(msg, body, data);
                        SPUtil.getInstance().putLong("step_reward_time", System.currentTimeMillis());
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                showStepReward(body);

                                if (mTvStepReward4 != null) mTvStepReward4.setVisibility(View.GONE);
                            }
                        });
                    }
                });
            }
        });

        // Opens the help page. It is wired only when step counting is supported, because of the
        // early return above.
        mTvHowToDo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityHowToDo.startToActivityHowToDo(getContext());
            }
        });
    }

    /**
     * Builds and shows a gold dialog from the result object of a reward response. The dialog is
     * shown before parsing, so if result is missing it stays open without gold or id set.
     */
    private void showStepReward(String body) {
        try {
            DialogGold dialogGold = new DialogGold(getActivity());
            dialogGold.show();
            JSONObject jsonObject = new JSONObject(body).getJSONObject("result");
            int gold = jsonObject.optInt("gold");
            String id = jsonObject.optString("id");
            dialogGold.setDoubleReward(new DoubleReward(id, "", ""));
            dialogGold.setGold(gold + "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs a refresh each time the page becomes visible to the user.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Recomputes steps and button state, whether or not the user is logged in.
            getCurrentProgress();
            //获取步数奖励规则
            boolean isLogin = SPUtil.getInstance().getBoolean("is_login", false);
            if (isLogin) {
                // Fetches the reward rules with the device headers passed through Constants.MD5
                // and the stored Authorization value.
                OkGo.<String>get(ApiCom.GetStepRewardRule)
                        .headers("IMEI", Constants.MD5(Constants.IMEI))
                        .headers("ANDROIDID", Constants.MD5(Constants.ANDROIDID))
                        .headers("Authorization", Constants.AuthorizationValue)
                        .execute(new StringDataCallBack<String>(String.class) {
                            @Override
                            public void onSuccess(String msg, String body, String data) {
                                super.onSuccess(msg, body, data);
                                try {
                                    JSONObject jsonObject = new JSONObject(body);
                                    boolean success = jsonObject.optBoolean("success");
                                    // When success is false, the slots keep whatever they showed
                                    // before.
                                    if (success) {
                                        JSONArray jsonArray = jsonObject.optJSONArray("result");
                                        // The first four array entries fill slots 1 to 4 by index,
                                        // and any further entries fall through the switch unused.
                                        // For example, a three-entry array leaves slot 4
                                        // unchanged.
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            switch (i) {
                                                case 0:
                                                    if (mTvStepReward1 != null) {
                                                        mStepRewardName1 = jsonArray.optJSONObject(i).optString("ruleName");
                                                        mStepRewardGold1 = jsonArray.optJSONObject(i).optInt("gold");
                                                        mTvStepReward1.setText(mStepRewardGold1 + "");
                                                        mTvStepReward1.setVisibility(View.VISIBLE);
                                                    }
                                                    break;
                                                case 1:
                                                    if (mTvStepReward2 != null) {
                                                        mStepRewardName2 = jsonArray.optJSONObject(i).optString("ruleName");
                                                        mStepRewardGold2 = jsonArray.optJSONObject(i).optInt("gold");
                                                        mTvStepReward2.setText(mStepRewardGold2 + "");
                                                        mTvStepReward2.setVisibility(View.VISIBLE);
                                                    }
                                                    break;
                                                case 2:
                                                    if (mTvStepReward3 != null) {
                                                        mStepRewardName3 = jsonArray.optJSONObject(i).optString("ruleName");
                                                        mStepRewardGold3 = jsonArray.optJSONObject(i).optInt("gold");
                                                        mTvStepReward3.setText(mStepRewardGold3 + "");
                                                        mTvStepReward3.setVisibility(View.VISIBLE);
                                                    }
                                                    break;
                                                case 3:
                                                    if (mTvStepReward4 != null) {
                                                        mStepRewardName4 = jsonArray.optJSONObject(i).optString("ruleName");
                                                        mStepRewardGold4 = jsonArray.optJSONObject(i).optInt("gold");
                                                        // The fourth slot hides its amount behind "?",
                                                        // though its gold is still stored for the claim
                                                        // request.
                                                        mTvStepReward4.setText("?");
                                                        mTvStepReward4.setVisibility(View.VISIBLE);
                                                    }
                                                    break;
                                            }
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
            }
        }
    }

    /**
     * Posted through a Handler so the computation runs after the current call returns, on the
     * looper of the calling thread.
     */
    private void getCurrentProgress() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                    // Skips everything if the views are not yet bound or the device cannot count
                    // steps.
                    if (mCircularProgressView != null && StepUtil.isSupportStep(getActivity())) {
                        // Asks EventBus subscribers elsewhere to refresh the step number. Its
                        // effect on StepUtil.getTodayStep below depends on those subscribers.
                        EventBus.getDefault().post("refreshStepNumber");
                        int alreadyExchange = SPUtil.getInstance().getInt("今日已兑换" + StepSPHelper.getStepToday(getActivity()), 0);

                        // Worked example: 3000 steps today with 0 exchanged gives 3500, and with
                        // 3500 already exchanged gives 0.
                        mSteps = StepUtil.getTodayStep(getActivity()) + 500 - alreadyExchange;
                        // Integer division, so 3500 steps gives progress 35 and 99 steps gives 0.
                        // The remind text uses steps divided by 10, so 3500 offers 350 gold.
                        final int progress = mSteps / 100;
                        mTvStepExchangeRemind.setText("还可兑换" + mSteps / 10 + "金币");
                        mCircularProgressView.setProgress(progress, 500);
                        mTvStepNumber.setText(mSteps + "");
                        // Distance is mSteps times 0.6 divided by 1000, so 3500 gives about 2.1.
                        // ArithUtil handles the arithmetic and any rounding.
                        mTvStepDistance.setText(ArithUtil.div(ArithUtil.mul(mSteps, 0.6), 1000) + "");
                        // For 3500 steps this is about 1296.3, cut to 1296 by the int cast.
                        mTime = (int) ArithUtil.div(mSteps, 2.7);
                        mTvStepTime.setText(StepDateUtils.convertSecToTimeString(mTime) + "");
                        // Energy is mSteps divided by 26.8, so 3500 gives about 130.6.
                        mTvEnergy.setText(ArithUtil.div(mSteps, 26.8) + "");
                        //兑换金币
                        if (alreadyExchange >= 10000) {
                            mTvExchangeBtn.setText("今日已兑换");
                            mTvExchangeBtn.setBackgroundResource(R.drawable.gray_radius_bg);
                            mTvExchangeBtn.setClickable(false);
                        } else if (mSteps >= 100) {
                            if (mTvExchangeBtn != null) {
                                mTvExchangeBtn.setText("点击兑换");
                                mTvExchangeBtn.setBackgroundResource(R.drawable.grenn_radius_bg);
                                mTvExchangeBtn.setClickable(true);
                            }
                        } else {
                            if (mTvExchangeBtn != null) {
                                mTvExchangeBtn.setText("继续努力");
                                mTvExchangeBtn.setBackgroundResource(R.drawable.grenn_radius_bg);
                                mTvExchangeBtn.setClickable(false);
                            }
                        }


                    }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initViews, so this fragment stops receiving settings
        // events after it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void SettingSuccess(SetBean setBean) {
        // Clears every entry except the last, which is the game-center tile. With only the tile
        // present, subList(0, 0) is empty and nothing is removed.
        mList.subList(0, mList.size() - 1).clear();
        // Each setting is inserted at index 0, so the list ends up in reverse order ahead of the
        // tile. For example, X, Y, Z gives Z, Y, X, then the tile.
        for (int i = 0; i < setBean.getSetting4Indexs().size(); i++) {
            mList.add(0, setBean.getSetting4Indexs().get(i));
        }
        mAdapter.notifyDataSetChanged();
    }

}
