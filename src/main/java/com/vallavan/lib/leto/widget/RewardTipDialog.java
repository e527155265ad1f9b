/*
 * Shows a title and message with a single button; its null listener means the button only
 * dismisses the dialog.
 */
package com.vallavan.lib.leto.widget;

import android.app.AlertDialog;
import android.content.Context;

/** The server's notice of a reward. */
public class RewardTipDialog {
    public static void show(Context context, String title, String msg) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(msg).setPositiveButton("知道了", null).show();
    }
}
