package com.vallavan.lib.leto.mgc.dialog;

import android.content.Context;

import com.pelnefen.game.base.dialog.RedPackDialog;
import com.vallavan.lib.leto.api.mgc.RedPackRequest;
import com.vallavan.lib.leto.mgc.bean.CoinDialogScene;

/**
 * Coins for a video: a red pack that plays the video, adds coin times videoRatio for the scene (and
 * the level reward, pass gift or credit it is for) and shows them; the listener hears the end.
 */
public class CustomVideoCoinDialog extends RedPackDialog {

    public CustomVideoCoinDialog(Context context, String title, int coin, int videoRatio, CoinDialogScene scene, IMGCCoinDialogListener listener) {
        super(context, request(coin, videoRatio, scene, listener));
        if (title != null) {
            titleText.setText(title);
        }
    }

    private static RedPackRequest request(int coin, int videoRatio, CoinDialogScene scene, IMGCCoinDialogListener listener) {
        RedPackRequest request = new RedPackRequest();
        request.coin = coin;
        request.videoRatio = videoRatio;
        request.scene = scene;
        request.listener = listener;
        return request;
    }

    /** The level reward or pass gift (by the scene) the coins are for. */
    public void setCoinOrderId(int orderId) {
        redPackRequest.levelReward = new RedPackRequest.LevelReward();
        redPackRequest.levelReward.level_list_id = orderId;
        redPackRequest.passGift = new RedPackRequest.PassGift();
        redPackRequest.passGift.pass_id = orderId;
    }

    public void setCredit(String credit) {
        redPackRequest.credit = credit;
    }
}
