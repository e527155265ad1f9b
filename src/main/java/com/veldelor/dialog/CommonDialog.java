/*
 * Confirmation dialog with a title, a cancel button and a confirm button. Cancel only dismisses,
 * while confirm notifies the listener when one was given and then dismisses. The title is stored
 * in a field and applied in initView, which runs from onCreate, so setmTvTitle only takes effect
 * if it is called before the dialog is first shown.
 */
package com.veldelor.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.veldelor.R;
import com.veldelor.base.BaseDialog;

public class CommonDialog extends BaseDialog{
    private OnConfirmListener mOnConfirmListener;
    private TextView mTvTitle;
    private TextView mTvCancel;
    private TextView mTvConfirm;
    /**
     * Default text shown when setmTvTitle is not called before the dialog is shown.
     */
    private String title = "标题";

    public CommonDialog(@NonNull Context context, OnConfirmListener mOnConfirmListener) {
        super(context);
        this.mOnConfirmListener = mOnConfirmListener;
    }

    @Override
    protected void initView() {
        mTvTitle = findViewById(R.id.dialog_common_title);
        mTvCancel = findViewById(R.id.dialog_common_cancel);
        mTvConfirm = findViewById(R.id.dialog_common_confirm);
        mTvTitle.setText(title);
        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        mTvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnConfirmListener != null){
                    // The listener runs before dismiss, while the dialog is still showing.
                    mOnConfirmListener.onConfirmListener();
                }
                dismiss();
            }
        });
    }

    /**
     * Returns this so the title can be set in a chain before show().
     */
    public CommonDialog setmTvTitle(String title) {
        this.title = title;
        return this;
    }

    @Override
    protected int centerViewId() {
        // This layout must contain the title, cancel and confirm ids looked up in initView.
        return R.layout.dialog_common;
    }

    @Override
    protected void release() {

    }

    @Override
    protected void setPosition() {

    }

    public interface OnConfirmListener{
        void onConfirmListener();
    }
}
