/*
 * Shows the article list of one channel, with ad units mixed in. initViews reads the channel from
 * the "key" argument, builds the RecyclerView over mList, and sets up the pull-to-refresh and
 * scroll listeners. loadData then fills mList from LitePal rows for that channel or, when there
 * are none, from ApiCom.ArticleList. Three network paths share the same shape: the first load
 * appends, pull-to-refresh replaces, and reaching the bottom appends more. Each path saves the
 * articles and their cover images, then calls loadListAd, which inserts two express ads into mList
 * at offsets counted from mCurrentCount, so mList holds both article beans and ad objects.
 */
package com.veldelor.fragment;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.umeng.analytics.MobclickAgent;
import com.veldelor.ApiCom;
import com.veldelor.R;
import com.veldelor.adapter.ArticleAdapter;
import com.veldelor.base.BaseFragment;
import com.veldelor.bean.ArticleListBean;
import com.veldelor.bean.ChannelBean;
import com.veldelor.config.TTAdManagerHolder;
import com.veldelor.utils.Constants;
import com.veldelor.utils.ShowToast;
import com.veldelor.utils.StringDataCallBack;
import com.veldelor.utils.SuperSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.litepal.LitePal;

public class KankanInsideFragment extends BaseFragment {

    private RecyclerView mRecyclerView;
    private ArticleAdapter mAdapter;
    private SuperSwipeRefreshLayout mSwipeRefreshLayout;
    protected ImageView mIvHeaderImg;
    protected TextView mTvHeaderText;

    private ChannelBean.ResultBean mResultBean;//当前频道

    private TTAdNative mTTAdNative;
    /**
     * Shared with ArticleAdapter and changed in place; it mixes ArticleListBean.ResultBean items
     * with TTNativeExpressAd items, and every change is followed by notifyDataSetChanged.
     */
    private List<Object> mList = new ArrayList<>();
    /**
     * Set to 0 by refresh and to the last index before appending by load-more; the first network
     * load leaves its current value.
     */
    private int mCurrentCount = 0;//广告插入位置的起始下标
    /**
     * Gate for load-more: cleared when a bottom request starts and set again on success or error,
     * so scrolling cannot launch overlapping requests.
     */
    private boolean isLoadMore = true;

    public KankanInsideFragment() {
    }

    @Override
    public void loadData(Context context) {
        //友盟统计
        Map<String, String> map = new HashMap<>();
        // The Umeng event uses the channel name as both key and value, plus the user id under "uv"
        // when a user bean is present.
        map.put(mResultBean.getName(), mResultBean.getName());
        if (Constants.mUserInfoBean != null) {
            map.put("uv", "" + Constants.mUserInfoBean.getId());
        }
        MobclickAgent.onEvent(getContext(), "news_list_id", map);
        mDialogProgress.show();
        // Cached articles are matched on the channelName column, which the network paths set
        // before saving; cover images are re-attached by title, because they were saved tagged
        // with their article's title.
        List<ArticleListBean.ResultBean> result = LitePal.where("channelName = ?", "" + mResultBean.getName()).find(ArticleListBean.ResultBean.class);
        if (result != null && result.size() > 0) {
            for (int i = 0; i < result.size(); i++) {
                List<ArticleListBean.ResultBean.CoverImagesBean> coverImages = LitePal.findAll(ArticleListBean.ResultBean.CoverImagesBean.class);
                List<ArticleListBean.ResultBean.CoverImagesBean> coverBean = LitePal.where("title = ?", result.get(i).getTitle()).find(ArticleListBean.ResultBean.CoverImagesBean.class);
                result.get(i).setCoverImages(coverBean);
            }
            mList.addAll(result);
            // The cached path does not call loadListAd, so ads appear only after a network load.
            mAdapter.notifyDataSetChanged();
            mDialogProgress.dismiss();
        } else {
            OkGo.<String>get(ApiCom.ArticleList)
                    .headers("IMEI", Constants.MD5(Constants.IMEI))
                    .headers("ANDROIDID", Constants.MD5(Constants.ANDROIDID))
                    .headers("Authorization", Constants.AuthorizationValue)
                    .params("channelName", mResultBean.getName())
                    .execute(new StringDataCallBack<ArticleListBean>(ArticleListBean.class) {
                        @Override
                        public void onSuccess(String msg, String body, ArticleListBean bean) {
                            super.onSuccess(msg, body, bean);
                            // The body is parsed again with Gson; a null result list ends the load
                            // with a toast and leaves mList unchanged.
                            ArticleListBean articleListBean = new Gson().fromJson(body, ArticleListBean.class);
                            if (articleListBean.getResult() == null) {
                                mDialogProgress.dismiss();
                                ShowToast.showShortToast("暂无数据，请稍后再试");
                                return;
                            }
                            mList.addAll(articleListBean.getResult());
                            //保存文章和封面图到数据库
                            for (int i = 0; i < articleListBean.getResult().size(); i++) {
                                ArticleListBean.ResultBean resultBean = articleListBean.getResult().get(i);
                                resultBean.setChannelName(mResultBean.getName());
                                // Each cover image is tagged with its article title before saving;
                                // that title is the only link the cached path uses to find it
                                // again.
                                for (int j = 0; j < resultBean.getCoverImages().size(); j++) {
                                    ArticleListBean.ResultBean.CoverImagesBean coverImagesBean = resultBean.getCoverImages().get(j);
                                    coverImagesBean.setTitle(resultBean.getTitle());
                                    coverImagesBean.save();
                                }
                                resultBean.save();
                            }
                            mAdapter.notifyDataSetChanged();
                            // Ads are requested after the list is notified, so they are inserted
                            // among the articles just shown, using whatever mCurrentCount
                            // currently holds.
                            loadListAd();
                            mDialogProgress.dismiss();
                        }

                        @Override
                        public void onError(com.lzy.okgo.model.Response<String> response) {
                            super.onError(response);
                            mDialogProgress.dismiss();

                        }
                    });
        }
    }

    @Override
    protected void initViews(View view) {
        //初始化广告
        mTTAdNative = TTAdManagerHolder.get().createAdNative(getActivity());
        TTAdManagerHolder.get().requestPermissionIfNecessary(getActivity());
        // Must match the key KankanFragment stores the channel under; every query and request in
        // this class depends on mResultBean being set here before loadData runs.
        mResultBean = (ChannelBean.ResultBean) getArguments().get("key");//拿到当前的频道

        mSwipeRefreshLayout = view.findViewById(R.id.fragment_kankan_swipe);
        mRecyclerView = view.findViewById(R.id.fragment_kankan_list);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new ArticleAdapter(getContext(), mList);
        mRecyclerView.setAdapter(mAdapter);

        // createHeaderView also assigns mTvHeaderText, which the pull listener below writes to, so
        // it has to run before any pull.
        mSwipeRefreshLayout.setHeaderView(createHeaderView());
        mSwipeRefreshLayout.setHeaderViewBackgroundColor(getResources().getColor(R.color.gray_8f));
        mSwipeRefreshLayout.setTargetScrollWithLayout(true);
        mSwipeRefreshLayout.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                mTvHeaderText.setText("正在刷新");
                refresh();
            }

            @Override
            public void onPullEnable(boolean enable) {
                // enable reports whether the pull has gone far enough for a release to refresh;
                // the label switches between the two prompts to match.
                if (enable) {
                    mTvHeaderText.setText("松开刷新");
                } else {
                    mTvHeaderText.setText("下拉刷新");
                }
            }

            @Override
            public void onPullDistance(int distance) {
            }
        });
        mRecyclerView.addOnScrollListener(mOnScrollListener);
    }

    protected RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            int mScrollY = recyclerView.computeVerticalScrollOffset();
            int extent = recyclerView.computeVerticalScrollExtent();
            int range = recyclerView.computeVerticalScrollRange();
            // Bottom test, e.g. range 2000, extent 800, offset 1180: 1180 + 800 + 20 = 2000 >=
            // 2000 triggers, so loading starts within 20 px of the end; dy > 0 limits it to
            // downward scrolls.
            if (isLoadMore && dy > 0 && (mScrollY + extent + 20) >= range) {
                isLoadMore = false;
                // The request runs 100 ms later through a Handler on the UI thread's looper, since
                // onScrolled is called on that thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        OkGo.<String>get(ApiCom.ArticleList)
                                .headers("IMEI", Constants.MD5(Constants.IMEI))
                                .headers("ANDROIDID", Constants.MD5(Constants.ANDROIDID))
                                .headers("Authorization", Constants.AuthorizationValue)
                                .params("channelName", mResultBean.getName())
                                .execute(new StringDataCallBack<ArticleListBean>(ArticleListBean.class) {
                                    @Override
                                    public void onSuccess(String msg, String body, ArticleListBean bean) {
                                        super.onSuccess(msg, body, bean);
                                        ArticleListBean articleListBean = new Gson().fromJson(body, ArticleListBean.class);
                                        if (articleListBean.getResult() == null) {
                                            ShowToast.showShortToast("暂无数据，请稍后再试");
                                            return;
                                        }
                                        if (articleListBean.getResult() == null || articleListBean.getResult().size() <= 0) {
                                            ShowToast.showLongToast("没有更多数据");
                                        } else {
                                            // Records the last index before appending, e.g. 20
                                            // items give 19; after 10 new items (size 30)
                                            // loadListAd places ads at min(21, 30) = 21 and then
                                            // min(28, 31) = 28.
                                            mCurrentCount = mList.size() - 1;
                                            mList.addAll(articleListBean.getResult());
                                            //保存文章和封面图到数据库
                                            for (int i = 0; i < articleListBean.getResult().size(); i++) {
                                                ArticleListBean.ResultBean resultBean = articleListBean.getResult().get(i);
                                                resultBean.setChannelName(mResultBean.getName());
                                                // An article already stored for this channel and id
                                                // is still shown, since mList was filled before this
                                                // loop, but neither it nor its cover images are
                                                // saved again.
                                                if (!LitePal.where("channelName = ? and id = ?", mResultBean.getName(), "" + resultBean.getId()).find(ArticleListBean.ResultBean.class).isEmpty()) {
                                                    continue;//已保存过
                                                }
                                                for (int j = 0; j < resultBean.getCoverImages().size(); j++) {
                                                    ArticleListBean.ResultBean.CoverImagesBean coverImagesBean = resultBean.getCoverImages().get(j);
                                                    coverImagesBean.setTitle(resultBean.getTitle());
                                                    coverImagesBean.save();
                                                }
                                                resultBean.save();
                                            }
                                            mAdapter.notifyDataSetChanged();
                                            loadListAd();
                                        }
                                        // Re-enabled after both the empty and the non-empty
                                        // outcome, so the next bottom scroll can load.
                                        isLoadMore = true;
                                    }

                                    @Override
                                    public void onError(Response<String> response) {
                                        super.onError(response);
                                        isLoadMore = true;
                                    }
                                });

                    }
                }, 100);
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

        }
    };

    private View createHeaderView() {
        // Inflated with a null root, so layout params from the XML root are not applied at this
        // point.
        View view = LayoutInflater.from(mSwipeRefreshLayout.getContext()).inflate(R.layout.refresh_header_view, null);
        mIvHeaderImg = view.findViewById(R.id.refresh_header_img);
        mTvHeaderText = view.findViewById(R.id.refresh_header_text);

        // IMMEDIATE priority lets Glide load the spinner image ahead of other queued requests.
        Glide.with(getContext()).load(R.drawable.loading_icon).priority(Priority.IMMEDIATE).into(mIvHeaderImg);

        return view;
    }

    /**
     * 刷新数据
     */
    private void refresh() {
        //先显示
        if (mSwipeRefreshLayout != null) {
            // Shows the spinner; each outcome below (null result, success, error) turns it off
            // again.
            mSwipeRefreshLayout.setRefreshing(true);
        }
        OkGo.<String>get(ApiCom.ArticleList)
                .headers("IMEI", Constants.MD5(Constants.IMEI))
                .headers("ANDROIDID", Constants.MD5(Constants.ANDROIDID))
                .headers("Authorization", Constants.AuthorizationValue)
                .params("channelName", mResultBean.getName())
                .execute(new StringDataCallBack<ArticleListBean>(ArticleListBean.class) {
                    @Override
                    public void onSuccess(String msg, String body, ArticleListBean bean) {
                        super.onSuccess(msg, body, bean);
                        Log.e("asdfdf",body);
                        // mList is cleared before parsing, so the old items are replaced rather
                        // than appended to.
                        mList.clear();
                        ArticleListBean articleListBean = new Gson().fromJson(body, ArticleListBean.class);
                        if (articleListBean.getResult() == null) {
                            if (mSwipeRefreshLayout != null) {
                                mSwipeRefreshLayout.setRefreshing(false);
                            }
                            ShowToast.showShortToast("暂无数据，请稍后再试");
                            return;
                        }
                        mList.addAll(articleListBean.getResult());
                        //保存文章和封面图到数据库
                        for (int i = 0; i < articleListBean.getResult().size(); i++) {
                            ArticleListBean.ResultBean resultBean = articleListBean.getResult().get(i);
                            resultBean.setChannelName(mResultBean.getName());
                            // Same skip as load-more: an already stored article is shown but not
                            // saved twice.
                            if (!LitePal.where("channelName = ? and id = ?", mResultBean.getName(), "" + resultBean.getId()).find(ArticleListBean.ResultBean.class).isEmpty()) {
                                continue;//已保存过
                            }
                            for (int j = 0; j < resultBean.getCoverImages().size(); j++) {
                                ArticleListBean.ResultBean.CoverImagesBean coverImagesBean = resultBean.getCoverImages().get(j);
                                coverImagesBean.setTitle(resultBean.getTitle());
                                coverImagesBean.save();
                            }
                            resultBean.save();
                        }
                        // Resetting to 0 puts the ads near the top, e.g. with 10 articles the
                        // first ad goes to min(2, 10) = 2 and the second to min(9, 11) = 9,
                        // counted after the first insert.
                        mCurrentCount = 0;
                        mAdapter.notifyDataSetChanged();
                        loadListAd();
                        if (mSwipeRefreshLayout != null) {
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        if (mSwipeRefreshLayout != null) {
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                    }
                });
    }

    /**
     * 请求广告
     */
    private void loadListAd() {
        // Asks for two ads, passing Constants.WIDTH by 110 as the accepted express view size.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_AD_CODE_ID")
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(Constants.WIDTH, 110)//宽高
                .setAdCount(2)
                .build();
        mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int i, String s) {

            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                if (list == null || list.isEmpty()) {
                    return;
                }
                // Ads are inserted only when exactly two arrive; a single ad is dropped but the
                // adapter is still notified. Math.min clamps each index to the current size, where
                // add appends at the end, so a short list never gets an out-of-range index.
                if (list.size() == 2) {
                    mList.add(Math.min(mCurrentCount + 2, mList.size()), list.get(0));
                    mList.add(Math.min(mCurrentCount + 9, mList.size()), list.get(1));
                }
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_kankan_inside;
    }
}
