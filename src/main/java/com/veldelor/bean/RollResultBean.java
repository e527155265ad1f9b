/*
 * Read-only result pairing a String id with an int gold amount.
 */
package com.veldelor.bean;

public class RollResultBean {

    private String id;
    private int gold;

    public String getId() {
        return id;
    }

    public int getGold() {
        return gold;
    }
}
