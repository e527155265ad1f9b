/*
 * A FrameLayout that adds pull-to-refresh to its first child. It takes over a downward drag once
 * the child can no longer scroll up. It slides a header of fixed height down and also moves the
 * child, unless told not to. Releasing past the header height switches to refreshing and calls
 * onRefresh. The caller later calls setRefreshing(false) to hide the header. setHeaderView must be
 * called before any touch or setRefreshing, because moveTo uses the header.
 */
package com.veldelor.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * 下拉刷新：内容(第一个子View)滑到顶后继续下拉，头部View跟着露出，拉过头部高度松手即刷新
 */
public class SuperSwipeRefreshLayout extends FrameLayout {
    private final int mTouchSlop;
    private final int mHeaderHeight;
    private View mTarget;
    private View mHeaderView;
    private OnPullRefreshListener mListener;
    private boolean mTargetScrollWithLayout = true;
    private boolean mPullEnable;
    private boolean mRefreshing;
    private float mDownY;

    public SuperSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The header is 60dp tall, for example 180px at density 3. This is also the pull distance
        // that arms a refresh.
        mHeaderHeight = (int) (60 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The first child declared in XML is the scrolling content. The header is added after it,
        // so it is drawn on top.
        mTarget = getChildAt(0);
    }

    public void setHeaderView(View view) {
        mHeaderView = view;
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight));
        // Starts with the header translated up by its own height, so it sits above the layout's
        // top edge.
        moveTo(0);
    }

    public void setHeaderViewBackgroundColor(int color) {
        mHeaderView.setBackgroundColor(color);
    }

    public void setTargetScrollWithLayout(boolean targetScrollWithLayout) {
        mTargetScrollWithLayout = targetScrollWithLayout;
    }

    public void setOnPullRefreshListener(OnPullRefreshListener listener) {
        mListener = listener;
    }

    public void setRefreshing(boolean refreshing) {
        mRefreshing = refreshing;
        moveTo(refreshing ? mHeaderHeight : 0);
    }

    private void moveTo(int distance) {
        // The header bottom follows the pull distance. At distance 0 the header is at -60dp and
        // hidden, and at distance 60dp it is fully shown.
        mHeaderView.setTranslationY(distance - mHeaderHeight);
        // When the flag is off, only the header moves and the content stays in place.
        mTarget.setTranslationY(mTargetScrollWithLayout ? distance : 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
        }
        // Takes over the gesture only on a move at least one touch slop downward from the press,
        // while not refreshing, with a listener set, and when the content is already at its top.
        // Upward drags and scrollable content pass through to the child.
        return ev.getAction() == MotionEvent.ACTION_MOVE && !mRefreshing && mListener != null
                && ev.getY() - mDownY > mTouchSlop && !mTarget.canScrollVertically(-1);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The finger travel is halved to give resistance: dragging 300px moves the header 150px.
        // Upward travel is clamped to 0.
        int distance = (int) Math.max(0, (ev.getY() - mDownY) / 2);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                moveTo(distance);
                mListener.onPullDistance(distance);
                // onPullEnable fires only when crossing the header height in either direction, not
                // on every move.
                if (mPullEnable != distance >= mHeaderHeight) {
                    mPullEnable = distance >= mHeaderHeight;
                    mListener.onPullEnable(mPullEnable);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // On release, a pull past the threshold stays open at header height and triggers
                // onRefresh. A shorter pull springs back to 0 with no callback. The flag is reset
                // so the next gesture starts disarmed.
                setRefreshing(mPullEnable);
                if (mPullEnable) {
                    mPullEnable = false;
                    mListener.onRefresh();
                }
                return true;
            default:
                return true;
        }
    }

    public interface OnPullRefreshListener {
        void onRefresh();

        void onPullDistance(int distance);

        void onPullEnable(boolean enable);
    }
}
