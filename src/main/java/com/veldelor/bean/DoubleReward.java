/*
 * Holds a single id; the constructor also takes createUser and createTime but keeps only doubleId.
 */
package com.veldelor.bean;

public class DoubleReward {

    private String doubleId;

    public DoubleReward(String doubleId, String createUser, String createTime) {
        this.doubleId = doubleId;
    }

    public String getDoubleId() {
        return doubleId;
    }

    public void setDoubleId(String doubleId) {
        this.doubleId = doubleId;
    }
}
