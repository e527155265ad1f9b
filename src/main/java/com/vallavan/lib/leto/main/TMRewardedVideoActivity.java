/*
 * Plays the ad's video full-screen in a VideoView, with a close label in the top corner, and
 * reports the show to AdManager as soon as playback starts. The reward result is set only in the
 * completion listener, which also relabels the close label as 领取奖励; tapping it then finishes the
 * screen with that result. Closing earlier finishes without a result, which the caller receives as
 * RESULT_CANCELED under request code 112.
 */
package com.vallavan.lib.leto.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.gson.Gson;
import com.pelnefen.game.base.ad.AdManager;
import com.pelnefen.game.base.ad.bean.AdConfig;
import com.pelnefen.game.base.ad.bean.mgc.MgcAdBean;
import com.vallavan.lib.leto.config.AppConfig;

/** A TM video over the whole screen. Played to its end, it answers result 1 (type 1); closed before, nothing. */
public class TMRewardedVideoActivity extends Activity {

    /**
     * Only the ad is passed on, as JSON; the context must be an Activity, because it is cast to
     * start this screen for a result.
     */
    public static void start(Context context, AdConfig adConfig, MgcAdBean adBean, AppConfig appConfig, int adConfigId) {
        ((Activity) context).startActivityForResult(new Intent(context, TMRewardedVideoActivity.class).putExtra("ad", new Gson().toJson(adBean)), 112);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MgcAdBean ad = new Gson().fromJson(getIntent().getStringExtra("ad"), MgcAdBean.class);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        VideoView video = new VideoView(this);
        root.addView(video, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        final TextView close = new TextView(this);
        close.setText("关闭");
        close.setTextColor(Color.WHITE);
        close.setPadding(24, 24, 24, 24);
        close.setOnClickListener(v -> finish());
        root.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        setContentView(root);
        video.setOnCompletionListener(mp -> {
            // setResult only records the result, and the screen stays open until the user taps the
            // relabelled control.
            setResult(RESULT_OK, new Intent().putExtra("result", 1).putExtra("type", 1));
            close.setText("领取奖励");
        });
        video.setVideoPath(ad.video.videourl);
        video.start();
        // The show is reported when playback starts, not when it completes, so a video closed
        // early still counts as shown.
        AdManager.getInstance().reportShow(this);
    }
}
