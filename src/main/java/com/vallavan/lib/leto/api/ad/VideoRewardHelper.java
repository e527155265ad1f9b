package com.vallavan.lib.leto.api.ad;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.pelnefen.game.base.http.HttpCallbackDecode;
import com.pelnefen.game.base.http.SdkApi;
import com.vallavan.lib.leto.mgc.util.MGCApiUtil;

import java.util.Map;

/** Asks the SDK server for the reward of a watched video; it answers with the notice to show. */
public class VideoRewardHelper {

    public interface RewardCallback {
        void onSuccess(String title, String msg);

        void onFail(String title, String msg);
    }

    public static void requestReward(Context context, String appId, String adId, final RewardCallback callback) {
        Map<String, Object> request = MGCApiUtil.request(context, appId, 0);
        request.put("ad_id", adId);
        SdkApi.post(context, SdkApi.getVideoReward(), request, new HttpCallbackDecode<Map<String, String>>(context, null, new TypeToken<Map<String, String>>() {
        }.getType()) {
            @Override
            public void onDataSuccess(Map<String, String> data) {
                callback.onSuccess(data.get("title"), data.get("msg"));
            }

            @Override
            public void onFailure(String code, String msg) {
                callback.onFail("领取失败", msg);
            }
        });
    }
}
