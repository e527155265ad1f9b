/*
 * Pager adapter over a fixed, prebuilt fragment list, whose order sets the page order.
 */
package com.veldelor.main;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 首页四个tab。用单参数构造（BEHAVIOR_SET_USER_VISIBLE_HINT），BaseFragment靠setUserVisibleHint懒加载
 */
public class MainAdapter extends FragmentPagerAdapter {
    private List<Fragment> mList;

    public MainAdapter(FragmentManager fm, List<Fragment> list) {
        super(fm);
        mList = list;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the prebuilt instance; the pager calls this only when no fragment exists yet for
        // that position.
        return mList.get(position);
    }

    @Override
    public int getCount() {
        return mList.size();
    }
}
