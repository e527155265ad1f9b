/*
 * Shows the reward task list in a RecyclerView and turns a tap on each task's button into the
 * matching action. Each row shows the title with progress counts, the description, the gold range,
 * the button label and an icon. A tap first checks the stored login flag, then branches on the
 * task's name to open a screen, post an EventBus message, call a bind endpoint, open a web page,
 * or load a rewarded video. For video, loadAd requests an ad and wires its listeners once it
 * loads. It shows the ad once cached, and after a verified reward it posts to the server and shows
 * the granted gold in a dialog.
 */
package com.veldelor.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.umeng.analytics.MobclickAgent;
import com.veldelor.ApiCom;
import com.veldelor.R;
import com.veldelor.activity.ActivityInvite;
import com.veldelor.activity.ActivityLogin;
import com.veldelor.activity.ActivityLuck;
import com.veldelor.activity.ActivityPhoneLogin;
import com.veldelor.activity.ActivityWeb;
import com.veldelor.activity.ActivityWriteInviteCode;
import com.veldelor.bean.MainTab;
import com.veldelor.bean.MissListBean;
import com.veldelor.config.TTAdManagerHolder;
import com.veldelor.dialog.DialogGold;
import com.veldelor.http.OkgoCommon;
import com.veldelor.utils.Constants;
import com.veldelor.utils.SPUtil;
import com.veldelor.utils.ShowToast;
import com.veldelor.utils.StringDataCallBack;
import com.veldelor.utils.TToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Binds MissListBean.ResultBean rows to item_tasklist views. It holds the caller's list by
 * reference, so the owner must notify the adapter after changing that list.
 */
public class TaskFragmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * The empty initial list is always replaced by the constructor argument, so this field refers
     * to the caller's list.
     */
    private List<MissListBean.ResultBean> mList = new ArrayList<>();
    /**
     * Used to inflate rows, load icons, start activities and show dialogs. onRewardVideoCached
     * casts it to Activity, so the video task needs an adapter built with an Activity context.
     */
    private Context mContext;
    /**
     * Holds the most recently loaded rewarded video. onRewardVideoAdLoad sets it, and
     * onRewardVideoCached clears it right after showing it.
     */
    private TTRewardVideoAd mttRewardVideoAd;

    /**
     * Ad loader created once per adapter from the shared TTAdManagerHolder and used by every
     * loadAd call.
     */
    private TTAdNative mTTAdNative;

    public TaskFragmentAdapter(Context context, List<MissListBean.ResultBean> list) {
        this.mList = list;
        this.mContext = context;
        mTTAdNative = TTAdManagerHolder.get().createAdNative(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Inflates against the parent with attachToRoot false, because RecyclerView attaches the
        // row itself. Only one view type exists.
        return new TaskViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_tasklist, viewGroup, false));

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates a TaskViewHolder.
        TaskViewHolder h = (TaskViewHolder) holder;
        MissListBean.ResultBean bean = mList.get(position);
        // The title joins the name with progress. For example, display name Sign with finish count
        // 2 and award count 5 gives Sign(2/5).
        h.mTvTitle.setText(bean.getDisplayName() + "(" + bean.getFinishNum() + "/" + bean.getAwardNum() + ")");
        h.mTvDes.setText(bean.getDescription());
        h.mTvGold.setText(bean.getGoldScope());
        h.mTvState.setText(bean.getButtonName());
        // A null or empty icon URL falls back to the bundled choujiang image.
        if (TextUtils.isEmpty(bean.getIcon()))
            Glide.with(mContext).load(R.mipmap.choujiang).into(h.mImageView);
        else
            Glide.with(mContext).load(bean.getIcon()).into(h.mImageView);

        // Selected state follows only the server's button flag, while the enabled state below also
        // needs awards left to claim.
        h.mTvState.setSelected(bean.isButtonEnable());

        // Enabled only when the flag is set and finishNum is below awardNum. For example, 3/3
        // disables the button while 2/3 with the flag on enables it. Both branches are needed
        // because a reused holder keeps the last row's state.
        if (bean.isButtonEnable() && bean.getFinishNum() < bean.getAwardNum()) {
            h.mTvState.setEnabled(true);
        } else {
            h.mTvState.setEnabled(false);
        }
        // A new listener is set on every bind and replaces the one from the holder's previous row.
        // It captures this bean, so a tap acts on the row now shown.
        h.mTvState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every task needs the stored is_login flag; without it, the tap only opens the
                // login screen.
                if (SPUtil.getInstance().getBoolean("is_login", false)) {
                    if ("InviteCode".equals(bean.getName())) {
                        // The task name chooses the action. Any name not matched below, other than
                        // Newer, falls through to the web page branch.
                        ActivityWriteInviteCode.startToActivityWriteInviteCode(mContext);
                    } else if ("InviteUser".equals(bean.getName())) {
                        //邀请朋友
                        if (Constants.mUserInfoBean != null)
                            ActivityInvite.startToActivityInvite(mContext);
                        else ActivityLogin.startToActivityLogin(mContext);
                    } else if ("StepTransfer".equals(bean.getName())) {
                        // Asks EventBus subscribers for main tab 0 instead of opening a screen.
                        EventBus.getDefault().post(new MainTab(0));
                    } else if ("RollReward".equals(bean.getName())) {
                        ActivityLuck.startToActivityLuck(mContext);
                    } else if ("RollBoxReward".equals(bean.getName())) {
                        ActivityLuck.startToActivityLuck(mContext);
                    } else if ("VideoReward".equals(bean.getName())) {//看视频得金币
                        // The toast appears at once because the ad loads asynchronously. The 1 is
                        // passed as the requested video orientation.
                        ShowToast.showShortToast("加载任务中...");
                        loadAd(1);
                    } else if ("BindWechat".equals(bean.getName())) {//绑定微信
                        // Status 1 claims the reward with an empty PUT and shows a gold dialog on
                        // success. Any other status posts the plain string BindWechat on EventBus
                        // for a subscriber to handle.
                        if (bean.getStatus() == 1) {
                            OkgoCommon.put(ApiCom.BindWechat, "", new StringDataCallBack<String>(String.class) {
                                @Override
                                public void onSuccess(String msg, String body, String data) {
                                    super.onSuccess(msg, body, data);
                                    DialogGold dialogGold = new DialogGold(mContext);
                                    dialogGold.show();
                                    // The gold is set after show(), and the dialog displays the
                                    // task's gold range text rather than an amount from the
                                    // server.
                                    dialogGold.setGold(bean.getGoldScope());
                                }
                            });
                        } else
                            EventBus.getDefault().post("BindWechat");
                    } else if ("BindPhoneNumber".equals(bean.getName())) {//绑定手机号码
                        // Follows the same pattern as the WeChat branch, but a status other than 1
                        // opens the phone login screen with false as its flag.
                        if (bean.getStatus() == 1) {
                            OkgoCommon.put(ApiCom.BindPhoneNumber, "", new StringDataCallBack<String>(String.class) {
                                @Override
                                public void onSuccess(String msg, String body, String data) {
                                    super.onSuccess(msg, body, data);
                                    DialogGold dialogGold = new DialogGold(mContext);
                                    dialogGold.show();
                                    dialogGold.setGold(bean.getGoldScope());
                                }
                            });
                        } else
                            ActivityPhoneLogin.startToActivityPhoneLogin(mContext, false);
                    } else if ("Newer".equals(bean.getName())) {//新手任务
                    } else {//活动H5处理
                        // Unmatched names are treated as H5 activities. The analytics event
                        // task_h5_id records the display name as both cv and pv, and adds the user
                        // id as uv only when user info is loaded; then the task's link opens in
                        // the web screen.
                        Map map = new HashMap();
                        map.put("cv", bean.getDisplayName());
                        map.put("pv", bean.getDisplayName());
                        if (Constants.mUserInfoBean != null)
                            map.put("uv", "" + Constants.mUserInfoBean.getId());
                        MobclickAgent.onEvent(mContext, "task_h5_id", map);
                        ActivityWeb.startToActivityWeb(mContext, bean.getGotoLink(), bean.getDisplayName());
                    }
                } else {
                    ActivityLogin.startToActivityLogin(mContext);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Reads the shared list's size each time, so the count follows any edits the owner makes
        // to the list.
        return mList.size();
    }

    /**
     * Looks up the row's views once, when the row is inflated, so binding does no further
     * searches.
     */
    class TaskViewHolder extends RecyclerView.ViewHolder {
        LinearLayout mLayout;
        ImageView mImageView;
        TextView mTvTitle;
        TextView mTvDes;
        TextView mTvGold;
        TextView mTvState;

        public TaskViewHolder(@NonNull View itemView) {
            super(itemView);
            mLayout = itemView.findViewById(R.id.item_task_layout);
            mImageView = itemView.findViewById(R.id.item_task_icon);
            mTvTitle = itemView.findViewById(R.id.item_task_title);
            mTvDes = itemView.findViewById(R.id.item_task_desc);
            mTvGold = itemView.findViewById(R.id.item_task_gold);
            mTvState = itemView.findViewById(R.id.item_task_state);
        }
    }


    /**
     * 加载广告
     *
     * @param orientation 视频广告的方向
     */
    private void loadAd(int orientation) {
        // Builds the request: a reward named gold with amount 50, the user id from loaded user
        // info or an empty string, and the given orientation.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_AD_CODE_ID") //广告位id
                .setSupportDeepLink(true)
                .setRewardName("金币") //奖励名称
                .setRewardAmount(50)  //奖励数量
                .setUserID(Constants.mUserInfoBean == null ? "" : "" + Constants.mUserInfoBean.getId())//用户id
                .setMediaExtra("media_extra") //附加参数
                .setOrientation(orientation) //期望视频的播放方向
                .build();
        // Loading runs asynchronously. onRewardVideoAdLoad wires the listeners, and
        // onRewardVideoCached later shows the video.
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int i, String s) {

            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                //广告物料加载完成的回调
                mttRewardVideoAd = ad;
                // Of these interaction callbacks, only onRewardVerify does any work.
                mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        //广告展示的时候回调
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        //广告的下载bar点击回调
                    }

                    @Override
                    public void onAdClose() {
                    }

                    @Override
                    public void onVideoComplete() {
                        //当广告播放完成后的回调
                    }

                    @Override
                    public void onVideoError() {//广告播放错误回调
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                        // No claim is made unless the SDK verifies the reward. Once verified, a
                        // fixed JSON body goes to the VideoReward endpoint, and the first argument
                        // is that same JSON prefixed with data.
                        if (!rewardVerify) {
                            return;
                        }
                        //领取看视频奖励
                        OkgoCommon.putBody(ApiCom.VideoReward, "data" + "{\"videoName\": \"11\",\"videoTitle\": \"22\"}",
                                RequestBody.create(ApiCom.mMediaType, "{\"videoName\": \"11\",\"videoTitle\": \"22\"}"),
                                new StringDataCallBack<String>(String.class) {

                            @Override
                            public void onSuccess(String msg, final String body, String data) {
                                super.onSuccess(msg, body, data);
                                // The Handler takes the Looper of the thread running onSuccess and
                                // defers the dialog to a later message on that thread.
                                Handler handler = new Handler();
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            // Reads result.gold from the response. A missing
                                            // result object throws JSONException, which is only
                                            // printed, so no dialog appears; a missing gold field
                                            // shows 0 through optInt.
                                            JSONObject object = new JSONObject(body).getJSONObject("result");
                                            DialogGold dialogGold = new DialogGold(mContext);
                                            dialogGold.show();
                                            dialogGold.setGold(object.optInt("gold") + "");
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }
                        });

                    }

                    @Override
                    public void onSkippedVideo() {
                    }
                });
                // Download listener for ads that install an app. mHasShowDownloadActive limits the
                // in-progress toast to once until onIdle resets the flag.
                mttRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                        mHasShowDownloadActive = false;
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadActive==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);

                        if (!mHasShowDownloadActive) {
                            mHasShowDownloadActive = true;
                            TToast.show(mContext, "下载中，点击下载区域暂停", Toast.LENGTH_LONG);
                        }
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadPaused===totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                        TToast.show(mContext, "下载暂停，点击下载区域继续", Toast.LENGTH_LONG);
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadFailed==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                        TToast.show(mContext, "下载失败，点击下载区域重新下载", Toast.LENGTH_LONG);
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadFinished==totalBytes=" + totalBytes + ",fileName=" + fileName + ",appName=" + appName);
                        TToast.show(mContext, "下载完成，点击下载区域重新下载", Toast.LENGTH_LONG);
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                        Log.d("DML", "onInstalled==" + ",fileName=" + fileName + ",appName=" + appName);
                        TToast.show(mContext, "安装完成，点击下载区域打开", Toast.LENGTH_LONG);
                    }
                });
            }

            @Override
            public void onRewardVideoCached() {
                // Shows the cached video on the context cast to Activity, which throws
                // ClassCastException for any other context. The reference is then cleared so the
                // same ad is not shown again.
                mttRewardVideoAd.showRewardVideoAd((Activity) mContext,
                        TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "reward");
                mttRewardVideoAd = null;
            }
        });

    }

    /**
     * Shared by every ad this adapter loads; it is true once the in-progress download toast has
     * been shown.
     */
    private boolean mHasShowDownloadActive = false;

    /**
     * Maps type codes 0, 1 and 2 to readable labels that include the code, and any other value to
     * an unknown-type label. For example, 1 gives the Playable reward video label.
     */
    private String getAdType(int type) {
        switch (type) {
            case 0:
                return "普通激励视频，type=" + type;
            case 1:
                return "Playable激励视频，type=" + type;
            case 2:
                return "纯Playable，type=" + type;
        }
        return "未知类型+type=" + type;
    }


}
