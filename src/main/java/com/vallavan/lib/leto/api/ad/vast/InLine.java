/*
 * The InLine body of an Ad: its title, its impression texts in document order and its Creatives
 * container.
 */
package com.vallavan.lib.leto.api.ad.vast;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class InLine {
    public String adTitle;
    @SerializedName("Impression")
    public List<String> impressions = new ArrayList<>();
    /**
     * Null until a Creatives tag is parsed, so a Creative tag met before one cannot be attached
     * and is skipped.
     */
    public Creatives creatives;

    public Creatives getCreatives() {
        return this.creatives;
    }

    public void setAdTitle(String adTitle) {
        this.adTitle = adTitle;
    }

    public void setCreatives(Creatives creatives) {
        this.creatives = creatives;
    }
}
