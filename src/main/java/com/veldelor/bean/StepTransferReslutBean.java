/*
 * The gold value sits one level deep, so reading it through getResult().getGold() needs result to
 * be non-null.
 */
package com.veldelor.bean;

public class StepTransferReslutBean {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private int gold;

        public int getGold() {
            return gold;
        }
    }
}
