/*
 * Shows a messages screen with two tabs, private and system, each backed by its own fragment in a
 * view pager that the tab strip follows.
 */
package com.veldelor.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.veldelor.R;
import com.veldelor.adapter.TabFragmentAdapter;
import com.veldelor.base.BaseActivity;
import com.veldelor.base.CustomViewPager;
import com.veldelor.fragment.PrivateMessageFragment;
import com.veldelor.fragment.SystemMessageFragment;
import com.veldelor.view.TitleView;

import java.util.ArrayList;
import java.util.List;

public class ActivityNotify extends BaseActivity {
    private TabLayout mTab;
    private CustomViewPager mCustomViewPager;
    private TabFragmentAdapter mAdapter;
    /**
     * The fragment and title lists are index-aligned: position 0 is the private tab and 1 the
     * system tab, so both must be filled in the same order.
     */
    private List<Fragment> mFragmentList = new ArrayList<>();
    private List<String> mTitles = new ArrayList<>();
    private TitleView mTitle;

    public static void start(Context context) {
        Intent intent = new Intent(context, ActivityNotify.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_notify;
    }

    @Override
    protected void init() {
        mTitle = findViewById(R.id.title_layout);
        mTab = findViewById(R.id.activity_notify_tab);
        mCustomViewPager = findViewById(R.id.factivity_notify_viewpager);
        mTitle.setTitle("消息");
        PrivateMessageFragment privateMessageFragment = new PrivateMessageFragment();
        SystemMessageFragment systemMessageFragment = new SystemMessageFragment();
        mTitles.add("私信");
        mTitles.add("系统");
        mFragmentList.add(privateMessageFragment);
        mFragmentList.add(systemMessageFragment);
        mAdapter = new TabFragmentAdapter(mFragmentList, mTitles, getSupportFragmentManager(), this);
        mCustomViewPager.setAdapter(mAdapter);
        // setupWithViewPager builds the tabs from the pager's adapter titles, so it must run after
        // setAdapter.
        mTab.setupWithViewPager(mCustomViewPager);
        // Unselected tab text is gray and selected text green; the green indicator spans only the
        // text width and the tabs share the width evenly.
        mTab.setTabTextColors(Color.GRAY, Color.GREEN);
        mTab.setTabIndicatorFullWidth(false);
        mTab.setTabMode(TabLayout.MODE_FIXED);
        mTab.setSelectedTabIndicatorColor(Color.GREEN);
    }
}
