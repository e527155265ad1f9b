/*
 * Read-only record; fee is kept as a String while status is a raw int.
 */
package com.veldelor.bean;

public class WithdrawRecordBean {

    private String creationTime;
    private String fee;
    private int status;

    public String getCreationTime() {
        return creationTime;
    }

    public String getFee() {
        return fee;
    }

    public int getStatus() {
        return status;
    }
}
