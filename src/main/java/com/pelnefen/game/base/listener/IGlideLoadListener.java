package com.pelnefen.game.base.listener;

import android.graphics.drawable.Drawable;

/** An image loaded by Glide, for a caller that is not an ImageView. */
public interface IGlideLoadListener {
    void onResourceReady(Drawable resource);
}
