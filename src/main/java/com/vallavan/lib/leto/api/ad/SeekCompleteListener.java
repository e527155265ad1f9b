/*
 * Finishes the resume started by message 10082: once the seek lands, and only while isPaused marks
 * a pending resume, playback restarts with its countdown, and a fresh progress timer is scheduled.
 */
package com.vallavan.lib.leto.api.ad;

import android.media.MediaPlayer;

import com.vallavan.lib.leto.trace.LetoTrace;

import java.util.Timer;

class SeekCompleteListener implements MediaPlayer.OnSeekCompleteListener {


    public final VideoPreparedListener parent;

    public SeekCompleteListener(VideoPreparedListener parent) {
        this.parent = parent;
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        if (parent.presenter.isPaused) {
            int curPosition = mp.getCurrentPosition();
            LetoTrace.d("videoView", "getCurrentPosition = " + curPosition);
            parent.presenter.videoView.start();
            parent.presenter.isStarted = true;
            parent.presenter.isPaused = false;
            // Recomputed from where the seek actually landed; for example, a 30000 ms video at
            // position 18000 leaves 12000 ms for the countdown.
            parent.presenter.remainingMs = parent.presenter.videoDurationMs - curPosition;
            parent.presenter.startCountDown(parent.presenter.remainingMs);
            if (curPosition == 0) {
                parent.presenter.reportCheckpoint(0);
            }

            // 移除预览图的条件
            parent.presenter.videoView.setBackground(null);

            // A new Timer is needed because pausePlayback cancels the old one, and a cancelled
            // Timer cannot schedule again.
            VideoAdPresenter.setProgressTimer(parent.presenter, new Timer());
            VideoAdPresenter.getProgressTimer(parent.presenter).schedule(new SeekProgressTask(this), 0, 1000);
        }
    }

}
