/*
 * Immutable holder of a single int tab value, set only at construction.
 */
package com.veldelor.bean;

public class MainTab {

    private int tab;

    public MainTab(int tab) {
        this.tab = tab;
    }

    public int getTab() {
        return tab;
    }
}
