/*
 * Holds an app update offer, read only through getters: its build number, title, description,
 * source URL and whether it is forced; no code here assigns them.
 */
package com.veldelor.bean;

public class AppUpdateBean {

    private int buildNo;
    private String title;
    private String description;
    private String sourceUrl;
    private boolean isForce;

    public int getBuildNo() {
        return buildNo;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public boolean isIsForce() {
        return isForce;
    }
}
