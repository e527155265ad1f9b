package com.vallavan.lib.leto.mgc.bean;

import java.util.Locale;

/** Where a coin dialog comes from. */
public enum CoinDialogScene {
    ROOKIE_LOCAL_LIMIT,
    GAME_UPGRADE,
    PASS_LEVEL,
    SCENE_LOCAL_LIMIT,
    BUBBLE,
    PLAY_GAME_LOCAL,
    PLAY_GAME_LOCAL_EXIT,
    SCENE_EVENT;

    /** The rewarded video's scene (RewardedVideoAdModule.setAdScene): 2 bubble, 3 local timer, 4 scene red pack, 5 and 6 red pack rain. */
    public static int getVideoScene(CoinDialogScene scene) {
        switch (scene) {
            case BUBBLE:
                return 2;
            case PLAY_GAME_LOCAL:
            case PLAY_GAME_LOCAL_EXIT:
                return 3;
            case SCENE_LOCAL_LIMIT:
            case SCENE_EVENT:
                return 4;
            case ROOKIE_LOCAL_LIMIT:
                return 6;
            default:
                return 5;
        }
    }

    public static String getBenefitTypeByScene(CoinDialogScene scene) {
        return scene.name().toLowerCase(Locale.ROOT);
    }

    /** The coin server's scene: the dialog's in the tens, plus 1 when the coins came with a video. */
    public static int getScene(CoinDialogScene scene, boolean video) {
        return (scene.ordinal() + 1) * 10 + (video ? 1 : 0);
    }
}
