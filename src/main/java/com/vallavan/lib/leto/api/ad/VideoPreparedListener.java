/*
 * Reacts when the video player is ready. On a first prepare, with isPaused false, it reports
 * loading, takes the duration from the player, notifies the container, starts a once-a-second
 * progress timer, reports the start checkpoint and tracker, and starts the countdown. On a prepare
 * during a resume it leaves all of that to the seek flow. Either way it attaches the seek and
 * completion listeners to the player.
 */
package com.vallavan.lib.leto.api.ad;

import android.content.Context;
import android.media.MediaPlayer;

import com.vallavan.lib.leto.api.ad.view.AdEventListeners.AdEventListener;
import com.vallavan.lib.leto.trace.LetoTrace;

import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

class VideoPreparedListener implements MediaPlayer.OnPreparedListener {

    public final VideoAdPresenter presenter;
    public final Context context;
    public final AdEventListener adListener;

    public VideoPreparedListener(VideoAdPresenter presenter, Context context, AdEventListener adListener) {
        this.presenter = presenter;
        this.context = context;
        this.adListener = adListener;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        LetoTrace.d("videoView", "onPrepared ############### duration =" + mediaPlayer.getDuration());
        if(!presenter.isPaused){
            presenter.reportLoaded();
            // 视频时长(使用毫秒)
            presenter.videoDurationMs = mediaPlayer.getDuration();
            // The countdown starts from the full length the player reports, replacing the value
            // bindView derived from the ad data.
            presenter.remainingMs = presenter.videoDurationMs;
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("adId", presenter.adId);
                VideoAdPresenter.getContainer(presenter).notifyServiceSubscribeHandler("onAppRewardedVideoAdLoad", jsonObject.toString(), 0);
            } catch (JSONException e) {
            }
            // 移除预览图的条件
            presenter.videoView.setBackground(null);

            // 初始化播放状态变量
            presenter.halfDurationMs = mediaPlayer.getDuration() / 2; // 中点时间

            // 启动进度跟踪
            VideoAdPresenter.setProgressTimer(presenter, new Timer());
            // Runs at once and then every 1000 ms, and each run posts the progress message.
            VideoAdPresenter.getProgressTimer(presenter).schedule(new ProgressTask(this), 0, 1000);
            // 上报开始播放
            presenter.reportCheckpoint(0);
            presenter.reportTracker(0);
            // 开始倒计时
            presenter.startCountDown(presenter.remainingMs);
        }
        // Attached on every prepare, so the seek that message 10082 issues during a resume is
        // caught.
        mediaPlayer.setOnSeekCompleteListener(new SeekCompleteListener(this));

        // 设置视频播放完成监听器
        mediaPlayer.setOnCompletionListener(new VideoCompletionListener(this));
    }


}
