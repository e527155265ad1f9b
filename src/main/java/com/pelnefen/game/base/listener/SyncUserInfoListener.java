/*
 * Receives a user lookup's outcome: the server's user, or a failure code and message.
 */
package com.pelnefen.game.base.listener;

import com.pelnefen.game.base.bean.LoginResultBean;

public interface SyncUserInfoListener {
    void onSuccess(LoginResultBean userInfo);

    void onFail(String code, String msg);
}
