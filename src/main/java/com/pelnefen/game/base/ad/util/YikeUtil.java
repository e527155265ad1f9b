package com.pelnefen.game.base.ad.util;

import android.content.Context;
import android.os.Build;

import com.pelnefen.game.base.ad.bean.mgc.MgcAdBean;
import com.pelnefen.game.base.ad.bean.mgc.VideoBean;
import com.pelnefen.game.base.ad.bean.yike.YikeAdResult;
import com.pelnefen.game.base.util.NetUtil;
import com.vallavan.lib.leto.utils.DeviceInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YikeUtil {

    /** The app and device a Yike request describes; null when they can't be read. */
    public static Map<String, Object> buildCommonParams(Context context) {
        try {
            Map<String, Object> params = new HashMap<>();
            params.put("appPackage", context.getPackageName());
            params.put("appVersion", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
            params.put("os", "android");
            params.put("osVersion", Build.VERSION.RELEASE);
            params.put("deviceId", DeviceInfo.getAndroidID(context));
            params.put("imei", DeviceInfo.getIMEI(context));
            params.put("ip", DeviceInfo.getIPAddress(context));
            params.put("network", NetUtil.getNetworkType(context));
            params.put("screenWidth", context.getResources().getDisplayMetrics().widthPixels);
            params.put("screenHeight", context.getResources().getDisplayMetrics().heightPixels);
            return params;
        } catch (Exception e) {
            return null;
        }
    }

    public static List<MgcAdBean> toMgcAdBeanList(Context context, YikeAdResult result) {
        List<MgcAdBean> list = new ArrayList<>();
        if (result.ads == null) {
            return list;
        }
        for (YikeAdResult.Ad ad : result.ads) {
            MgcAdBean bean = new MgcAdBean();
            bean.adId = ad.adid;
            bean.adTitle = ad.title;
            bean.adSubtitle = ad.desc;
            bean.adIcon = ad.icon;
            bean.adIconUrl = ad.icon;
            bean.clickUrl = ad.clickurl;
            bean.alternateClickUrl = ad.clickurl;
            bean.adActionType = ad.action;
            bean.dappPkgName = ad.pkg;
            bean.exposeReportUrls = ad.imptrackers == null ? null : Collections.singletonMap("0", ad.imptrackers);
            bean.clickReportUrls = ad.clktrackers;
            bean.fallbackAd = ad.fallback;
            if (ad.video != null) {
                bean.video = new VideoBean();
                bean.video.videourl = ad.video.url;
                bean.video.duration = ad.video.duration;
                bean.video.endhtml = ad.video.endhtml;
                bean.video.endurl = ad.video.endurl;
                bean.video.endimg = ad.video.endimg;
                bean.video.loadedtrackers = ad.video.loadedtrackers;
            }
            list.add(bean);
        }
        return list;
    }
}
