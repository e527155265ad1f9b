package com.vallavan.lib.leto.mgc.model;

/** Coin settings shared by the MGC screens; the coin server's last answer (MGCApiUtil.getUserCoin) sets them. */
public class MGCSharedModel {
    public static boolean withdrawV2;
    public static int myCoin;
    /** Coins to a yuan. */
    public static int coinRmbRatio = 10000;
    public static int minWithdrawCoin;
    public static int leftVideoTimes;
    /** The host mints the coins itself (LetoEvents.getThirdpartyMintage). */
    public static boolean thirdpartyCoin;
}
