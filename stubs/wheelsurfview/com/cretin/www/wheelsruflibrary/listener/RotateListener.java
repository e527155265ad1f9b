// Small replacement for WheelSurfView (not the real library): what the wheel reports.
package com.cretin.www.wheelsruflibrary.listener;

import android.animation.ValueAnimator;
import android.widget.ImageView;

public interface RotateListener {
    /** Each frame of a turn. */
    void rotating(ValueAnimator valueAnimator);

    /** The go button was tapped while the wheel stood still; call startRotate to turn it. */
    void rotateBefore(ImageView goImg);

    /** The turn started with startRotate(position) ended; des is the text of the segment under the pointer. */
    void rotateEnd(int position, String des);
}
