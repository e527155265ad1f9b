/*
 * Shows a banner ad view inside a host container, and every change to the container or the view is
 * posted to the main thread through MainHandler. onInit builds the view from 50 dp and 320 dp
 * sizes converted to pixels and gives it a close listener. show attaches that view and lets the
 * provider set by setAdViewProvider fill it, then binds the ad bean and listener to it. hide and a
 * close click take the view out of the container and mark it GONE. destroy also drops the view
 * reference, so the next show builds a new one.
 */
package com.vallavan.lib.leto.api.ad.banner;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.vallavan.lib.leto.api.ad.AdViewFactory;
import com.vallavan.lib.leto.api.ad.AdViewProvider;
import com.vallavan.lib.leto.trace.LetoTrace;
import com.vallavan.lib.leto.utils.MainHandler;
import com.pelnefen.game.base.ad.BaseAd;
import com.pelnefen.game.base.ad.IAdListener;
import com.pelnefen.game.base.ad.bean.AdConfig;
import com.pelnefen.game.base.ad.bean.mgc.MgcAdBean;
import com.pelnefen.game.base.util.DensityUtil;

public class MgcBannerAd extends BaseAd {
    public final static String TAG = "a";
    public String title = "";
    /**
     * Created in onInit, set to null by destroy and rebuilt by show when it finds it null.
     */
    public View adView;
    public boolean dismissed = false;
    public MgcAdBean adBean;
    /**
     * show passes the current value of this field when it rebuilds the view, so a view built
     * before onInit runs has no close handling.
     */
    public View.OnClickListener closeListener;

    public static String getTag() {
        return TAG;
    }

    public void setAdViewProvider(AdViewProvider provder) {
        this.mAdViewProvder = provder;
    }

    /**
     * adBean is kept for show, which hands it to the provider, and for the close click, which
     * reports its platform.
     */
    public MgcBannerAd(Context context, ViewGroup container, AdConfig adConfig,int orientation ,IAdListener adListener, MgcAdBean adBean) {
        super(context, container, adConfig,orientation, adListener);
        this.adBean = adBean;
    }

    @Override
    public void onInit() {
        closeListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // id of the close button in the banner view
                if (view.getId() == AdViewFactory.ID_CLOSE) {
                    // The view is removed and hidden, then the listener is told of the dismissal
                    // with the bean's platform, or an empty string when there is no bean.
                    mContainer.removeView(adView);
                    adView.setVisibility(View.GONE);
                    if (mAdListener != null)
                        mAdListener.onDismissed(adBean != null ? adBean.platform : "");
                }
            }
        };
        adView = AdViewFactory.createAdView(mContext, DensityUtil.dip2px(mContext, 50.0F), DensityUtil.dip2px(mContext, 320.0F),
                closeListener);

    }

    @Override
    public void load() {
    }

    @Override
    public void show() {
        // Posted to the main thread because the container's children and the view are changed
        // inside.
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // Any exception while showing is logged at debug level and swallowed, so a failed
                // show is not reported to the caller.
                try {

                    // Reached after destroy has cleared the view, so show can be called again
                    // after it.
                    if (adView == null) {
                        adView = AdViewFactory.createAdView(mContext, DensityUtil.dip2px(mContext, 50.0F), DensityUtil.dip2px(mContext, 320.0F),
                                closeListener);
                    }

                    // Without a provider nothing is attached and show has no effect.
                    if (mAdViewProvder != null) {
                        mAdViewProvder.initView(adView);
                        if (adView != null) {
                            if (mContainer != null) {
                                // Clears the container first so that only this banner is in it.
                                mContainer.removeAllViews();
                                mContainer.addView(adView);
                            } else {
                                LetoTrace.e(getTag(), "AD container is null..");
                                return;
                            }
                            // setAdBean runs before bindAd, so the provider already holds this
                            // ad's bean when binding.
                            mAdViewProvder.setAdBean(adBean);
                            mAdViewProvder.bindAd(mContext, adView, mAdListener);
                        }
                    }
                } catch (Exception e) {
                    LetoTrace.d("Page", "MgcBannerAd show error: " + e.getLocalizedMessage());
                }
            }
        });

    }

    @Override
    public void hide() {
        // Unlike destroy, keeps the adView reference, so a later show re-adds the same view.
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (mContainer != null && adView != null) {
                    mContainer.removeView(adView);
                    adView.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void destroy() {
        // The reference is cleared only when a container exists; after that a later show builds a
        // fresh view.
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (mContainer != null && adView != null) {
                    mContainer.removeView(adView);
                    adView = null;
                }
            }
        });
    }


}
