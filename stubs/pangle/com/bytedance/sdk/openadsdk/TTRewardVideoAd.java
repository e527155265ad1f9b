// Stand-in for the Pangle ad SDK (not the real SDK): a full-screen placeholder "video" that ends after SHOW_TIME and verifies its reward.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

public class TTRewardVideoAd {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final AdSlot mSlot;
    private RewardAdInteractionListener mListener;
    private boolean mComplete;

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);

        void onSkippedVideo();
    }

    TTRewardVideoAd(AdSlot slot) {
        mSlot = slot;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        mListener = listener;
    }

    /** Placeholders download nothing: the listener only hears that the download is idle. */
    public void setDownloadListener(TTAppDownloadListener listener) {
        listener.onIdle();
    }

    /**
     * Shows the video: onAdShow, then after SHOW_TIME onVideoComplete, onRewardVerify(true, the slot's
     * reward amount and name) and onAdClose. Closed sooner (Back), it reports onSkippedVideo, onAdClose.
     */
    public void showRewardVideoAd(Activity activity, TTAdConstant.RitScenes scenes, String scenesName) {
        Dialog video = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        video.setContentView(Placeholder.create(activity, ViewGroup.LayoutParams.MATCH_PARENT));
        video.setOnDismissListener(dialog -> {
            mHandler.removeCallbacksAndMessages(null);
            if (!mComplete) {
                mListener.onSkippedVideo();
            }
            mListener.onAdClose();
        });
        video.show();
        mListener.onAdShow();
        mHandler.postDelayed(() -> {
            mComplete = true;
            mListener.onVideoComplete();
            mListener.onRewardVerify(true, mSlot.mRewardAmount, mSlot.mRewardName);
            video.dismiss();
        }, Placeholder.SHOW_TIME);
    }
}
