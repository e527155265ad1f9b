/*
 * Read-only rules: two int box counts plus a list of items, each pairing a description with a gold
 * value.
 */
package com.veldelor.bean;

import java.util.List;

public class RollRuleBean {

    private int boxNum;
    private int boxReqNum;
    private List<RollItemsBean> rollItems;

    public int getBoxNum() {
        return boxNum;
    }

    public int getBoxReqNum() {
        return boxReqNum;
    }

    public List<RollItemsBean> getRollItems() {
        return rollItems;
    }

    public static class RollItemsBean {
        private String desc;
        private int gold;

        public String getDesc() {
            return desc;
        }

        public int getGold() {
            return gold;
        }
    }
}
