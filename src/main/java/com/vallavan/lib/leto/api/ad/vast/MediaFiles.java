/*
 * Holds the MediaFile entries of a Linear; the list starts empty and VastParser adds one item for
 * each MediaFile tag.
 */
package com.vallavan.lib.leto.api.ad.vast;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class MediaFiles {
    @SerializedName("MediaFile")
    public List<MediaFile> mediaFiles = new ArrayList<>();

    public List<MediaFile> getMediaFiles() {
        return this.mediaFiles;
    }
}
