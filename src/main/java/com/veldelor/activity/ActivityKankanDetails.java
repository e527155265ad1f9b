/*
 * Shows one article, passed in the intent as an ArticleListBean.ResultBean, in a WebView, and
 * fills a RecyclerView below it with recommended articles and feed ads. The first finished page
 * load sends a GET to ApiCom.ArticleGetRecom, and its success callback replaces the list and then
 * calls loadListAd to insert ads into the same list. A read counts when the scroll view scrolls at
 * least 20 seconds after init with at least one recorded drag. The daily count is kept in SPUtil
 * under a key built from today's step date and is broadcast over EventBus as a "再阅读" string. When
 * the count reaches REWARD_COUNT, the reward endpoint is called and the count is reset.
 */
package com.veldelor.activity;

import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.umeng.analytics.MobclickAgent;
import com.veldelor.MainActivity;
import com.veldelor.ApiCom;
import com.veldelor.R;
import com.veldelor.adapter.ArticleAdapter;
import com.veldelor.base.BaseActivity;
import com.veldelor.bean.ArticleListBean;
import com.veldelor.config.TTAdManagerHolder;
import com.veldelor.dialog.DialogGold;
import com.veldelor.http.OkgoCommon;
import com.veldelor.interfece.ITitleListener;
import com.veldelor.utils.Constants;
import com.veldelor.utils.SPUtil;
import com.veldelor.utils.ShowToast;
import com.veldelor.utils.StringDataCallBack;
import com.veldelor.utils.step.StepSPHelper;
import com.veldelor.view.TitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 单篇文章
 */
public class ActivityKankanDetails extends BaseActivity implements ITitleListener {

    private NestedScrollView mNestedScrollView;
    private RecyclerView mRecyclerView;
    private WebView mWebView;
    private ArticleListBean.ResultBean mResultBean;
    private TitleView mTitleView;
    private ArticleAdapter mAdapter;
    /**
     * Shared by the adapter and loadListAd, so it holds both ArticleListBean.ResultBean items and
     * TTNativeExpressAd objects.
     */
    private List<Object> mList = new ArrayList<Object>();
    private TTAdNative mTTAdNative;
    /**
     * Guards onPageFinished so the recommendation request goes out once per page load; onPause
     * clears it, so the next finished load after returning fetches again.
     */
    private boolean isOnPageFinished = false;
    /**
     * Overwritten with the current time in init; the scroll check measures reading time from this
     * value.
     */
    private long recordTime = 1000000000;//记录初始开始时间
    /**
     * Counts ACTION_MOVE events on either scrolling view; a read needs at least one, and onPause
     * sets it back to zero.
     */
    private int mOnTouchCount = 0;
    /**
     * Set false after the first counted read and never set back, so each instance of this screen
     * records at most one read.
     */
    private boolean isStartCount = true;//是否可以进行计时
    private CardView mCardView;
    private TextView mTvRemind;
    /**
     * Reads per day that earn the reward; it is also the denominator in the "n/3" reminder text.
     */
    private final int REWARD_COUNT = 3;//在阅读够几篇完成任务给奖励

    /**
     * 启动ActivityKankanDetails
     *
     * @param context
     */
    public static void startToActivityKankanDetails(Context context, ArticleListBean.ResultBean resultBean) {
        // The bean travels as a Parcelable extra under "bean", which init reads back with
        // getParcelableExtra.
        Intent intent = new Intent(context, ActivityKankanDetails.class);
        intent.putExtra("bean", resultBean);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_kankan_details;
    }

    @Override
    protected void init() {
        //友盟日志
        Map<String, String> map = new HashMap<>();
        // Analytics event parameters; "uv" is added only when user info has been loaded.
        map.put("cv", "1");
        map.put("pv", "1");
        if (Constants.mUserInfoBean != null) {
            map.put("uv", Constants.mUserInfoBean.getId() + "");
        }
        MobclickAgent.onEvent(this, "news_details_id", map);
        //加载广告
        mDialogProgress.show();
        // The ad loader is created here because loadListAd needs it once recommendations arrive;
        // the progress dialog shown just above is dismissed only by the recommendation request's
        // callbacks.
        mTTAdNative = TTAdManagerHolder.get().createAdNative(this);
        TTAdManagerHolder.get().requestPermissionIfNecessary(this);
        //获取传入的值
        mResultBean = getIntent().getParcelableExtra("bean");
        mNestedScrollView = findViewById(R.id.activity_kankan_details_scroll);
        mTvRemind = findViewById(R.id.activity_kankan_details_remind);
        mTitleView = findViewById(R.id.title_layout);
        mCardView = findViewById(R.id.activity_kankan_details_remind_layout);
        mRecyclerView = findViewById(R.id.activity_kankan_details_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mTitleView.setITitleListener(this);
        mTitleView.setRight("首页");
        mAdapter = new ArticleAdapter(this, mList);
        mRecyclerView.setAdapter(mAdapter);
        mWebView = findViewById(R.id.activity_kankan_details_web);

        // Starts the 20-second reading clock before the scroll listener that reads it is attached.
        recordTime = System.currentTimeMillis();
        // Defaults to 0 when nothing is stored for today's key. For example, a stored 1 shows
        // "1/3" on the card, and a stored 3 or more hides the card.
        int readCount = SPUtil.getInstance().getInt(StepSPHelper.getStepToday(ActivityKankanDetails.this) + "read_reward", 0);
        // This activity registers with EventBus only at the end of init, so this post reaches
        // other subscribers but not readRecordCount here.
        EventBus.getDefault().post("再阅读" + readCount);
        if (readCount >= REWARD_COUNT) {
            mCardView.setVisibility(View.GONE);
        } else {
            mTvRemind.setText(readCount + "/" + REWARD_COUNT + "\n奖 " + " 励");
        }
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (mTitleView != null) {
                    mTitleView.setTitle(title);
                }
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (isOnPageFinished) {
                    return;
                }
                isOnPageFinished = true;
                // Sends hashed device identifiers plus the current article's channel, id and
                // title, so the recommendations are tied to this article.
                OkGo.<String>get(ApiCom.ArticleGetRecom)
                        .headers("IMEI", Constants.MD5(Constants.IMEI))
                        .headers("ANDROIDID", Constants.MD5(Constants.ANDROIDID))
                        .headers("Authorization", Constants.AuthorizationValue)
                        .params("channelName", mResultBean.getChannelName())
                        .params("id", mResultBean.getId())
                        .params("title", mResultBean.getTitle())
                        .execute(new StringDataCallBack<ArticleListBean>(ArticleListBean.class) {

                            @Override
                            public void onSuccess(String msg, String body, ArticleListBean data) {
                                super.onSuccess(msg, body, data);
                                mDialogProgress.dismiss();
                                ArticleListBean articleListBean = new Gson().fromJson(body, ArticleListBean.class);
                                // Clearing first means a refetch after onPause replaces the rows
                                // instead of appending duplicates.
                                mList.clear();
                                mList.addAll(articleListBean.getResult());
                                mAdapter.notifyDataSetChanged();
                                // Runs after the articles are in place, because the ad positions
                                // depend on the list size.
                                loadListAd();
                            }

                            @Override
                            public void onError(Response<String> response) {
                                super.onError(response);
                                mDialogProgress.dismiss();
                            }
                        });
            }
        });

        WebSettings settings = mWebView.getSettings();
        //是否可访问文件
        settings.setAllowFileAccess(false);
        /**
         *  LayoutAlgorithm:枚举值之一，指定有关布局期间的可能算法。
         *  NORMAL:无修改页面（默认）。
         *  NARROW_COLUMNS:尝试使所有列的宽度不超过屏幕宽度。
         *  SINGLE_COLUMN:将所有内容转换为单列，这可能会在宽屏页面上使用。
         */
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // false是禁止加载多窗口
        settings.setSupportMultipleWindows(false);
        //是否启用地理定位
        settings.setGeolocationEnabled(true);
        //设置 缓存最大容量
        settings.setAppCacheMaxSize(Long.MAX_VALUE);
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        // JavaScript, DOM storage and zoom are enabled for article pages, while file access stays
        // off.
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setAllowFileAccess(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);
        // Loading starts only after both clients are set, so the first onPageFinished reaches the
        // guard above.
        mWebView.loadUrl(mResultBean.getStaticUrl());

        //记录总共滑动几次
        mNestedScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                    mOnTouchCount++;
                }
                // Returning false leaves the event to the view, so scrolling keeps working while
                // drags are counted.
                return false;
            }
        });
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                    mOnTouchCount++;
                }
                return false;
            }
        });
        //滑动时判断阅读时长和滑动次数是否满足，满足则记一篇阅读
        mNestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView nestedScrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Example: a scroll 25000 ms after init with mOnTouchCount at 2 passes; a scroll
                // at 15000 ms does nothing, and later scrolls keep retrying until one passes.
                long between = System.currentTimeMillis() - recordTime;
                if (isStartCount && between >= 20000 && mOnTouchCount >= 1) {
                    isStartCount = false;
                    // Reread from storage before incrementing, so reads from other article screens
                    // on the same day add up; for example, a stored 2 becomes 3.
                    int readCount = SPUtil.getInstance().getInt(StepSPHelper.getStepToday(ActivityKankanDetails.this) + "read_reward", 0) + 1;
                    // This activity is registered by now, so readRecordCount also handles this
                    // post and shows a toast when the count is below 3.
                    EventBus.getDefault().post("再阅读" + readCount);
                    SPUtil.getInstance().putInt(StepSPHelper.getStepToday(ActivityKankanDetails.this) + "read_reward", readCount);
                    if (readCount >= REWARD_COUNT) {
                        mCardView.setVisibility(View.GONE);
                    } else {
                        mTvRemind.setText(readCount + "/" + REWARD_COUNT + "\n奖 " + " 励");
                    }
                    // At 3 or more, the reward PUT is sent with an empty body.
                    if (readCount >= REWARD_COUNT) {
                        //阅读满3篇完成任务
                        OkgoCommon.put(ApiCom.ReadReward, "", new StringDataCallBack<String>(String.class) {
                            @Override
                            public void onSuccess(String msg, String body, String data) {
                                super.onSuccess(msg, body, data);
                                JSONObject jsonObject = null;
                                try {
                                    // The count is reset to 0 before parsing, so the day's tally
                                    // starts over even if the body lacks result.gold. The dialog
                                    // then shows the gold value from the response.
                                    SPUtil.getInstance().putInt(StepSPHelper.getStepToday(ActivityKankanDetails.this) + "read_reward", 0);
                                    jsonObject = new JSONObject(body);
                                    int gold = jsonObject.getJSONObject("result").getInt("gold");
                                    DialogGold dialogGold = new DialogGold(ActivityKankanDetails.this);
                                    dialogGold.show();
                                    dialogGold.setGold(gold + "");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(Response<String> response) {
                                super.onError(response);
                            }
                        });
                    }
                }
            }
        });
        // Registered last, so events posted earlier in init are not received here.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onBack() {
        finish();
    }

    @Override
    public void onRight() {
        MainActivity.startToMainActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only the drag count and the page guard are reset; recordTime and isStartCount keep their
        // values.
        mOnTouchCount = 0;
        isOnPageFinished = false;
    }

    /**
     * 信息流广告
     */
    private void loadListAd() {
        // Requests two express ads sized Constants.WIDTH by 120.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_AD_CODE_ID")
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(Constants.WIDTH, 120)
                .setAdCount(2)
                .build();
        mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {

            @Override
            public void onError(int code, String message) {

            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.isEmpty()) {
                    return;
                }
                // Only a batch of exactly two is inserted: the first at the top, the second at
                // index 7 or at the end. Example: with 10 articles the size becomes 11 after the
                // first insert and the second goes in at 7; with 4 articles the size becomes 5 and
                // the second is appended at 5.
                if (ads.size() == 2) {
                    mList.add(0, ads.get(0));
                    mList.add(Math.min(7, mList.size()), ads.get(1));
                }
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * 获取今日记录 阅读数量
     */
    @Subscribe
    public void readRecordCount(String string) {
        // Strings without the prefix are ignored. Example: "再阅读2" yields 2, which shows "2/3" and
        // a toast, while 3 or more hides the card.
        if (string.startsWith("再阅读")) {
            string = string.replace("再阅读", "");
            int readCount = Integer.parseInt(string);
            if (readCount >= REWARD_COUNT) {
                mCardView.setVisibility(View.GONE);
            } else {
                mTvRemind.setText(readCount + "/" + REWARD_COUNT + "\n奖 " + " 励");
                ShowToast.showShortToast(readCount + "/" + REWARD_COUNT + "\n奖 " + " 励");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration at the end of init.
        EventBus.getDefault().unregister(this);
    }
}
