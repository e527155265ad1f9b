/*
 * Shows a pushed feed ad inside an inflated layout that holds a status label and an ad container.
 * While attached to a window it pauses its Leto container and, if feed ads are enabled, asks its
 * ApiContainer to load one with itself as listener. A successful load places the ad's view into
 * adContainer. Detaching resumes the container, destroys the shown ad and clears the
 * ApiContainer's ads. The constructor must run first because it sets up letoContainer and
 * apiContainer, which every later callback uses.
 */
package com.vallavan.lib.leto.api.adpush.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.vallavan.lib.leto.api.ApiContainer;
import com.vallavan.lib.leto.api.adext.FeedAd;
import com.vallavan.lib.leto.api.adext.FeedAdView;
import com.vallavan.lib.leto.config.AppConfig;
import com.vallavan.lib.leto.interfaces.ILetoContainer;
import com.vallavan.lib.leto.interfaces.ILetoContainerProvider;
import com.pelnefen.game.base.ad.AdPreloader;
import com.pelnefen.game.base.login.LoginManager;
import com.pelnefen.game.base.util.BaseAppUtil;
import com.pelnefen.game.base.util.MResource;

public class PushAdView extends FrameLayout implements ApiContainer.IApiResultListener {
    public static final String TAG = PushAdView.class.getSimpleName();
    public int status = 1;
    public int retryCount = 0;
    public int mode = 1;
    public boolean feedAdLoading = false;
    public boolean paused = false;
    public boolean destroyed = false;
    /**
     * Set by the constructor on every branch, either from the context or to apiContainer itself;
     * attach and detach pause and resume whatever it holds.
     */
    public ILetoContainer letoContainer;
    public AppConfig appConfig;
    public TextView statusView;
    public FrameLayout adContainer;
    public ApiContainer apiContainer;
    /**
     * Set only when a LOAD_FEED_AD call succeeds and set back to null on detach once the ad is
     * destroyed.
     */
    public FeedAd feedAd;

    public PushAdView(Context context) {
        this(context, null);
    }

    public PushAdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Takes the container from the context itself or from a provider context. Failing both, it
     * builds a standalone ApiContainer from the channel and user IDs and also uses it as
     * letoContainer.
     */
    public PushAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Resource IDs are looked up by name at runtime. The layout is inflated straight into this
        // view, so the findViewById calls below can find its children.
        inflate(context, MResource.getIdByName(context, "R.layout.leto_push_ad_view"), this);
        statusView = findViewById(MResource.getIdByName(context, "R.id.leto_status"));
        adContainer = findViewById(MResource.getIdByName(context, "R.id.leto_ad_container"));
        if(context instanceof ILetoContainer) {
            letoContainer = (ILetoContainer) context;
        } else if(context instanceof ILetoContainerProvider) {
            letoContainer = ((ILetoContainerProvider)context).getLetoContainer();
        }
        if(letoContainer != null) {
            appConfig = letoContainer.getAppConfig();
            apiContainer = new ApiContainer(letoContainer.getLetoContext(), appConfig, letoContainer.getAdContainer());
        } else {
            appConfig = new AppConfig(BaseAppUtil.getChannelID(context), LoginManager.getUserId(context));
            apiContainer = new ApiContainer(context, null, null);
            letoContainer = apiContainer;
        }
    }

    @Override
    public void onApiSuccess(ApiContainer.ApiName api, Object object) {
        // Only LOAD_FEED_AD results are handled, and for them the payload is the ad ID as an
        // Integer, which getFeedAd uses to find the ad.
        if(api == ApiContainer.ApiName.LOAD_FEED_AD) {
            int adId = (Integer) object;
            feedAd = apiContainer.getFeedAd(adId);
            if(feedAd != null) {
                FeedAdView view = feedAd.getView();
                if(view != null) {
                    // The view is detached from any earlier parent first, because Android's
                    // addView throws if a child already has a parent.
                    view.removeFromSuperview();
                    adContainer.addView(view, new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT));
                }
            }
        }
    }

    /**
     * Failures are ignored, so adContainer stays empty and no retry is made.
     */
    @Override
    public void onApiFailed(ApiContainer.ApiName api, boolean refreshable) {

    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if(letoContainer == null)return;
        // The container stays paused while this view is on screen; onDetachedFromWindow resumes
        // it.
        letoContainer.pauseContainer();
        if(AdPreloader.getInstance(getContext()).isFeedAdEnabled()) {
            apiContainer.loadFeedAd(this);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(letoContainer != null) {
            letoContainer.resumeContainer();
        }
        if(feedAd != null && apiContainer != null) {
            // The ad is released through the container by its ID and then on its own. The
            // reference is cleared so a later detach does not destroy it a second time.
            apiContainer.destroyFeedAd(this, feedAd.getAdId());
            feedAd.destroy();
            feedAd = null;
        }

        if(apiContainer != null) {
            // The ApiContainer's ads are destroyed on every detach; it is kept, so a view attached
            // again loads a new feed ad through it.
            apiContainer.destroy();
        }
    }

    /**
     * Maps codes 1 to 4 to fixed button labels; any other value leaves the text unchanged. The
     * public status field is not updated.
     */
    public void setStatus(int status) {
        switch (status) {
            case 1:
                statusView.setText("立即下载");
                break;
            case 2:
                statusView.setText("安装");
                break;
            case 3:
                statusView.setText("打开");
                break;
            case 4:
                statusView.setText("领取");
                break;
        }
    }
}
