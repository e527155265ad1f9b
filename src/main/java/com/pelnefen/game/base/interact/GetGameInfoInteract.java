/*
 * Fetches a game's details by app id and hands them to a listener, either as a GameModel decoded
 * from the answer's data or as a failure code and message.
 */
package com.pelnefen.game.base.interact;

import android.content.Context;
import android.text.TextUtils;

import com.pelnefen.game.base.bean.GameModel;
import com.pelnefen.game.base.http.HttpCallbackDecode;
import com.pelnefen.game.base.http.SdkApi;

import java.util.Collections;

public class GetGameInfoInteract {

    public interface GetGameInfoListener {
        void onSuccess(GameModel game);

        void onFail(String code, String msg);
    }

    public static void getGameInfo(Context context, String appId, final GetGameInfoListener listener) {
        // A null or empty app id fails at once with code -1, and no request is sent.
        if (TextUtils.isEmpty(appId)) {
            listener.onFail("-1", "no app id");
            return;
        }
        // Gson writes the singleton map as a JSON object with the single key app_id.
        SdkApi.post(context, SdkApi.getGameInfo(), Collections.singletonMap("app_id", appId), new HttpCallbackDecode<GameModel>(context, null) {
            @Override
            public void onDataSuccess(GameModel data) {
                listener.onSuccess(data);
            }

            @Override
            public void onFailure(String code, String msg) {
                super.onFailure(code, msg);
                listener.onFail(code, msg);
            }
        });
    }
}
