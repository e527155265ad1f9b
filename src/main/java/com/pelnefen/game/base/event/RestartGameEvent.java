/*
 * Carries a request to start a game anew and can be changed after it is built. The constructor
 * sets only launchSource and appId, and the other fields stay null or 0 until their setters run.
 */
package com.pelnefen.game.base.event;

import com.pelnefen.game.base.bean.GameModel;

/** Starts a game again, from another game's start request. */
public class RestartGameEvent {
    private int launchSource;
    private String appId;
    private String srcAppId;
    private String startParam;
    private String extraParam;
    private GameModel gameModel;
    private int scene;
    private String clientKey;

    public RestartGameEvent(int launchSource, String appId) {
        this.launchSource = launchSource;
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getSrcAppId() {
        return srcAppId;
    }

    public void setSrcAppId(String srcAppId) {
        this.srcAppId = srcAppId;
    }

    /**
     * startParam, extraParam and gameModel have setters but no getters in this class, and
     * launchSource has no getter either.
     */
    public void setStartParam(String startParam) {
        this.startParam = startParam;
    }

    public void setExtraParam(String extraParam) {
        this.extraParam = extraParam;
    }

    public void setGameModel(GameModel gameModel) {
        this.gameModel = gameModel;
    }

    public int getScene() {
        return scene;
    }

    /**
     * scene stays 0 until this is called, so a reader of getScene cannot tell an unset scene from
     * scene 0.
     */
    public void setScene(int scene) {
        this.scene = scene;
    }

    public String getClientKey() {
        return clientKey;
    }

    public void setClientKey(String clientKey) {
        this.clientKey = clientKey;
    }
}
