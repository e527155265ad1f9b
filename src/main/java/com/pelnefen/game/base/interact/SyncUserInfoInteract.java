/*
 * Refreshes the user's account from the server. syncUserInfo posts the member id and the token.
 * userCallback decodes the answer's data as a LoginResultBean and passes success or failure to a
 * SyncUserInfoListener; VerifyUserInteract uses the same callback.
 */
package com.pelnefen.game.base.interact;

import android.content.Context;

import com.pelnefen.game.base.bean.LoginResultBean;
import com.pelnefen.game.base.http.HttpCallbackDecode;
import com.pelnefen.game.base.http.SdkApi;
import com.pelnefen.game.base.listener.SyncUserInfoListener;

import java.util.HashMap;
import java.util.Map;

/** Brings the user's SDK account up to date with the server. */
public class SyncUserInfoInteract {

    public static void syncUserInfo(Context context, String userId, String token, final SyncUserInfoListener listener) {
        Map<String, String> request = new HashMap<>();
        request.put("mem_id", userId);
        request.put("user_token", token);
        // Example: userId 42 and token t are posted as the JSON {mem_id: 42, user_token: t}, with
        // both values as strings.
        SdkApi.post(context, SdkApi.syncUserInfo(), request, userCallback(context, listener));
    }

    /** Hands the server's user to the listener. */
    static HttpCallbackDecode<LoginResultBean> userCallback(Context context, final SyncUserInfoListener listener) {
        return new HttpCallbackDecode<LoginResultBean>(context, null) {
            @Override
            public void onDataSuccess(LoginResultBean data) {
                listener.onSuccess(data);
            }

            @Override
            public void onFailure(String code, String msg) {
                super.onFailure(code, msg);
                listener.onFail(code, msg);
            }
        };
    }
}
