package com.pelnefen.game.base.ad;

import android.content.Context;
import android.view.ViewGroup;

import com.pelnefen.game.base.ad.bean.AdConfig;

/** An ad SDK platform's rewarded video; without a container it shows over the whole screen. */
public abstract class BaseVideoAd extends BaseAd {

    public BaseVideoAd(Context context, ViewGroup container, AdConfig adConfig, int orientation, IAdListener adListener) {
        super(context, container, adConfig, orientation, adListener);
    }

    /** A preloaded video is handed to the one that shows it. */
    public void setVideoAdListener(IVideoAdListener listener) {
        mAdListener = listener;
    }

    public void setContext(Context context) {
        mContext = context;
    }
}
