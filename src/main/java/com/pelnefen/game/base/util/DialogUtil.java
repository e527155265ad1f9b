/*
 * Keeps at most one indeterminate progress dialog in a static field, and showing a new one first
 * dismisses the one before it.
 */
package com.pelnefen.game.base.util;

import android.app.ProgressDialog;
import android.content.Context;

/** One loading dialog at a time. */
public class DialogUtil {
    private static ProgressDialog dialog;

    public static void showDialog(Context context, String msg) {
        showDialog(context, msg, true);
    }

    public static void showDialog(Context context, String msg, boolean cancelable) {
        // Without this, the old dialog would stay on screen after its reference is overwritten.
        dismissDialog();
        dialog = ProgressDialog.show(context, null, msg, true, cancelable);
    }

    public static void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Cleared even when the dialog was not showing, so a later call never acts on a stale one.
        dialog = null;
    }
}
