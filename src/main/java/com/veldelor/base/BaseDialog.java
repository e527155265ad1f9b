/*
 * Base class for the app's dialogs: onCreate builds every subclass in one fixed order, removing
 * the title bar, inflating the layout given by centerViewId, applying the outside-touch policy,
 * creating a shared progress dialog, then calling initView and setPosition. Subclasses supply the
 * layout, view wiring and placement, and may call setToBottom to pin the window to the screen's
 * bottom edge.
 */
package com.veldelor.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.veldelor.R;
import com.veldelor.dialog.DialogProgress;

public abstract class BaseDialog extends Dialog {

    protected boolean mIsCancel = true;
    protected DialogProgress mDialogProgress;


    public BaseDialog(@NonNull Context context) {
        // Dialogs built with only a context get the R.style.my_dialog theme.
        super(context, R.style.my_dialog);
    }

    public BaseDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be requested before setContentView, because Android rejects
        // window features once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(centerViewId());
        setCanceledOnTouchOutside(isCanceledOnTouchOutside());
        // The progress dialog is created before initView, so subclasses can already use
        // mDialogProgress while wiring their views.
        mDialogProgress = new DialogProgress(getContext());//加载层
        initView();
        setPosition();
    }

    /**
     * 加载界面
     */
    protected abstract void initView();

    /**
     * 提供这个dialog 的布局 id
     */
    protected abstract int centerViewId();

    /**
     * 销毁
     */
    protected abstract void release();

    /**
     * 设置dialog 的位置
     */
    protected abstract void setPosition();

    /*
     * 点击dialog外部是否dismiss
     */
    protected boolean isCanceledOnTouchOutside() {
        // By default a touch outside the window does not dismiss it; subclasses override this to
        // allow that.
        return false;
    }

    /*
     * 设置弹层对话框位置 (屏幕下方)
     * */
    protected void setToBottom() {
        Window window = getWindow();
        WindowManager.LayoutParams windowLp = window.getAttributes();
        windowLp.gravity = Gravity.BOTTOM;
        // The width is a fixed value in pixels, not a match-parent or dp-based size.
        windowLp.width = 1080;
        window.setAttributes(windowLp);
    }
}
