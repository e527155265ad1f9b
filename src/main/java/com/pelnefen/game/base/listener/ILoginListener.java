/*
 * Receives a login's outcome: the user's id, name and bindWechat flag, or a cancel.
 */
package com.pelnefen.game.base.listener;

public interface ILoginListener {
    void onLoginSuccess(String userId, String userName, boolean bindWechat);

    void onCancel();
}
