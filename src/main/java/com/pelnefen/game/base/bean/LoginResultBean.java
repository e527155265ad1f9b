package com.pelnefen.game.base.bean;

/** The SDK's user as its server answers a login or a sync. */
public class LoginResultBean {
    private String mem_id;
    private String user_token;
    private String portrait;

    public String getMem_id() {
        return mem_id;
    }

    public String getUser_token() {
        return user_token;
    }

    /** The user's avatar url. */
    public String getPortrait() {
        return portrait;
    }
}
