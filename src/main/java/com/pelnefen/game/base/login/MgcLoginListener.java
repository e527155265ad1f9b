/*
 * Receives a login prompt's outcome: the logged-in user, or an error that carries the failure or
 * cancel message.
 */
package com.pelnefen.game.base.login;

import com.pelnefen.game.base.bean.LoginErrorMsg;
import com.pelnefen.game.base.bean.LoginResultBean;

public interface MgcLoginListener {
    void loginSuccess(LoginResultBean userInfo);

    void loginError(LoginErrorMsg error);
}
