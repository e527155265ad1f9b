package com.vallavan.lib.leto.api.mgc;

import com.vallavan.lib.leto.mgc.bean.CoinDialogScene;
import com.vallavan.lib.leto.mgc.dialog.IMGCCoinDialogListener;

/**
 * A red pack to offer: coin (times videoRatio once a video is watched), its scene, the game's
 * redPackId (the game hears onAppRedPackClose when it is 0 or more) and what the coins are for: a
 * level reached (levelReward), a level passed (passGift) or an event's credit.
 */
public class RedPackRequest {
    public enum Mode {
        LOCAL, UPGRADE_REMOTE, PASS_REMOTE
    }

    public static class LevelReward {
        public int level_list_id;
    }

    public static class PassGift {
        public int pass_id;

        public int getPass_id() {
            return pass_id;
        }
    }

    public int coin;
    public int videoRatio = 1;
    public CoinDialogScene scene;
    public int redPackId = -1;
    public IMGCCoinDialogListener listener;
    public Mode mode = Mode.LOCAL;
    public LevelReward levelReward;
    public PassGift passGift;
    public String credit;
}
