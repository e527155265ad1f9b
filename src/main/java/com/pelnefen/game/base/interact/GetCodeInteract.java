/*
 * Fetches a game's login code for the current user. It posts the app id together with the stored
 * user token and decodes data as a string map. On success the listener gets that map's code entry;
 * on any failure it gets the code and message.
 */
package com.pelnefen.game.base.interact;

import android.content.Context;

import com.pelnefen.game.base.http.HttpCallbackDecode;
import com.pelnefen.game.base.http.SdkApi;
import com.pelnefen.game.base.login.LoginManager;

import java.util.HashMap;
import java.util.Map;

/** A login code of the user for a game. */
public class GetCodeInteract {

    public interface GetCodeListener {
        void onSuccess(String code);

        void onFail(String code, String msg);
    }

    public static void getCode(Context context, String appId, final GetCodeListener listener) {
        Map<String, String> request = new HashMap<>();
        request.put("app_id", appId);
        request.put("user_token", LoginManager.getUserToken(context));
        // No toast flag is set on this callback, so the super.onFailure call shows nothing and
        // only the listener reports failures.
        SdkApi.post(context, SdkApi.getCode(), request, new HttpCallbackDecode<Map<String, String>>(context, null) {
            @Override
            public void onDataSuccess(Map<String, String> data) {
                listener.onSuccess(data.get("code"));
            }

            @Override
            public void onFailure(String code, String msg) {
                super.onFailure(code, msg);
                listener.onFail(code, msg);
            }
        });
    }
}
