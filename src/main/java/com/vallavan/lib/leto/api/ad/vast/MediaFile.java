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

    public void setBitrate(String bitrate) {
        this.bitrate = bitrate;
    }

    public void setDelivery(String delivery) {
        this.delivery = delivery;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setWidth(String width) {
        this.width = width;
    }
}
