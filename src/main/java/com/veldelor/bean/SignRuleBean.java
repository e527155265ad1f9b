/*
 * Read-only pair of a reward flag and an int gold amount.
 */
package com.veldelor.bean;

public class SignRuleBean {

    private boolean isReward;
    private int gold;

    public boolean isIsReward() {
        return isReward;
    }

    public int getGold() {
        return gold;
    }
}
