/*
 * Gathers the app and device fields a Yike request carries and turns Yike's answer into SDK ad
 * beans, reusing AdViewUtil's conversion because Yike's ad extends AdView's.
 */
package com.pelnefen.game.base.ad.util;

import android.content.Context;
import android.os.Build;

import com.pelnefen.game.base.ad.bean.mgc.MgcAdBean;
import com.pelnefen.game.base.ad.bean.yike.YikeAdResult;
import com.pelnefen.game.base.util.NetUtil;

import app.net.DeviceInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YikeUtil {

    /** The app and device a Yike request describes; null when they can't be read. */
    public static Map<String, Object> buildCommonParams(Context context) {
        // Any exception while reading, such as the package-info lookup throwing, makes the whole
        // result null, so callers get either a full map or null, never a partial map.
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
            // Width and height are pixels from the resources' display metrics, stored as boxed
            // integers in the Object map.
            params.put("screenWidth", context.getResources().getDisplayMetrics().widthPixels);
            params.put("screenHeight", context.getResources().getDisplayMetrics().heightPixels);
            return params;
        } catch (Exception e) {
            return null;
        }
    }

    public static List<MgcAdBean> toMgcAdBeanList(Context context, YikeAdResult result) {
        List<MgcAdBean> list = new ArrayList<>();
        if (result.ads != null) {
            for (YikeAdResult.Ad ad : result.ads) {
                MgcAdBean bean = AdViewUtil.toMgcAdBean(ad);
                // Only the fallback is Yike's own; every other field comes from the AdView
                // conversion.
                bean.fallbackAd = ad.fallback;
                list.add(bean);
            }
        }
        return list;
    }
}
