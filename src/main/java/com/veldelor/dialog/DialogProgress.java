/*
 * Loading overlay whose only content is a ProgressBar. Outside touches don't close it, but the
 * default cancelable setting still lets Back dismiss it.
 */
package com.veldelor.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

import com.veldelor.R;

/**
 * 加载层
 */
public class DialogProgress extends Dialog {

    public DialogProgress(Context context) {
        super(context, R.style.my_dialog);
        setContentView(new ProgressBar(context));
        setCanceledOnTouchOutside(false);
    }
}
