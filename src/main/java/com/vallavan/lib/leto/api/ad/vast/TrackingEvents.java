package com.vallavan.lib.leto.api.ad.vast;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts empty; each Tracking tag appends in document order.
 */
public class TrackingEvents {
    @SerializedName("Tracking")
    public List<Tracking> trackings = new ArrayList<>();

    public List<Tracking> getTrackings() {
        return this.trackings;
    }
}
