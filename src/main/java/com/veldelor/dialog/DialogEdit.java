/*
 * Text-entry dialog: it shows the title passed to the constructor and an input field. On submit it
 * hands the entered text and the caller's type code to the listener and then dismisses. If no
 * listener was given, submit does nothing and the dialog stays open. The type is stored and
 * returned unchanged, which lets one listener tell apart several edit dialogs.
 */
package com.veldelor.dialog;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.veldelor.R;
import com.veldelor.base.BaseDialog;

public class DialogEdit extends BaseDialog {
    private OnEditListener mOnEditListener;
    private TextView mTvTitle, mTvSubmit;
    private EditText mEditText;
    /**
     * Opaque code supplied by the caller and passed back unchanged in onEditListener.
     */
    private int mType;
    private String mTitle;

    public DialogEdit(@NonNull Context context, String title, int type, OnEditListener mOnEditListener) {
        super(context);
        this.mOnEditListener = mOnEditListener;
        this.mType = type;
        this.mTitle = title;
    }

    @Override
    protected void initView() {
        mTvTitle = findViewById(R.id.dialog_edit_title);
        mEditText = findViewById(R.id.dialog_edit_edit);
        mTvSubmit = findViewById(R.id.dialog_edit_submit);

        mTvTitle.setText(mTitle);

        mTvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnEditListener != null) {
                    // An empty field is reported as an empty string, not null.
                    mOnEditListener.onEditListener(mEditText.getText().toString(), mType);
                    // Dismiss sits inside the null check, so a dialog without a listener can only
                    // be closed by back or cancel.
                    dismiss();
                }
            }
        });
    }

    @Override
    protected int centerViewId() {
        return R.layout.dialog_edit;
    }

    @Override
    protected void release() {

    }

    @Override
    protected void setPosition() {

    }

    public interface OnEditListener {
        void onEditListener(String result, int type);
    }
}
