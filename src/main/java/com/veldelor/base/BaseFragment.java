/*
 * Defers a fragment's data loading until its view has been inflated and it has been shown, then
 * calls loadData once. onCreateView and lazyLoadData each set one flag, and whichever of the two
 * runs second makes the call. For example, in a ViewPager, setUserVisibleHint(true) may arrive
 * first and only mark the fragment shown, and the later onCreateView then loads. The root view is
 * cached, so a later onCreateView returns the same view without inflating or initialising it
 * again.
 */
package com.veldelor.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.veldelor.dialog.DialogProgress;

public abstract class BaseFragment extends Fragment {
    private boolean mHasShowed = false;//判断是否显示了
    private boolean mHasCreateView = false;// 判断是否加载了布局
    private View mRootView;
    protected DialogProgress mDialogProgress;


    /**
     * onCreateView时 当viewpager+fragment的时候调用，刚并未显示
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 因为调用懒加载 所以必不可少
        if (mRootView == null) {
            mDialogProgress = new DialogProgress(getContext());//加载层
            mRootView = inflater.inflate(getLayoutRes(), container, false);
            initViews(mRootView);
            // On the first inflation this flag is always still false, so the view is marked
            // created exactly once.
            if (!mHasCreateView) {
                mHasCreateView = true;
                //如果加载完成 就加载数据啊
                if (mHasCreateView && mHasShowed) {
                    loadData(getContext());
                }
            }
        }
        return mRootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {//这个方法控制着某个界面是否显示
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Only a change to visible triggers loading; hiding the fragment leaves both flags as
            // they are.
            lazyLoadData(getContext());
        }
    }

    public void lazyLoadData(Context context) {//懒加载数据
        // Repeated visible hints do nothing after the first, so data is loaded once per shown
        // state.
        if (!mHasShowed) {
            mHasShowed = true;
            //如果加载完成 就加载数据啊
            if (mHasCreateView && mHasShowed) {
                loadData(context);
            }
        }
    }

    protected abstract int getLayoutRes();//返回一个布局 id 这里面不做其他操作

    protected abstract void initViews(View parent);//初始化控件 这里做各种初始化操作包括控件 线程 操作都可以

    public abstract void loadData(Context context);//加载数据 viewpager可以重写这个方法去处理切换时候的逻辑

    public boolean isHasShowed() {
        return mHasShowed;
    }

    public boolean isHasCreateView() {
        return mHasCreateView;
    }

    /**
     * Setting this back to false makes the next setUserVisibleHint(true) call loadData again,
     * since the created flag stays true.
     */
    public void setHasShowed(boolean mHasShowed) {
        this.mHasShowed = mHasShowed;
    }
}
