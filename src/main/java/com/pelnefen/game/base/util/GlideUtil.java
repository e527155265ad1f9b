/*
 * Wraps Glide loads bound to the context's lifecycle: straight into an ImageView, with a
 * placeholder, with rounded corners, into the cache only, or handed to a listener as a Drawable.
 */
package com.pelnefen.game.base.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.pelnefen.game.base.listener.IGlideLoadListener;

public class GlideUtil {
    public static void load(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    public static void load(Context context, String url, ImageView imageView, int placeholder) {
        Glide.with(context).load(url).placeholder(placeholder).into(imageView);
    }

    /** Fetches the image into Glide's cache, to be shown later. */
    public static void load(Context context, String url) {
        Glide.with(context).load(url).preload();
    }

    public static void loadImageResource(Context context, String url, final IGlideLoadListener listener) {
        // A CustomTarget built with no size asks Glide for the image at its original size, since
        // no view is there to give one.
        Glide.with(context).load(url).into(new CustomTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, Transition<? super Drawable> transition) {
                // Runs once the image is ready; onLoadFailed is not overridden here, so a failed
                // load never reaches the listener.
                listener.onResourceReady(resource);
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
                // the drawable was handed on; nothing of it is kept here
            }
        });
    }

    public static void loadRoundedCorner(Context context, String url, ImageView imageView, int radius) {
        // RoundedCorners takes its radius in pixels, so a dp value needs DensityUtil.dip2px first.
        Glide.with(context).load(url).transform(new RoundedCorners(radius)).into(imageView);
    }
}
