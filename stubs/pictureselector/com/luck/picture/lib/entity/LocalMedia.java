// Small replacement for PictureSelector (not the real library): one picked image.
package com.luck.picture.lib.entity;

public class LocalMedia {
    private final String compressPath;

    public LocalMedia(String compressPath) {
        this.compressPath = compressPath;
    }

    /** The app's own copy of the image (cropped and encoded as asked), or null when it could not be read. */
    public String getCompressPath() {
        return compressPath;
    }
}
