package com.vallavan.lib.leto.mgc.bean;

/** The coin server's answer to an add: the coins it added. */
public class AddCoinResultBean {
    public int add_coins;

    public int getAdd_coins() {
        return add_coins;
    }
}
