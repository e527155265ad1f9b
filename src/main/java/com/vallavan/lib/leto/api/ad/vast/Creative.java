/*
 * One Creative element with its id and sequence attributes and its Linear children. The
 * SerializedName keys, such as @id, let Gson fill it from JSON, while VastParser fills it through
 * the setters and the list.
 */
package com.vallavan.lib.leto.api.ad.vast;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Creative {

    @SerializedName("@sequence")
    public String sequence;
    @SerializedName("@id")
    public String id;
    @SerializedName("Linear")
    public List<Linear> linears = new ArrayList<>();

    public List<Linear> getLinears() {
        return this.linears;
    }

    public void setSequence(String sequence) {
        this.sequence = sequence;
    }

    public void setId(String id) {
        this.id = id;
    }
}
