/*
 * Describes a start request as a GameModel plus fields of its own: the target and source app ids,
 * the launch source, the start and extra params, the scene and the client key. The class reads
 * them through getters but declares no setter or constructor, so the fields stay null or 0 unless
 * something else sets them.
 */
package com.pelnefen.game.base.event;

import com.pelnefen.game.base.bean.GameModel;

/** A request to start a game, heard by the running game's page. */
public class StartGameEvent extends GameModel {
    private String appId;
    private String srcAppId;
    private int launchSource;
    private String startParam;
    private String extraParam;
    private int scene;
    private String clientKey;

    public String getAppId() {
        return appId;
    }

    public String getSrcAppId() {
        return srcAppId;
    }

    public int getLaunchSource() {
        return launchSource;
    }

    public String getStartParam() {
        return startParam;
    }

    public String getExtraParam() {
        return extraParam;
    }

    public int getScene() {
        return scene;
    }

    public String getClientKey() {
        return clientKey;
    }
}
