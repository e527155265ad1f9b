/*
 * Root of a parsed VAST document: its version attribute and its Ads in document order, which
 * VastParser looks up by position.
 */
package com.vallavan.lib.leto.api.ad.vast;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Vast {
    @SerializedName("@version")
    public String version;
    @SerializedName("Ad")
    public List<Ad> ads = new ArrayList<>();

    public List<Ad> getAds() {
        return this.ads;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
