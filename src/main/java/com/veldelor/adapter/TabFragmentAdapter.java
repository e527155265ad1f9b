/*
 * Pager adapter that pairs each fragment with the title string at the same index. It reuses
 * MainAdapter for the pages and supplies the titles for a tab strip.
 */
package com.veldelor.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.veldelor.main.MainAdapter;

import java.util.List;

/**
 * 带标题的fragment页，标题给TabLayout
 */
public class TabFragmentAdapter extends MainAdapter {
    private List<String> mTitles;

    public TabFragmentAdapter(List<Fragment> list, List<String> titles, FragmentManager fm, Context context) {
        super(fm, list);
        mTitles = titles;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles must be at least as long as the fragment list, because a missing index throws.
        return mTitles.get(position);
    }
}
