/*
 * Builds the channel tabs of a tab strip backed by a view pager. initViews binds a
 * TabFragmentAdapter to mFragmentList and mTitles, and loadData fills those same lists in place
 * and then notifies the adapter. Channels come from the LitePal table of ChannelBean.ResultBean
 * when it has rows. Otherwise they are fetched from ApiCom.GetChannels, parsed with Gson, and
 * saved so that later loads take the cached path. Every channel becomes one KankanInsideFragment
 * that receives the channel as its "key" parcelable argument.
 */
package com.veldelor.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.veldelor.ApiCom;
import com.veldelor.R;
import com.veldelor.adapter.TabFragmentAdapter;
import com.veldelor.base.BaseFragment;
import com.veldelor.base.CustomViewPager;
import com.veldelor.bean.ChannelBean;
import com.veldelor.utils.Constants;
import com.veldelor.utils.StringDataCallBack;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

/**
 * 看看fragment
 */
public class KankanFragment extends BaseFragment {

    private TabLayout mTableLayout;
    private CustomViewPager mCustomViewPager;

    private ChannelBean mChannelBean;

    /**
     * Shared by reference with mAdapter; index i here and in mTitles describe the same tab, so
     * both lists must grow and shrink together.
     */
    private List<Fragment> mFragmentList = new ArrayList<>();
    private TabFragmentAdapter mAdapter;
    private List<String> mTitles = new ArrayList<>();

    public KankanFragment() {

    }

    @Override
    protected void initViews(View view) {
        mTableLayout = view.findViewById(R.id.fragment_kankan_tab);
        mCustomViewPager = view.findViewById(R.id.fragment_kankan_viewpager);

        // The adapter is built over the still-empty lists, so loadData must run after initViews or
        // mAdapter is null when notified.
        mAdapter = new TabFragmentAdapter(mFragmentList, mTitles, getChildFragmentManager(), getActivity());
        mCustomViewPager.setAdapter(mAdapter);
        mTableLayout.setupWithViewPager(mCustomViewPager);

        // Gray text for unselected tabs, green for the selected tab and its indicator; MODE_FIXED
        // spreads every tab across the width without scrolling.
        mTableLayout.setTabTextColors(Color.GRAY, Color.GREEN);
        mTableLayout.setTabIndicatorFullWidth(false);
        mTableLayout.setTabMode(TabLayout.MODE_FIXED);
        mTableLayout.setSelectedTabIndicatorColor(Color.GREEN);

    }

    @Override
    public void loadData(Context context) {
        //从数据库拿取频道数据，没有则从网络获取并保存
        List<ChannelBean.ResultBean> results = LitePal.findAll(ChannelBean.ResultBean.class);
        // Cached path, e.g. three saved channels yield three tabs titled by getDisplayName;
        // nothing is written back to the database here.
        if (results != null && results.size() > 0) {

            for (int i = 0 ;i < results.size(); i++) {
                ChannelBean.ResultBean bean = results.get(i);
                KankanInsideFragment fragment = new KankanInsideFragment();
                Bundle bundle = new Bundle();
                bundle.putParcelable("key", bean);
                fragment.setArguments(bundle);
                mTitles.add(results.get(i).getDisplayName());
                mFragmentList.add(fragment);
            }
            mAdapter.notifyDataSetChanged();
        } else {
            // Network path sends Constants.MD5 of IMEI and ANDROIDID plus the authorization value
            // as headers.
            OkGo.<String>get(ApiCom.GetChannels)
                    .headers("IMEI", Constants.MD5(Constants.IMEI))
                    .headers("ANDROIDID", Constants.MD5(Constants.ANDROIDID))
                    .headers("Authorization", Constants.AuthorizationValue)
                    .execute(new StringDataCallBack<String>(String.class) {
                        @Override
                        public void onSuccess(String msg, String body, String data) {
                            super.onSuccess(msg, body, data);
                            // Both lists are cleared before refilling, so a repeated response
                            // replaces the tabs instead of appending duplicates.
                            mTitles.clear();
                            mFragmentList.clear();
                            mChannelBean = new Gson().fromJson(body, ChannelBean.class);
                            for (int i = 0 ;i < mChannelBean.getResult().size(); i++) {
                                ChannelBean.ResultBean bean = mChannelBean.getResult().get(i);
                                KankanInsideFragment fragment = new KankanInsideFragment();
                                Bundle bundle = new Bundle();
                                bundle.putParcelable("key", bean);
                                fragment.setArguments(bundle);
                                mTitles.add(bean.getDisplayName());
                                mFragmentList.add(fragment);
                                // Saving each channel fills the table read at the top of loadData,
                                // so the next call skips the request.
                                bean.save();
                            }
                            mAdapter.notifyDataSetChanged();
                        }
                    });
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_kankan;
    }

}
