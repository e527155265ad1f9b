// Small replacement for PictureSelector (not the real library): the image loader handed to the chain; the system picker and camera show their own images, so it is only kept.
package com.luck.picture.lib.engine;

public interface ImageEngine {
}
