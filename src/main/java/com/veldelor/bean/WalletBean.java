/*
 * Read-only wallet entry holding a time text, a description and an int gold amount.
 */
package com.veldelor.bean;

public class WalletBean {

    private String timeStr;
    private String description;
    private int gold;

    public String getTimeStr() {
        return timeStr;
    }

    public String getDescription() {
        return description;
    }

    public int getGold() {
        return gold;
    }
}
