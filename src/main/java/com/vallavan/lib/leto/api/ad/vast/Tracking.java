/*
 * One Tracking URL with its event and offset attributes. The element text is stored in value under
 * the SerializedName key $, while the attributes use keys that start with @.
 */
package com.vallavan.lib.leto.api.ad.vast;

import com.google.gson.annotations.SerializedName;

public class Tracking {
    @SerializedName("$")
    public String value;
    @SerializedName("@event")
    public String event;
    @SerializedName("@offset")
    public String offset;

    public String getEvent() {
        return this.event;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public void setOffset(String offset) {
        this.offset = offset;
    }
}
