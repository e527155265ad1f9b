/*
 * Builds AdView request parameters and turns AdView's answer into the SDK's own ad beans, one bean
 * per answered ad, copying fields without checking them.
 */
package com.pelnefen.game.base.ad.util;

import android.content.Context;

import com.pelnefen.game.base.ad.bean.adview.AdViewAdResult;
import com.pelnefen.game.base.ad.bean.mgc.MgcAdBean;
import com.pelnefen.game.base.util.MD5;
import com.pelnefen.game.base.util.NetUtil;

import app.net.DeviceInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdViewUtil {

    /** The app, the device, and a token: md5(appId + time + key). */
    public static Map<String, String> buildRequestParams(Context context, String appId, String key) {
        // One millisecond time string feeds both the time parameter and the token, which is md5 of
        // appId, time and key joined with no separator: appId a, time 1000 and key k hash the
        // string a1000k.
        String time = String.valueOf(System.currentTimeMillis());
        Map<String, String> params = new HashMap<>();
        params.put("appid", appId);
        params.put("time", time);
        params.put("token", MD5.md5(appId + time + key));
        params.put("pack", context.getPackageName());
        params.put("sn", DeviceInfo.getAndroidID(context));
        params.put("ua", DeviceInfo.getUserAgent(context));
        params.put("ip", DeviceInfo.getIPAddress(context));
        params.put("nt", NetUtil.getNetworkType(context));
        return params;
    }

    public static List<MgcAdBean> toMgcAdBeanList(AdViewAdResult result) {
        List<MgcAdBean> list = new ArrayList<>();
        // A null ad list gives an empty list, never null.
        if (result.ad != null) {
            for (AdViewAdResult.Ad ad : result.ad) {
                list.add(toMgcAdBean(ad));
            }
        }
        return list;
    }

    public static MgcAdBean toMgcAdBean(AdViewAdResult.Ad ad) {
        MgcAdBean bean = new MgcAdBean();
        bean.adId = ad.adid;
        bean.adTitle = ad.title;
        bean.adSubtitle = ad.desc;
        bean.adIconUrl = ad.icon;
        bean.clickUrl = ad.link;
        // Both click urls get the same link, so an AdView ad's alternate click url never differs
        // from its main one.
        bean.alternateClickUrl = ad.link;
        bean.adActionType = ad.act;
        bean.dappPkgName = ad.pkg;
        // The exposure map and click list are assigned by reference, so the bean shares them with
        // the answer.
        bean.exposeReportUrls = ad.es;
        bean.clickReportUrls = ad.ec;
        bean.video = ad.video;
        return bean;
    }
}
