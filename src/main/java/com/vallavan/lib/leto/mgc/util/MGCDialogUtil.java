package com.vallavan.lib.leto.mgc.util;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

/** The coin screens' notices. */
public class MGCDialogUtil {
    /** Today's coins are used up; the listener hears the button. */
    public static void showCoinLimit(Context context, final View.OnClickListener listener) {
        new AlertDialog.Builder(context)
                .setMessage("今日金币已达上限，明天再来吧")
                .setPositiveButton("知道了", (dialog, which) -> listener.onClick(((AlertDialog) dialog).getButton(which)))
                .setCancelable(false)
                .show();
    }
}
