package com.vallavan.lib.leto.api.ad.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.pelnefen.game.base.ad.bean.mgc.MgcAdBean;
import com.vallavan.lib.leto.api.ad.AdViewFactory;
import com.vallavan.lib.leto.api.ad.VideoAdPresenter;

/** The video ad's screen, played by a VideoAdPresenter. */
public class AdEventListeners {

    /** What the video's screen tells its owner. */
    public abstract static class AdEventListener {
        public abstract void onShow();

        public abstract void onClick();

        /** Closed before the video ended. */
        public abstract void onVideoClosedWithoutReward();

        /** Closed after the video ended. */
        public abstract void onVideoFinished();

        public abstract void onLoadFailed(String msg);

        public void onExposure() {
            onShow();
        }

        public void onError(String msg) {
            onLoadFailed(msg);
        }
    }

    /** Shows the ad's video over the whole screen (the numeric view ids VideoAdPresenter binds), with a close button. */
    public static Dialog showVideoDialog(Context context, final VideoAdPresenter presenter, MgcAdBean adBean, final AdEventListener listener) {
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(Color.BLACK);
        VideoView video = new VideoView(context);
        video.setId(99986);
        root.addView(video, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        LinearLayout top = new LinearLayout(context);
        top.addView(text(context, 99983, "", Color.WHITE));
        TextView replay = text(context, 99981, "重播", Color.WHITE);
        replay.setOnClickListener(v -> presenter.resumePlayback());
        top.addView(replay);
        CheckBox voice = new CheckBox(context);
        voice.setId(99989);
        top.addView(voice);
        TextView close = text(context, View.NO_ID, "关闭", Color.WHITE);
        top.addView(close);
        root.addView(top, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        LinearLayout bottom = AdViewFactory.createInfoBar(context, 96);
        bottom.setId(99995);
        Button action = new Button(context);
        action.setId(99993);
        bottom.addView(action);
        root.addView(bottom, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(root);
        dialog.setCancelable(false);
        close.setOnClickListener(v -> {
            dialog.dismiss();
            presenter.release();
            if (presenter.isCompleted) {
                listener.onVideoFinished();
            } else {
                listener.onVideoClosedWithoutReward();
            }
        });
        dialog.show();
        presenter.setAdBean(adBean);
        presenter.bindView(context, root, listener);
        return dialog;
    }

    private static TextView text(Context context, int id, String text, int color) {
        TextView view = new TextView(context);
        view.setId(id);
        view.setText(text);
        view.setTextColor(color);
        view.setPadding(16, 16, 16, 16);
        return view;
    }
}
