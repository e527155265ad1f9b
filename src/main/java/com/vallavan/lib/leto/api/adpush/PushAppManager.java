package com.vallavan.lib.leto.api.adpush;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.pelnefen.game.base.ad.bean.mgc.PushAdBean;
import com.pelnefen.game.base.http.HttpCallbackDecode;
import com.pelnefen.game.base.http.SdkApi;
import com.pelnefen.game.base.util.BaseAppUtil;
import com.vallavan.lib.leto.mgc.util.MGCApiUtil;

import java.util.ArrayList;
import java.util.List;

/** The apps the SDK server pushes (fetched when the ad policy has a pushed-app source). */
public class PushAppManager {
    private static PushAppManager instance;
    private List<PushAdBean> pushAds = new ArrayList<>();

    public static synchronized PushAppManager getInstance() {
        if (instance == null) {
            instance = new PushAppManager();
        }
        return instance;
    }

    public void load(Context context) {
        SdkApi.post(context, SdkApi.getPushApps(), MGCApiUtil.request(context, null, 0), new HttpCallbackDecode<List<PushAdBean>>(context, null, new TypeToken<List<PushAdBean>>() {
        }.getType()) {
            @Override
            public void onDataSuccess(List<PushAdBean> data) {
                if (data != null) {
                    pushAds = data;
                }
            }
        });
    }

    /** The first pushed app not installed yet, or null. */
    public PushAdBean getActivityPushAd(Context context) {
        for (PushAdBean ad : pushAds) {
            if (!BaseAppUtil.isInstallApp(context, ad.packageName)) {
                return ad;
            }
        }
        return null;
    }
}
