/*
 * Glide callback that sets the loaded end image as the video view's background, reaching the
 * presenter through VideoCompletionListener and VideoPreparedListener.
 */
package com.vallavan.lib.leto.api.ad;

import android.graphics.drawable.Drawable;

import com.pelnefen.game.base.listener.IGlideLoadListener;

public class EndImageLoadListener implements IGlideLoadListener {

    public final VideoCompletionListener parent;

    public EndImageLoadListener(VideoCompletionListener reference) {
        this.parent = reference;
    }

    @Override
    public void onResourceReady(Drawable resource) {
        parent.parent.presenter.videoView.setBackground(resource);
    }
}
