/*
 * Adds mobile to the app id and token the base bean carries.
 */
package com.pelnefen.game.base.bean;

public class LoginRequestBean extends BaseRequestBean {
    private String mobile;

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
