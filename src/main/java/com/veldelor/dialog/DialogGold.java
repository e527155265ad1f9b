/*
 * Reward dialog with two modes that share one layout. In reward mode the double button dismisses
 * the dialog and loads a rewarded video, and a verified reward posts the stored DoubleReward on
 * EventBus. showExitConfirm swaps the texts and makes the close button call the listener, while
 * the double button then only dismisses. mIsExit is never cleared here, so once exit mode is used
 * the instance stays in it.
 */
package com.veldelor.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.veldelor.R;
import com.veldelor.base.BaseDialog;
import com.veldelor.bean.DoubleReward;
import com.veldelor.config.TTAdManagerHolder;
import com.veldelor.utils.ShowToast;

import org.greenrobot.eventbus.EventBus;

/**
 * 获得金币弹窗：有DoubleReward时可看视频翻倍（看完发出DoubleReward事件）。showExitConfirm()为退出确认
 */
public class DialogGold extends BaseDialog {
    private TextView mTvTitle, mTvGold, mTvDouble, mTvClose;
    private DoubleReward mDoubleReward;
    private OnListener mOnListener;
    private boolean mIsExit;
    private Activity mActivity;

    public DialogGold(Context context) {
        super(context);
        // The context must be an Activity or the cast fails; the Activity is needed to create and
        // show the video ad.
        mActivity = (Activity) context;
    }

    @Override
    protected void initView() {
        mTvTitle = findViewById(R.id.dialog_gold_title);
        mTvGold = findViewById(R.id.dialog_gold_num);
        mTvDouble = findViewById(R.id.dialog_gold_double);
        mTvClose = findViewById(R.id.dialog_gold_close);
        mTvDouble.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed first in both modes; in exit mode this button just keeps the user on
                // the page.
                dismiss();
                if (!mIsExit) {
                    playDoubleVideo();
                }
            }
        });
        mTvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Only exit mode calls the listener, so setOnListener must run before
                // showExitConfirm.
                if (mIsExit) {
                    mOnListener.onExitListener();
                }
            }
        });
    }

    public void setGold(String gold) {
        // For gold "20" this shows "+20 金币".
        mTvGold.setText("+" + gold + " 金币");
    }

    public void setDoubleReward(DoubleReward doubleReward) {
        // Kept as the event to post after a verified video. If this is never called, mDoubleReward
        // stays null and the button keeps the visibility the layout gives it.
        mDoubleReward = doubleReward;
        mTvDouble.setVisibility(View.VISIBLE);
    }

    public DialogGold setOnListener(OnListener listener) {
        mOnListener = listener;
        return this;
    }

    /**
     * 退出确认
     */
    public void showExitConfirm() {
        // Set before show() so clicks already behave as exit clicks.
        mIsExit = true;
        // The texts are replaced after show() is called.
        show();
        mTvTitle.setText("确定要退出吗？");
        mTvGold.setText("明天再来领更多金币");
        mTvDouble.setText("再看看");
        mTvDouble.setVisibility(View.VISIBLE);
        mTvClose.setText("退出");
    }

    private void playDoubleVideo() {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_AD_CODE_ID")
                .setSupportDeepLink(true)
                .build();
        // Loading is asynchronous; on failure only a toast is shown and nothing is posted.
        TTAdManagerHolder.get().createAdNative(mActivity).loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                ShowToast.showShortToast("视频加载失败");
            }

            @Override
            public void onRewardVideoAdLoad(final TTRewardVideoAd ad) {
                // The listener is attached before showing so no callback is missed.
                ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                    }

                    @Override
                    public void onAdVideoBarClick() {
                    }

                    @Override
                    public void onAdClose() {
                    }

                    @Override
                    public void onVideoComplete() {
                    }

                    @Override
                    public void onVideoError() {
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                        // Posts only when the SDK verifies the reward, not on close, skip or
                        // error.
                        if (rewardVerify) {
                            EventBus.getDefault().post(mDoubleReward);
                        }
                    }

                    @Override
                    public void onSkippedVideo() {
                    }
                });
                // Shown under a custom scene tagged "double".
                ad.showRewardVideoAd(mActivity, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "double");
            }

            @Override
            public void onRewardVideoCached() {
            }
        });
    }

    @Override
    protected int centerViewId() {
        return R.layout.dialog_gold;
    }

    @Override
    protected void release() {
    }

    @Override
    protected void setPosition() {
    }

    public interface OnListener {
        void onExitListener();
    }
}
