/*
 * Holds the Creative entries of an InLine in document order.
 */
package com.vallavan.lib.leto.api.ad.vast;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Creatives {

    @SerializedName("Creative")
    public List<Creative> creatives = new ArrayList<>();

    public List<Creative> getCreatives() {
        return this.creatives;
    }

    /**
     * Throws when the list is empty, since get(0) has no element to return.
     */
    public Creative getFirstCreative() {
        return this.creatives.get(0);
    }
}
