package com.pelnefen.game.base.bean;

/** The host app's own user: guid is its id in the host app. */
public class ThirdUser {
    private final String guid;

    public ThirdUser(String guid) {
        this.guid = guid;
    }

    public String getGuid() {
        return guid;
    }
}
