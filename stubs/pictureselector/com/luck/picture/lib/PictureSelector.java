// Small replacement for PictureSelector (not the real library): picks an image with the system gallery or camera.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

public class PictureSelector {
    final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(this, false);
    }

    public PictureSelectionModel openCamera(int mimeType) {
        return new PictureSelectionModel(this, true);
    }

    /** The image the result of the last forResult carries (data may be null after the camera), copied as the chain asked. */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        return PictureSelectionModel.sLast.result(data);
    }
}
