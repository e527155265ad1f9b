package com.pelnefen.game.base.ad;

import android.content.Context;
import android.view.ViewGroup;

import com.pelnefen.game.base.ad.bean.AdConfig;
import com.vallavan.lib.leto.api.ad.AdViewProvider;

/** One ad of a platform, shown in its container; it reports to its listener. */
public abstract class BaseAd {
    protected Context mContext;
    protected ViewGroup mContainer;
    protected IAdListener mAdListener;
    public AdViewProvider mAdViewProvder;
    protected boolean mFailed;
    protected int mActionType;

    public BaseAd(Context context, ViewGroup container, AdConfig adConfig, int orientation, IAdListener adListener) {
        mContext = context;
        mContainer = container;
        mAdListener = adListener;
        onInit();
    }

    /** Builds the ad's view; called when the ad is made. */
    public abstract void onInit();

    public abstract void load();

    public abstract void show();

    public abstract void hide();

    public abstract void destroy();

    public boolean isFailed() {
        return mFailed;
    }

    /** What a click does: 1 opens a page, 2 downloads an app. */
    public int getActionType() {
        return mActionType;
    }
}
