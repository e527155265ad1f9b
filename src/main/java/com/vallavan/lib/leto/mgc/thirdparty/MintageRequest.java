package com.vallavan.lib.leto.mgc.thirdparty;

import android.content.Context;

/** Coins a game asks the host to mint for a scene; the host answers with notifyMintageResult. */
public abstract class MintageRequest {
    public final Context context;
    public final int scene;
    public final String appId;
    public final int coin;

    public MintageRequest(Context context, String appId, int coin) {
        this(context, 0, appId, coin);
    }

    public MintageRequest(Context context, int scene, String appId, int coin) {
        this.context = context;
        this.scene = scene;
        this.appId = appId;
        this.coin = coin;
    }

    public abstract void notifyMintageResult(MintageResult result);
}
