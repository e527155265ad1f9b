package com.pelnefen.game.base.bean;

public class LoginRequestBean extends BaseRequestBean {
    private String mobile;
    private String app_id;

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }
}
