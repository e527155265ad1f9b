package com.pelnefen.game.base.ad;

/** What a rewarded video tells its owner, besides an ad's calls: its playing. */
public interface IVideoAdListener extends IAdListener {
    default void onVideoStart(String platform) {
    }

    default void onVideoPause(String platform) {
    }

    default void onVideoComplete(String platform) {
    }
}
