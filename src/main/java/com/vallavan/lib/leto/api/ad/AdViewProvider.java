package com.vallavan.lib.leto.api.ad;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnefen.game.base.ad.IAdListener;
import com.pelnefen.game.base.ad.bean.mgc.MgcAdBean;
import com.pelnefen.game.base.util.GlideUtil;
import com.vallavan.lib.leto.api.AbsModule;

import java.util.List;

/**
 * Shows an API network's ad in its view: fills it, opens the ad on a click, and reports its exposure
 * and click once. A video ad's provider (VideoAdPresenter) works for a module: the screens it starts
 * for a result are the module's requests, and it reports its app's download, install and opening.
 */
public class AdViewProvider {
    public MgcAdBean adBean;
    public Context context;
    public int adId;
    public boolean exposureReported;
    public boolean clickReported;
    public boolean downloadReported;
    public boolean startDownloadReported;
    public boolean installReported;
    public boolean openReported;
    public BroadcastReceiver downloadReceiver;
    public BroadcastReceiver installReceiver;
    public AbsModule requestHelper;
    private View adView;

    public AdViewProvider(AdPage page) {
        context = page.getContext();
    }

    public AdViewProvider(AbsModule module) {
        context = module.getContext();
        requestHelper = module;
    }

    /** The module waits for the result of the screen started under this request code. */
    public void setRequestingCode(int requestCode) {
        requestHelper.setRequestingCode(requestCode);
    }

    public void notifyRequestCode(int requestCode) {
        setRequestingCode(requestCode);
    }

    /** Whether the user lets this app install apps. */
    public boolean canInstallApps(Context context) {
        return context.getPackageManager().canRequestPackageInstalls();
    }

    /** A tracking url with its time macro filled. */
    public String resolveUrl(String url) {
        return TextUtils.isEmpty(url) ? url : url.replace("__TS__", String.valueOf(System.currentTimeMillis()));
    }

    public void setAdId(int adId) {
        this.adId = adId;
    }

    public void initView(View view) {
        adView = view;
    }

    public void setAdBean(MgcAdBean bean) {
        if (bean != adBean) {
            exposureReported = false;
            clickReported = false;
        }
        adBean = bean;
    }

    public void bindAd(Context context, View view, final IAdListener listener) {
        ((TextView) view.findViewById(AdViewFactory.ID_TITLE)).setText(adBean.adTitle);
        ((TextView) view.findViewById(AdViewFactory.ID_DESC)).setText(adBean.adSubtitle);
        if (!TextUtils.isEmpty(adBean.adIconUrl)) {
            GlideUtil.load(context, adBean.adIconUrl, (ImageView) view.findViewById(AdViewFactory.ID_ICON));
        }
        view.setOnClickListener(v -> {
            openAd();
            reportClick();
            listener.onClick(adBean.platform);
        });
        reportExposure();
        listener.onPresent(adBean.platform);
    }

    private void openAd() {
        String url = TextUtils.isEmpty(adBean.clickUrl) ? adBean.alternateClickUrl : adBean.clickUrl;
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // no browser on this device
        }
    }

    public void reportExposure() {
        if (exposureReported || adBean == null) {
            return;
        }
        if (adBean.exposeReportUrls != null) {
            for (List<String> urls : adBean.exposeReportUrls.values()) {
                report(urls);
            }
        }
        report(adBean.mgcExposeReportUrl);
        exposureReported = true;
    }

    public void reportClick() {
        if (clickReported || adBean == null) {
            return;
        }
        report(adBean.clickReportUrls);
        report(adBean.mgcClickReportUrl);
        clickReported = true;
    }

    private static void report(List<String> urls) {
        if (urls != null) {
            for (String url : urls) {
                report(url);
            }
        }
    }

    private static void report(String url) {
        if (!TextUtils.isEmpty(url)) {
            AdReporter.report(url, null);
        }
    }

    /** Lays the ad out again after the screen changed (rotation, size). */
    public void updateAdView(Context context, int configChanges) {
        if (adView != null) {
            adView.requestLayout();
        }
    }

    public void removeAdView() {
        if (adView != null && adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
    }

    public void release() {
        adView = null;
        adBean = null;
    }

    public void destroyView() {
        removeAdView();
        release();
    }
}
