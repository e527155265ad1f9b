/*
 * A title bar inflated from view_title with a back button, a title and an optional right-hand
 * text. Clicks go to ITitleListener when one is set. Without a listener, back finishes the hosting
 * Activity and the right text does nothing.
 */
package com.veldelor.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldelor.R;
import com.veldelor.interfece.ITitleListener;

/**
 * 标题栏：返回、标题、右侧文字。没有设置监听时返回键关闭所在的Activity
 */
public class TitleView extends LinearLayout {
    private TextView mTvTitle;
    private TextView mTvRight;
    private ITitleListener mITitleListener;

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout is inflated and attached directly into this LinearLayout, so the ids below
        // are found among its children.
        LayoutInflater.from(context).inflate(R.layout.view_title, this, true);
        mTvTitle = findViewById(R.id.title_text);
        mTvRight = findViewById(R.id.title_right);
        findViewById(R.id.title_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A listener replaces the default back behaviour completely, so the Activity is
                // not finished unless the listener does it.
                if (mITitleListener != null) {
                    mITitleListener.onBack();
                } else if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        });
        mTvRight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mITitleListener != null) {
                    mITitleListener.onRight();
                }
            }
        });
    }

    public void setTitle(String title) {
        mTvTitle.setText(title);
    }

    public void setRight(String right) {
        mTvRight.setText(right);
        // Setting a right-hand text also makes it visible.
        mTvRight.setVisibility(VISIBLE);
    }

    public void setITitleListener(ITitleListener listener) {
        mITitleListener = listener;
    }
}
