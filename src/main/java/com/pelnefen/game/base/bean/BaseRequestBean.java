/*
 * Holds the app id and user token shared by request beans that extend it; both stay null until
 * set.
 */
package com.pelnefen.game.base.bean;

public class BaseRequestBean {
    private String user_token;
    private String app_id;

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public void setUser_token(String user_token) {
        this.user_token = user_token;
    }
}
