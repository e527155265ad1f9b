// Small replacement for PictureSelector (not the real library): the chain's options; forResult starts the system picker or camera.
package com.luck.picture.lib;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.List;

public class PictureSelectionModel {
    /** The chain that last started a pick; obtainMultipleResult reads its answer with its options. */
    static PictureSelectionModel sLast;
    private static final int MAX_SIDE = 2048;

    private final PictureSelector selector;
    private final boolean camera;
    private boolean enableCrop;
    private int aspectRatioX;
    private int aspectRatioY;
    private String imageFormat = ".jpg";
    private boolean compress;
    private int compressQuality = 90;
    private String compressSavePath;
    private Uri cameraUri;

    PictureSelectionModel(PictureSelector selector, boolean camera) {
        this.selector = selector;
        this.camera = camera;
    }

    public PictureSelectionModel enableCrop(boolean enable) { enableCrop = enable; return this; }

    public PictureSelectionModel withAspectRatio(int x, int y) { aspectRatioX = x; aspectRatioY = y; return this; }

    public PictureSelectionModel imageFormat(String format) { imageFormat = format; return this; }

    public PictureSelectionModel compress(boolean enable) { compress = enable; return this; }

    public PictureSelectionModel compressQuality(int quality) { compressQuality = quality; return this; }

    public PictureSelectionModel compressSavePath(String path) { compressSavePath = path; return this; }

    // The options below shape the library's own picker and cropper; the system picker and camera have no use for them.

    public PictureSelectionModel loadImageEngine(ImageEngine engine) { return this; }

    public PictureSelectionModel maxSelectNum(int num) { return this; }

    public PictureSelectionModel minSelectNum(int num) { return this; }

    public PictureSelectionModel imageSpanCount(int count) { return this; }

    public PictureSelectionModel isCamera(boolean show) { return this; }

    public PictureSelectionModel sizeMultiplier(float multiplier) { return this; }

    public PictureSelectionModel synOrAsy(boolean sync) { return this; }

    public PictureSelectionModel selectionMode(int mode) { return this; }

    public PictureSelectionModel isSingleDirectReturn(boolean direct) { return this; }

    public PictureSelectionModel freeStyleCropEnabled(boolean enable) { return this; }

    public PictureSelectionModel showCropFrame(boolean show) { return this; }

    public PictureSelectionModel showCropGrid(boolean show) { return this; }

    public PictureSelectionModel cutOutQuality(int quality) { return this; }

    public PictureSelectionModel minimumCompressSize(int kb) { return this; }

    /** Another app can't be handed a path in ours without a FileProvider: the camera writes into the MediaStore instead. */
    public PictureSelectionModel setOutputCameraPath(String path) { return this; }

    /**
     * Starts the system gallery, or the camera writing its photo into the MediaStore; the answer comes to
     * the activity's onActivityResult with requestCode.
     */
    public void forResult(int requestCode) {
        Intent intent;
        if (camera) {
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_" + System.currentTimeMillis() + ".jpg");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            try {
                cameraUri = selector.activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } catch (RuntimeException e) {
                cameraUri = null; // the camera then hands back a small picture in the result itself
            }
            if (cameraUri != null) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri).addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
        } else {
            intent = new Intent(Intent.ACTION_PICK).setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        }
        sLast = this;
        selector.activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The list always holds exactly one item, whatever maxSelectNum asked for, because the system
     * picker and camera hand back a single image; the library returns every image the user picked.
     * That item's path is null when nothing could be decoded.
     */
    List<LocalMedia> result(Intent data) {
        Context context = selector.activity.getApplicationContext();
        Uri uri = data != null && data.getData() != null ? data.getData() : cameraUri;
        Bitmap bitmap = uri != null ? decode(context.getContentResolver(), uri) : null;
        if (bitmap == null && data != null) {
            bitmap = data.getParcelableExtra("data");
        }
        return Collections.singletonList(new LocalMedia(bitmap != null ? save(context, bitmap) : null));
    }

    private static Bitmap decode(ContentResolver resolver, Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            try (InputStream in = resolver.openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = 1;
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
                options.inSampleSize *= 2;
            }
            try (InputStream in = resolver.openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /** Crops to the aspect ratio when asked, writes it in imageFormat under compressSavePath; returns the file's path. */
    private String save(Context context, Bitmap bitmap) {
        // The crop is the centred largest area with the asked ratio and is made without a crop
        // screen, whereas the library lets the user frame it; for example a 4000×3000 photo at 1:1
        // gives cw = min(4000, 3000) = 3000 and ch = min(3000, 4000) = 3000, so the middle
        // 3000×3000 is kept, starting 500 pixels from the left edge.
        if (enableCrop && aspectRatioX > 0 && aspectRatioY > 0) {
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            int cw = Math.min(w, h * aspectRatioX / aspectRatioY);
            int ch = Math.min(h, w * aspectRatioY / aspectRatioX);
            bitmap = Bitmap.createBitmap(bitmap, (w - cw) / 2, (h - ch) / 2, cw, ch);
        }
        File dir = compressSavePath != null ? new File(compressSavePath) : context.getCacheDir();
        if (!dir.isDirectory() && !dir.mkdirs()) {
            dir = context.getCacheDir(); // shared storage the app may not write to
        }
        String suffix = imageFormat.toLowerCase();
        Bitmap.CompressFormat format = suffix.endsWith("png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + (format == Bitmap.CompressFormat.PNG ? ".png" : ".jpg"));
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(format, compress ? compressQuality : 100, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }
}
