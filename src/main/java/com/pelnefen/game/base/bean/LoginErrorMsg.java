/*
 * Wraps a single login error message in a public field.
 */
package com.pelnefen.game.base.bean;

public class LoginErrorMsg {
    public String msg;

    public LoginErrorMsg(String msg) {
        this.msg = msg;
    }
}
