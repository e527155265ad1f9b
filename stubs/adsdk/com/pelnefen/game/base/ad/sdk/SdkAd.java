package com.pelnefen.game.base.ad.sdk;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelnefen.game.base.ad.BaseVideoAd;
import com.pelnefen.game.base.ad.IAdListener;
import com.pelnefen.game.base.ad.bean.AdConfig;
import com.vallavan.lib.leto.utils.MainHandler;

/**
 * Stand-in for an ad SDK platform's ad (not the real SDK): a solid placeholder with the word 广告
 * and a close button. It loads when it has a slot id (else fails), and reports showing, clicks and
 * closing as a platform's ad would. Without a container it is a rewarded video: over the whole
 * screen, and the reward is verified once it has played VIDEO_MS.
 */
public class SdkAd extends BaseVideoAd {
    public static final String PLATFORM = "toutiao";
    public static final long VIDEO_MS = 15000;

    private final String posId;
    private final int width;
    private final int height;
    private FrameLayout view;
    private Dialog screen;
    private final Runnable played = () -> mAdListener.onStimulateSuccess(PLATFORM);

    public SdkAd(Context context, ViewGroup container, AdConfig config, int orientation, IAdListener listener, String posId, int width, int height) {
        super(context, container, config, orientation, listener);
        this.posId = posId;
        this.width = width;
        this.height = height;
        mActionType = 1;
    }

    @Override
    public void onInit() {
        view = new FrameLayout(mContext);
        view.setBackgroundColor(Color.rgb(255, 152, 0));
        view.setOnClickListener(v -> mAdListener.onClick(PLATFORM));
        TextView label = new TextView(mContext);
        label.setText("广告");
        label.setTextColor(Color.BLACK);
        view.addView(label, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        TextView close = new TextView(mContext);
        close.setText("关闭");
        close.setTextColor(Color.WHITE);
        close.setBackgroundColor(Color.DKGRAY);
        close.setOnClickListener(v -> {
            hide();
            mAdListener.onDismissed(PLATFORM);
        });
        view.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    @Override
    public void load() {
        MainHandler.getInstance().post(() -> {
            mFailed = TextUtils.isEmpty(posId);
            if (mFailed) {
                mAdListener.onFailed(PLATFORM, "no ad for this slot");
            } else {
                mAdListener.onAdLoaded(PLATFORM, 1);
            }
        });
    }

    @Override
    public void show() {
        hide();
        if (mContainer == null) {
            screen = new Dialog(mContext, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            screen.setContentView(view);
            screen.setCancelable(false);
            screen.show();
            MainHandler.getInstance().postDelayed(played, VIDEO_MS);
        } else {
            mContainer.addView(view, new FrameLayout.LayoutParams(width, height, Gravity.CENTER));
        }
        mAdListener.onPresent(PLATFORM);
    }

    @Override
    public void hide() {
        MainHandler.getInstance().removeCallbacks(played);
        if (screen != null) {
            screen.dismiss();
            screen = null;
        }
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    @Override
    public void destroy() {
        hide();
    }
}
