/*
 * Gender picker pinned to the bottom of the screen with two options. Tapping one reports the fixed
 * string "男" or "女" to the listener when it is set, and dismisses the dialog in either case. The
 * bottom placement is applied in initView instead of setPosition; setPosition runs after initView
 * and is left empty, so the placement set here stands.
 */
package com.veldelor.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.veldelor.R;
import com.veldelor.base.BaseDialog;

public class DialogGender extends BaseDialog {
    private OnGenderListener mOnGenderListener;
    private TextView mTvNan, mTvNv;

    public DialogGender(@NonNull Context context, OnGenderListener mOnGenderListener) {
        super(context);
        this.mOnGenderListener = mOnGenderListener;
    }

    @Override
    protected void initView() {
        // setContentView has already run in onCreate, so changing the window attributes here is
        // applied to the inflated layout.
        setToBottom();
        mTvNan = findViewById(R.id.dialog_gender_nan);
        mTvNv = findViewById(R.id.dialog_gender_nv);
        mTvNan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnGenderListener != null){
                    // The listener receives the displayed gender string itself, not a code.
                    mOnGenderListener.onGenderListener("男");
                }
                dismiss();
            }
        });

        mTvNv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnGenderListener != null){
                    mOnGenderListener.onGenderListener("女");
                }
                dismiss();

            }
        });
    }

    @Override
    protected int centerViewId() {
        return R.layout.dialog_gender;
    }

    @Override
    protected void release() {

    }

    @Override
    protected void setPosition() {

    }

    public interface OnGenderListener {
        void onGenderListener(String gender);
    }
}
