/*
 * Looks up the user behind a token. The token goes into a BaseRequestBean, and the answer is
 * decoded by SyncUserInfoInteract's shared callback.
 */
package com.pelnefen.game.base.interact;

import android.content.Context;

import com.pelnefen.game.base.bean.BaseRequestBean;
import com.pelnefen.game.base.http.SdkApi;
import com.pelnefen.game.base.listener.SyncUserInfoListener;

/** The user a token belongs to. */
public class VerifyUserInteract {

    /**
     * Adds nothing to SyncUserInfoListener, so any such listener fits the shared callback.
     */
    public interface VerifyUserListener extends SyncUserInfoListener {
    }

    public static void verifyUser(Context context, String token, VerifyUserListener listener) {
        BaseRequestBean request = new BaseRequestBean();
        request.setUser_token(token);
        SdkApi.post(context, SdkApi.verifyUser(), request, SyncUserInfoInteract.userCallback(context, listener));
    }
}
