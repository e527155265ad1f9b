// Small replacement for PictureSelector (not the real library): the kinds of media that can be picked (images only here).
package com.luck.picture.lib.config;

public final class PictureMimeType {

    public static int ofImage() {
        return 1;
    }
}
