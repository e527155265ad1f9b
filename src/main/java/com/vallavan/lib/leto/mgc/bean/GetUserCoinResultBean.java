package com.vallavan.lib.leto.mgc.bean;

/** The user's coins, and the rules of their exchange for money. */
public class GetUserCoinResultBean {
    public int coins;
    public int coin_rmb_ratio;
    public int min_withdraw_coin;
    public int left_video_times;
}
