// Stand-in for the Pangle ad SDK (not the real SDK): a placeholder block; render() reports it rendered and shown, its × offers the dislike choice.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.Arrays;
import java.util.List;

public class TTNativeExpressAd {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final AdSlot mSlot;
    private final FrameLayout mView;
    private final List<FilterWord> mFilterWords = Arrays.asList(new FilterWord("不感兴趣"), new FilterWord("看过了"));
    private ExpressAdInteractionListener mListener;
    private TTDislikeDialogAbstract mDislikeDialog;
    private Activity mDislikeActivity;
    private TTAdDislike.DislikeInteractionCallback mDislikeCallback;

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    TTNativeExpressAd(Context context, AdSlot slot) {
        mSlot = slot;
        mView = Placeholder.create(context, slot.mExpressHeight > 0
                ? Placeholder.dp(context, slot.mExpressHeight) : ViewGroup.LayoutParams.WRAP_CONTENT);
        mView.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onAdClicked(v, getInteractionType());
            }
        });
        Placeholder.closeMark(mView).setOnClickListener(v -> dislike());
    }

    public View getExpressAdView() {
        return mView;
    }

    /**
     * Rendering always succeeds here and never calls onRenderFail, reporting the slot's requested
     * express width and height as the size, whereas the Pangle SDK renders the ad's template and
     * can fail.
     */
    public void render() {
        mHandler.post(() -> {
            if (mListener != null) {
                mListener.onRenderSuccess(mView, mSlot.mExpressWidth, mSlot.mExpressHeight);
                mListener.onAdShow(mView, getInteractionType());
            }
        });
    }

    /**
     * Both this and getInteractionType give fixed values here, a large image that opens a landing
     * page, whereas the Pangle SDK reports each ad's own image mode and interaction type, such as
     * a download.
     */
    public int getImageMode() {
        return TTAdConstant.IMAGE_MODE_LARGE_IMG;
    }

    public int getInteractionType() {
        return TTAdConstant.INTERACTION_TYPE_LANDING_PAGE;
    }

    public List<FilterWord> getFilterWords() {
        return mFilterWords;
    }

    /** The app's own dialog, shown instead of the built-in choice when the × is tapped. */
    public void setDislikeDialog(TTDislikeDialogAbstract dialog) {
        mDislikeDialog = dialog;
    }

    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        mDislikeActivity = activity;
        mDislikeCallback = callback;
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        mListener = listener;
    }

    /** Placeholders download nothing: the listener only hears that the download is idle. */
    public void setDownloadListener(TTAppDownloadListener listener) {
        listener.onIdle();
    }

    public void destroy() {
        mHandler.removeCallbacksAndMessages(null);
        mListener = null;
        if (mView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mView.getParent()).removeView(mView);
        }
    }

    private void dislike() {
        if (mDislikeDialog != null) {
            mDislikeDialog.show();
        } else if (mDislikeCallback != null) {
            String[] names = new String[mFilterWords.size()];
            for (int i = 0; i < names.length; i++) {
                names[i] = mFilterWords.get(i).getName();
            }
            new AlertDialog.Builder(mDislikeActivity)
                    .setItems(names, (dialog, which) -> mDislikeCallback.onSelected(which, names[which]))
                    .setOnCancelListener(dialog -> mDislikeCallback.onCancel())
                    .show();
        }
    }
}
