// Stand-in for the Pangle ad SDK (not the real SDK): a full-screen placeholder; once shown, time over after SHOW_TIME, skipped when tapped.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

public class TTSplashAd {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final View mView;
    private AdInteractionListener mListener;
    private boolean mEnded;

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }

    TTSplashAd(Context context) {
        mView = Placeholder.create(context, ViewGroup.LayoutParams.MATCH_PARENT);
        // A tap anywhere on the placeholder ends it as skipped, so onAdClicked is never called,
        // whereas in the Pangle SDK tapping the ad reports onAdClicked and only its skip button
        // reports onAdSkip.
        mView.setOnClickListener(v -> end(true));
        mView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                mHandler.post(() -> {
                    if (mListener != null) {
                        mListener.onAdShow(mView, getInteractionType());
                    }
                });
                mHandler.postDelayed(() -> end(false), Placeholder.SHOW_TIME);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                mHandler.removeCallbacksAndMessages(null);
            }
        });
    }

    private void end(boolean skipped) {
        if (mEnded || mListener == null) {
            return;
        }
        mEnded = true;
        mHandler.removeCallbacksAndMessages(null);
        if (skipped) {
            mListener.onAdSkip();
        } else {
            mListener.onAdTimeOver();
        }
    }

    public View getSplashView() {
        return mView;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        mListener = listener;
    }

    public int getInteractionType() {
        return TTAdConstant.INTERACTION_TYPE_LANDING_PAGE;
    }

    /** Placeholders download nothing: the listener only hears that the download is idle. */
    public void setDownloadListener(TTAppDownloadListener listener) {
        listener.onIdle();
    }
}
