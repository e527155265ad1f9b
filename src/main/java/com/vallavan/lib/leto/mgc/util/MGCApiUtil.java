package com.vallavan.lib.leto.mgc.util;

import android.content.Context;

import com.pelnefen.game.base.http.HttpCallbackDecode;
import com.pelnefen.game.base.http.SdkApi;
import com.pelnefen.game.base.login.LoginManager;
import com.vallavan.lib.leto.mgc.bean.AddCoinResultBean;
import com.vallavan.lib.leto.mgc.bean.GetUserCoinResultBean;
import com.vallavan.lib.leto.mgc.model.MGCSharedModel;

import java.util.HashMap;
import java.util.Map;

/** The coin server's calls, for the user the SDK knows (mobile: its user id). */
public class MGCApiUtil {

    /** The user's coins; they are kept in MGCSharedModel before the callback hears them. */
    public static void getUserCoin(Context context, final HttpCallbackDecode<GetUserCoinResultBean> callback) {
        SdkApi.post(context, SdkApi.getUserCoin(), request(context, null, 0), new HttpCallbackDecode<GetUserCoinResultBean>(context, null) {
            @Override
            public void onDataSuccess(GetUserCoinResultBean data) {
                if (data != null) {
                    MGCSharedModel.myCoin = data.coins;
                    MGCSharedModel.coinRmbRatio = data.coin_rmb_ratio;
                    MGCSharedModel.minWithdrawCoin = data.min_withdraw_coin;
                    MGCSharedModel.leftVideoTimes = data.left_video_times;
                }
                callback.onDataSuccess(data);
            }

            @Override
            public void onFailure(String code, String msg) {
                callback.onFailure(code, msg);
            }

            @Override
            public void onFinish() {
                callback.onFinish();
            }
        });
    }

    public static void addCoin(Context context, String appId, int coin, String clickPlatform, int scene, HttpCallbackDecode<AddCoinResultBean> callback) {
        addCoin(context, appId, coin, clickPlatform, scene, 0, callback);
    }

    /** Adds coins for a game's scene; orderId names the level reward or pass gift they are for. */
    public static void addCoin(Context context, String appId, int coin, String clickPlatform, int scene, int orderId, HttpCallbackDecode<AddCoinResultBean> callback) {
        Map<String, Object> request = request(context, appId, coin);
        request.put("scene", scene);
        request.put("click_platform", clickPlatform);
        request.put("order_id", orderId);
        SdkApi.post(context, SdkApi.addCoin(), request, callback);
    }

    /** Adds coins an event's credit stands for. */
    public static void addCoinByCredit(Context context, String appId, int coin, int scene, String credit, HttpCallbackDecode<AddCoinResultBean> callback) {
        Map<String, Object> request = request(context, appId, coin);
        request.put("scene", scene);
        request.put("credit", credit);
        SdkApi.post(context, SdkApi.addCoin(), request, callback);
    }

    /** Exchanges the coins for money. */
    public static void withdraw(Context context, int coin, HttpCallbackDecode<GetUserCoinResultBean> callback) {
        SdkApi.post(context, SdkApi.withdraw(), request(context, null, coin), callback);
    }

    /** The user, the game and the coins of a request. */
    public static Map<String, Object> request(Context context, String appId, int coin) {
        Map<String, Object> request = new HashMap<>();
        request.put("mobile", LoginManager.getUserId(context));
        request.put("app_id", appId);
        request.put("coin", coin);
        return request;
    }
}
