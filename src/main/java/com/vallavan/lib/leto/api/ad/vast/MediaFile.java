package com.vallavan.lib.leto.api.ad.vast;

import com.google.gson.annotations.SerializedName;

/**
 * url is the element's text ("$"); the others are attributes. Any of them is null when absent.
 */
public class MediaFile {
    @SerializedName("$")
    public String url;
    @SerializedName("@bitrate")
    public String bitrate;
    @SerializedName("@delivery")
    public String delivery;
    @SerializedName("@height")
    public String height;
    @SerializedName("@id")
    public String id;
    @SerializedName("@type")
    public String type;
    @SerializedName("@width")
    public String width;

    public void setValue(String value) {
        this.url = value;
    }

    public void setBitrate(String bitrate2) {
        this.bitrate = bitrate2;
    }

    public void setDelivery(String delivery2) {
        this.delivery = delivery2;
    }

    public void setHeight(String height2) {
        this.height = height2;
    }

    public void setId(String id2) {
        this.id = id2;
    }

    public void setType(String type2) {
        this.type = type2;
    }

    public void setWidth(String width2) {
        this.width = width2;
    }
}
