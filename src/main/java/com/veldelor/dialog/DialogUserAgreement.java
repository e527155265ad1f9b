/*
 * Agreement dialog with two buttons that both go through one handler, which reports the user's
 * choice.
 */
package com.veldelor.dialog;

import android.content.Context;
import android.view.View;

import com.veldelor.R;
import com.veldelor.base.BaseDialog;

/**
 * 用户协议与隐私政策，同意/不同意回调给监听（可为空）
 */
public class DialogUserAgreement extends BaseDialog {
    private OnProtocolListener mOnProtocolListener;

    public DialogUserAgreement(Context context, OnProtocolListener listener) {
        super(context);
        mOnProtocolListener = listener;
    }

    @Override
    protected void initView() {
        findViewById(R.id.dialog_agreement_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onChoose(true);
            }
        });
        findViewById(R.id.dialog_agreement_disagree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onChoose(false);
            }
        });
    }

    /**
     * The listener is called before dismiss, so it runs while the dialog is still up; a null
     * listener just closes the dialog. Cancels by Back or an outside touch don't pass through
     * here, so they are never reported as a choice.
     */
    private void onChoose(boolean isAgree) {
        if (mOnProtocolListener != null) {
            mOnProtocolListener.onProtocolListener(isAgree);
        }
        dismiss();
    }

    @Override
    protected int centerViewId() {
        return R.layout.dialog_user_agreement;
    }

    @Override
    protected void release() {
    }

    @Override
    protected void setPosition() {
    }

    public interface OnProtocolListener {
        void onProtocolListener(boolean isAgree);
    }
}
