/*
 * desc is read-only while selected has a setter, so selection state can be toggled in place.
 */
package com.veldelor.bean;

public class TransferListBean {

    private String desc;
    private boolean selected;

    public String getDesc() {
        return desc;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
