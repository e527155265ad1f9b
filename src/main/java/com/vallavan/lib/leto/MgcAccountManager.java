/*
 * Sends the host's user id with the current SDK token to the server. On success it stores the
 * returned login and a ThirdUser for that id before telling the caller; on failure it passes the
 * code and message on unchanged.
 */
package com.vallavan.lib.leto;

import android.content.Context;

import com.pelnefen.game.base.bean.LoginResultBean;
import com.pelnefen.game.base.bean.ThirdUser;
import com.pelnefen.game.base.interact.SyncUserInfoInteract;
import com.pelnefen.game.base.listener.SyncUserInfoListener;
import com.pelnefen.game.base.login.LoginManager;
import com.pelnefen.game.base.util.GameUtil;

/** Makes the host app's user the SDK's user. */
public class MgcAccountManager {

    public static void syncAccount(final Context context, String userId, String userName, boolean bindWechat, final SyncUserInfoListener listener) {
        SyncUserInfoInteract.syncUserInfo(context, userId, LoginManager.getUserToken(context), new SyncUserInfoListener() {
            @Override
            public void onSuccess(LoginResultBean userInfo) {
                // Saving first means the caller's onSuccess already sees the new login through
                // LoginManager.
                LoginManager.saveLoginInfo(context, userInfo);
                // Records which host user is bound, read back through GameUtil.getThirdUserInfo.
                GameUtil.saveThirdUserInfo(context, new ThirdUser(userId));
                listener.onSuccess(userInfo);
            }

            @Override
            public void onFail(String code, String msg) {
                listener.onFail(code, msg);
            }
        });
    }
}
