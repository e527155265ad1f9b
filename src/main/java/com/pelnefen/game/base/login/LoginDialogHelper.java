/*
 * Shows a login prompt and reports its outcome to a MgcLoginListener. The confirm button syncs the
 * account for the stored user id through MgcAccountManager and passes on either the synced user or
 * the failure message. The cancel button reports an error with a fixed cancel message.
 */
package com.pelnefen.game.base.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

import com.pelnefen.game.base.bean.LoginErrorMsg;
import com.pelnefen.game.base.bean.LoginResultBean;
import com.pelnefen.game.base.listener.SyncUserInfoListener;
import com.vallavan.lib.leto.MgcAccountManager;

/** Asks the user to log in to the games with this device's account. */
public class LoginDialogHelper {

    public Dialog showLoginDialog(final Activity activity, final MgcLoginListener listener) {
        // show() both builds and displays the dialog, and the shown Dialog is returned so the
        // caller can dismiss it. Closing the dialog without pressing a button calls neither
        // listener method.
        return new AlertDialog.Builder(activity)
                .setTitle("登录")
                .setMessage("登录后才能继续游戏")
                .setPositiveButton("登录", (dialog, which) -> MgcAccountManager.syncAccount(activity, LoginManager.getUserId(activity), null, false, new SyncUserInfoListener() {
                    @Override
                    public void onSuccess(LoginResultBean userInfo) {
                        listener.loginSuccess(userInfo);
                    }

                    @Override
                    public void onFail(String code, String msg) {
                        listener.loginError(new LoginErrorMsg(msg));
                    }
                }))
                .setNegativeButton("取消", (dialog, which) -> listener.loginError(new LoginErrorMsg("取消登录")))
                .show();
    }
}
