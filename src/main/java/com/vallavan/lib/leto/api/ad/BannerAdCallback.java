/*
 * Receives MgcAdLoader's answer for one config of a banner. A failure, or a null first ad, moves
 * on to the next config, or ends the load once AdManager reports the list exhausted. A usable
 * first ad is finished on the page's UI thread by BannerAdRunnable.
 */
package com.vallavan.lib.leto.api.ad;

import com.pelnefen.game.base.ad.AdManager;
import com.pelnefen.game.base.ad.bean.AdConfig;
import com.pelnefen.game.base.ad.bean.mgc.MgcAdBean;
import com.pelnefen.game.base.ad.net.IAdCallback;

import java.util.List;

public class BannerAdCallback implements IAdCallback{
    public final BannerAd banner; public final AdConfig config;
    public BannerAdCallback(BannerAd banner,AdConfig config){this.banner=banner;this.config=config;}
    @Override
    public void onFail(int code,String errMsg) {

        try {
            // The banner's shared flags are written directly. loading is set back to true just
            // before requestAd, so no second load starts while the retry runs.
            banner.adLoaded = false;
            banner.loading = false;
            AdManager.getInstance().markAdResult(false);
            if (!AdManager.getInstance().isAdConfigExhausted()) {
                banner.loading = true;
                banner.requestAd();
            } else {
                BannerAd.handleLoadFailure(banner);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onSuccess(List<MgcAdBean> list) {
        if (list != null && list.size() > 0) {
            banner.adBean = list.get(0);
            MgcAdBean adBean = banner.adBean;
            if(adBean==null){
                AdManager.getInstance().markAdResult(false);
                if (!AdManager.getInstance().isAdConfigExhausted()) {
                    banner.requestAd();
                } else {
                    BannerAd.handleLoadFailure(banner);
                }
                return;
            }
            // Only the first ad in the list is used, and its size is set to 320 by 50 whatever
            // size was asked for.
            adBean.width = 320;
            adBean.height = 50;
            BannerAd.getPage(banner).runOnUiThread(new BannerAdRunnable(this));

        }
    }
}
