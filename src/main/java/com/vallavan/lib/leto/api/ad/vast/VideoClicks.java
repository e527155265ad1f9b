/*
 * Click data of a Linear: one ClickThrough text and a list of ClickTracking texts in document
 * order. VastParser sets clickThrough once for each tag, so a later ClickThrough in the same
 * Linear replaces an earlier one.
 */
package com.vallavan.lib.leto.api.ad.vast;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class VideoClicks {
    public String clickThrough;
    @SerializedName(value = "ClickTracking")
    public List<String> clickTrackings = new ArrayList<>();
    @SerializedName(value = "CustomClick")
    public List<Object> customClicks = new ArrayList<>();

    public List<String> getClickTrackings() {
        return this.clickTrackings;
    }

    public void setClickThrough(String clickThrough) {
        this.clickThrough = clickThrough;
    }
}
