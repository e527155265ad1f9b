package com.pelnefen.game.base.event;

/** Asks for the game center from a running game. */
public class MoreGameEvent {
    private String appId;
    private String packageName;
    private String orientation;

    public MoreGameEvent(String appId, String packageName) {
        this.appId = appId;
        this.packageName = packageName;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }
}
