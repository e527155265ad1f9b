/*
 * A text button for requesting a verification code. A click only informs the listener. The caller
 * then calls startCount, which disables the button for a 60-second countdown with the text updated
 * every second, and restores it afterwards. When the view leaves the window after a countdown was
 * started, the timer is cancelled and the listener is told.
 */
package com.veldelor.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 获取验证码按钮，发送成功后60秒倒计时
 */
public class CountWidght extends AppCompatTextView {
    private static final String TEXT = "获取验证码";
    private OnCountClickListener mOnCountClickListener;
    private CountDownTimer mTimer;

    public CountWidght(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText(TEXT);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnCountClickListener != null) {
                    mOnCountClickListener.OnCountClickListener();
                }
            }
        });
    }

    public void setOnCountClickListener(OnCountClickListener listener) {
        mOnCountClickListener = listener;
    }

    public void startCount() {
        // The view is disabled during the countdown, so clicks do not reach the listener.
        setEnabled(false);
        mTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The remaining time is rounded up to whole seconds, so 59,990 ms shows 60 and 500
                // ms shows 1.
                setText((millisUntilFinished + 999) / 1000 + "秒后重新获取");
            }

            @Override
            public void onFinish() {
                setText(TEXT);
                setEnabled(true);
            }
        }.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The cancel callback fires only if startCount has run at least once. It also fires if
        // that countdown had already finished.
        if (mTimer != null) {
            mTimer.cancel();
            if (mOnCountClickListener != null) {
                mOnCountClickListener.onCountCancelListener();
            }
        }
    }

    public interface OnCountClickListener {
        void OnCountClickListener();

        void onCountCancelListener();
    }
}
