/*
 * Holds five device fields that are set once in the constructor. There are no getters, so only a
 * serializer that reads fields sees them.
 */
package com.veldelor.bean;

/**
 * 设备登录请求体
 */
public class ClientRequestBean {

    private String imei;
    private String model;
    private String androidId;
    private String versionCode;
    private String channel;

    /**
     * All five parameters are Strings, so callers must pass them in exactly this order.
     */
    public ClientRequestBean(String imei, String model, String androidId, String versionCode, String channel) {
        this.imei = imei;
        this.model = model;
        this.androidId = androidId;
        this.versionCode = versionCode;
        this.channel = channel;
    }
}
