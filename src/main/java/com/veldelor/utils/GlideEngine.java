/*
 * Lazily creates one shared GlideEngine for PictureSelector to use when loading images.
 */
package com.veldelor.utils;

import com.luck.picture.lib.engine.ImageEngine;

/**
 * 交给PictureSelector的图片加载引擎
 */
public class GlideEngine implements ImageEngine {
    private static GlideEngine instance;

    public static GlideEngine createGlideEngine() {
        // Created on first call and reused afterwards. There is no locking, so the first calls are
        // expected on one thread.
        if (instance == null) {
            instance = new GlideEngine();
        }
        return instance;
    }
}
