/*
 * Holds a single read-only access token string.
 */
package com.veldelor.bean;

public class WechatBean {

    private String accessToken;

    public String getAccessToken() {
        return accessToken;
    }
}
