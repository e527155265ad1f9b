package com.vallavan.lib.leto.mgc;

/** Host channels (BaseAppUtil.getChannelID) with their own rules. */
public enum AppChannel {
    YIKE("yike"),
    YKGAMEBOX("ykgamebox");

    private final String value;

    AppChannel(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
