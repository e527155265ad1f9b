package com.pelnefen.game.base.ad.util;

import android.content.Context;

import com.google.gson.Gson;
import com.pelnefen.game.base.ad.bean.mgc.MgcAdBean;
import com.pelnefen.game.base.util.LetoFileUtil;

/** The ads the SDK keeps between loads. */
public class AdCacheUtil {
    /** The default video last loaded (saved as "AD_VIDEO_DEFAULT"), or null. */
    public static MgcAdBean getCachedDefaultVideoAd(Context context) {
        return new Gson().fromJson(LetoFileUtil.loadStringFromFile(context, "AD_VIDEO_DEFAULT"), MgcAdBean.class);
    }
}
