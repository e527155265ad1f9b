/*
 * Response wrapper for a list of entries. Each entry carries display texts, an icon and a link as
 * strings, a button-enabled flag and three int values.
 */
package com.veldelor.bean;

import java.util.List;

public class MissListBean {

    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    /**
     * Read-only, with no setters, so any change shown for an entry has to be held outside this
     * bean.
     */
    public static class ResultBean {
        private String name;
        private String displayName;
        private String description;
        private String goldScope;
        private String buttonName;
        private String icon;
        private String gotoLink;
        /**
         * The button flag arrives with the entry; it is not derived from finishNum or status here.
         */
        private boolean buttonEnable;
        private int finishNum;
        private int awardNum;
        private int status;

        public String getName() {
            return name;
        }

        public String getDisplayName() {
            return displayName;
        }

        public String getDescription() {
            return description;
        }

        public String getGoldScope() {
            return goldScope;
        }

        public String getButtonName() {
            return buttonName;
        }

        public String getIcon() {
            return icon;
        }

        public String getGotoLink() {
            return gotoLink;
        }

        public boolean isButtonEnable() {
            return buttonEnable;
        }

        public int getFinishNum() {
            return finishNum;
        }

        public int getAwardNum() {
            return awardNum;
        }

        public int getStatus() {
            return status;
        }
    }
}
