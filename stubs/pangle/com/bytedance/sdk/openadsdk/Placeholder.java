// Stand-in for the Pangle ad SDK (not the real SDK): the plain view every placeholder ad shows.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

final class Placeholder {
    /** How long a splash or a rewarded video shows, in ms. */
    static final long SHOW_TIME = 3000;

    /** A solid block with the word 广告, height in px (or a LayoutParams constant). */
    static FrameLayout create(Context context, int height) {
        FrameLayout ad = new FrameLayout(context);
        ad.setBackgroundColor(Color.parseColor("#FFE0B2"));
        ad.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        ad.addView(text(context, "广告", 20), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return ad;
    }

    /** A × at the ad's top right, for the dislike choice. */
    static TextView closeMark(FrameLayout ad) {
        TextView mark = text(ad.getContext(), "×", 18);
        int pad = dp(ad.getContext(), 8);
        mark.setPadding(pad, 0, pad, 0);
        ad.addView(mark, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        return mark;
    }

    static int dp(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    private static TextView text(Context context, String text, int sp) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextSize(sp);
        view.setTextColor(Color.parseColor("#5D4037"));
        return view;
    }
}
