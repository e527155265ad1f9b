package com.vallavan.lib.leto.api.adext;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/** The view a feed ad shows in. */
public class FeedAdView extends FrameLayout {
    public FeedAdView(Context context) {
        super(context);
    }

    public void removeFromSuperview() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
