/*
 * Builds banner views in code and gives fixed ids to the icon, title, description and close views,
 * so AdViewProvider.bindAd can find and fill them with findViewById.
 */
package com.vallavan.lib.leto.api.ad;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Builds an API network's banner: icon, title and description, and a close button (id 99981); the video ad's screen has the same row. */
public class AdViewFactory {
    public static final int ID_CLOSE = 99981;
    public static final int ID_ICON = 99990;
    public static final int ID_TITLE = 99991;
    public static final int ID_DESC = 99992;

    public static View createAdView(Context context, int height, int width, View.OnClickListener closeListener) {
        LinearLayout view = createInfoBar(context, height);
        view.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        // With a height of 120 px, the icon is 120 by 120 and the close mark gets 30 px of padding
        // on each side; it sits after the text column, at the row's right end.
        TextView close = text(context, ID_CLOSE, Color.GRAY);
        close.setText("×");
        close.setPadding(height / 4, 0, height / 4, 0);
        close.setOnClickListener(closeListener);
        view.addView(close);
        return view;
    }

    /** A white row: the ad's icon (iconSize px square), then its title over its description. */
    public static LinearLayout createInfoBar(Context context, int iconSize) {
        LinearLayout view = new LinearLayout(context);
        view.setBackgroundColor(Color.WHITE);
        view.setGravity(Gravity.CENTER_VERTICAL);
        ImageView icon = new ImageView(context);
        icon.setId(ID_ICON);
        view.addView(icon, new LinearLayout.LayoutParams(iconSize, iconSize));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.addView(text(context, ID_TITLE, Color.BLACK));
        texts.addView(text(context, ID_DESC, Color.DKGRAY));
        // Width 0 with weight 1 lets the text column take all the space that the icon and any
        // close button leave.
        view.addView(texts, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return view;
    }

    private static TextView text(Context context, int id, int color) {
        TextView text = new TextView(context);
        text.setId(id);
        text.setTextColor(color);
        // Single-line text keeps a long title or description from growing the row past the height
        // it was given.
        text.setSingleLine();
        return text;
    }
}
