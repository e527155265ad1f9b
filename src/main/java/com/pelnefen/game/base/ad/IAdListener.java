package com.pelnefen.game.base.ad;

/** What an ad tells its owner; each call names the ad's platform. */
public interface IAdListener {
    void onAdLoaded(String platform, int count);

    default void onStimulateSuccess(String platform) {
    }

    default void onClick(String platform) {
    }

    default void onPresent(String platform) {
    }

    void onFailed(String platform, String errMsg);

    void onDismissed(String platform);
}
