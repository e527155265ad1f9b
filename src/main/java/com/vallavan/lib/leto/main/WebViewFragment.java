/*
 * Hosts an HTML5 game page in a WebView and connects it to native services through a JavaScript
 * bridge registered under the name "mgc". The page's requests come back into this fragment's
 * IMgcListener methods, and most are answered by running javascript: URLs that call page functions
 * such as payNotify or syncFavoritesList. onCreateView inflates the layout and calls setupView,
 * which applies the theme, registers with EventBus, builds the AppConfig, binds views, configures
 * the WebView and then loads the page. Game details come first from a local cache and then from
 * the network, and both pass through applyGameModel, which can fill in pageUrl and start the load.
 * The pageLoaded flag stops the page from loading twice, and statsEnabled lets the lifecycle
 * callbacks send start, continue, suspend and exit statistics only after binding has finished.
 */
package com.vallavan.lib.leto.main;

import app.http.Volley;
import app.http.client.RequestParams;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.vallavan.lib.leto.Leto;
import com.vallavan.lib.leto.LetoComponent;
import com.vallavan.lib.leto.LetoScene;
import com.vallavan.lib.leto.MgcAccountManager;
import com.vallavan.lib.leto.api.bean.QueryOrderRequestBean;
import com.vallavan.lib.leto.api.bean.QueryOrderResultBean;
import com.vallavan.lib.leto.api.payment.IMgcListener;
import com.vallavan.lib.leto.api.payment.MgcJsBridge;
import com.vallavan.lib.leto.config.AppConfig;
import com.vallavan.lib.leto.dot.ThirdDotManager;
import com.vallavan.lib.leto.mgc.coin.CoinCounter;
import com.vallavan.lib.leto.trace.LetoTrace;
import com.vallavan.lib.leto.utils.TimeUtil;
import com.vallavan.lib.leto.utils.WebLoadAssertUtil;
import com.pelnefen.game.base.ad.AdManager;
import com.pelnefen.game.base.bean.BaseRequestBean;
import com.pelnefen.game.base.bean.GameModel;
import com.pelnefen.game.base.bean.LoginErrorMsg;
import com.pelnefen.game.base.bean.LoginResultBean;
import com.pelnefen.game.base.bean.WebLoadAssert;
import com.pelnefen.game.base.db.LoginControl;
import com.pelnefen.game.base.event.MoreGameEvent;
import com.pelnefen.game.base.event.PayResultEvent;
import com.pelnefen.game.base.event.RestartGameEvent;
import com.pelnefen.game.base.http.HttpCallbackDecode;
import com.pelnefen.game.base.http.HttpParamsBuild;
import com.pelnefen.game.base.http.SdkApi;
import com.pelnefen.game.base.interact.GetCodeInteract;
import com.pelnefen.game.base.interact.GetGameInfoInteract;
import com.pelnefen.game.base.interact.VerifyUserInteract;
import com.pelnefen.game.base.listener.ILoginListener;
import com.pelnefen.game.base.listener.SyncUserInfoListener;
import com.pelnefen.game.base.login.LoginManager;
import com.pelnefen.game.base.login.MgcLoginListener;
import com.pelnefen.game.base.statistic.GameStatisticManager;
import com.pelnefen.game.base.statistic.ReportTaskManager;
import com.pelnefen.game.base.statistic.StatisticEvent;
import com.pelnefen.game.base.util.BaseAppUtil;
import com.pelnefen.game.base.util.DialogUtil;
import com.pelnefen.game.base.util.GameUtil;
import com.pelnefen.game.base.util.GlideUtil;
import com.pelnefen.game.base.util.LetoFileUtil;
import com.pelnefen.game.base.util.MD5;
import com.pelnefen.game.base.util.MResource;
import com.pelnefen.game.base.util.NetUtil;
import com.pelnefen.game.base.util.ToastUtil;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs as both the click listener for the title-bar and function-bar controls and the IMgcListener
 * that the "mgc" bridge calls when the page asks for native work.
 */
public class WebViewFragment extends Fragment implements View.OnClickListener, IMgcListener {

    public static final String TAG = WebViewFragment.class.getName();

    /**
     * Title set by the caller before the view is built; it is shown at bind time and used again
     * whenever the page reports an empty title.
     */
    public String titleText;


    /**
     * These views are looked up by resource name in bindViews, so they stay null until
     * onCreateView has run. Any method that touches them needs the view to exist first.
     */
    public View titleBar;
    public RelativeLayout functionLayout;
    public View splitView;
    public ImageView favoriteButton;
    public RelativeLayout moreButton;
    public RelativeLayout closeButton;

    /**
     * onDestroy sets this to null after destroying the WebView, which is why every late callback
     * checks it before calling into the page.
     */
    public WebView webView;
    public ImageView returnButton;
    public ImageView cancelButton;
    public TextView titleTextView;
    public TextView moreText;
    public TextView moreGameBadge;
    public TextView backTextView;
    public FrameLayout loadingPanel;

    /**
     * Id of the game being shown. It filters PayResultEvent and StartGameEvent, keys the
     * game-detail lookup, and gates all statistics, which are sent only when it is non-empty.
     */
    public String appId;

    /**
     * Passed to the bridge, added to download events and used as the source id when startGame
     * jumps to another game.
     */
    public String srcAppId;

    public int windowType = 4;         //1、2: 全屏   3、4: 非全屏
    public int requestMethod = 1;      //1: GET   其它: POST
    public int maxRetry = 10;
    /**
     * The built-in login dialog that is currently open, if any. A new login prompt dismisses it
     * first, so only one is ever on screen.
     */
    public Dialog loginDialog;
    /**
     * Nothing here assigns it. When it is null, onDestroy reports 0 coins and fetchGameDetail
     * skips handing it the config.
     */
    public CoinCounter coinManager;

    public int titleBackgroundColor;
    public int titleTextColor;
    public int backIconRes;
    /**
     * Recomputed in refreshGameInfo and read by updateButtonVisibility to decide whether the
     * more-games button appears.
     */
    public boolean isGameCenterSupported = true;
    /**
     * When true, the close button is hidden and freshly fetched details refresh the game info.
     * When false, the fetched game is saved as a type 1 (recent) record.
     */
    public boolean isRecentLaunch;
    public boolean showCloseButton = true;
    public TextView gameVersionText;
    public TextView letoVersionText;
    public ImageView gameIcon;

    /**
     * Set only when a network fetch succeeds in fetchGameDetail; cached details go through
     * applyGameModel without touching it. It can therefore still be null when the close or
     * favorite buttons are tapped.
     */
    public GameModel gameModel;

    /**
     * Common request parameters built in loadPage. Their URL query and headers travel with the
     * first page request.
     */
    public RequestParams httpParams;
    /**
     * Either supplied before the view is built or filled from the game's package URL by
     * applyGameModel. It also sets the site that shouldOverrideUrlLoading keeps inside the
     * WebView.
     */
    public String pageUrl;
    public String orientation;

    public List<WebLoadAssert> loadAssets = WebLoadAssertUtil.getAssertList();

    /**
     * Copied from the game's is_collect value in applyGameModel and left at 2 until then.
     */
    public int collectFlag = 2;
    /**
     * Copied from the game's is_more value. refreshGameInfo turns the game-center button on only
     * when this is 1.
     */
    public int moreGameFlag = 0;

    /**
     * Bridge object exposed to page scripts as "mgc". It is released in onDestroy before the
     * WebView is destroyed.
     */
    public MgcJsBridge paymentHandler;

    public String apkUrl;
    public String apkPackageName;
    public String iconUrl;
    public String gameName;
    /**
     * 0 means this fragment has not started a download. It holds the value BaseAppUtil.downloadApk
     * returns, so a second tap does not queue a second download.
     */
    public long downloadId;
    /**
     * Identifies this launch in reports. If it is empty and appId is set, bindViews fills it with
     * the current time in milliseconds.
     */
    public String clientKey;

    /**
     * Created in setupView before bindViews because applyGameModel, fetchGameDetail and the exit
     * log in onDestroy all write to or read from it.
     */
    public AppConfig appConfig;

    public int scene;

    /**
     * Stays false until bindViews finishes, so lifecycle callbacks that fire earlier send no
     * continue, suspend or exit statistics.
     */
    public boolean statsEnabled = false;

    public ReportTaskManager reportTaskManager;

    /**
     * Compact mode passed both to the AppConfig and to the exit statistics call in onDestroy.
     */
    public int compactMode;

    //显示loading面板
    public boolean showLoadingPanel = false;

    /**
     * Set after the first load request. Because both setupView and applyGameModel call loadPage,
     * this flag keeps the page from being requested twice.
     */
    public boolean pageLoaded = false;

    /**
     * Builds the whole screen in a fixed order. The theme goes first, then EventBus and config,
     * then views, WebView settings and title styling, and the page load comes last. Each step
     * depends on the ones before it.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void setupView(View view) {
        applyTheme();

        // EventBus throws if the same subscriber registers twice, so the check protects against
        // setupView running again for the same instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        LoginControl.init(getActivity());

        // The config must exist before bindViews, because bindViews starts fetchGameDetail, whose
        // applyGameModel writes ad, coin and game fields into it.
        appConfig = new AppConfig(appId, LoginManager.getUserId(getContext()));
        appConfig.setOrientation(orientation);
        appConfig.setClientKey(clientKey);
        appConfig.setScene(scene);
        appConfig.setPackageType(0);
        appConfig.setMgcVersion("1.0.0");
        appConfig.setCompact(compactMode);

        // bindViews has to come first because it assigns webView and the title views.
        // configureWebView then installs the bridge and clients before loadPage sends the first
        // request, so the page can reach "mgc" from its first script.
        bindViews(view);
        configureWebView();
        applyTitleStyle();

        // Loads right away only if the caller already supplied pageUrl. Otherwise the URL arrives
        // through applyGameModel, which calls loadPage again.
        loadPage();
    }

    /**
     * Chooses the cache mode from current connectivity. Online it uses LOAD_DEFAULT; offline it
     * uses LOAD_CACHE_ELSE_NETWORK, so cached game resources can still be served. It runs after
     * setup and after every finished page, so the mode follows connectivity changes between pages.
     */
    private void applyCacheMode(WebView webView) {
        if (webView == null)
            return;
        boolean netWorkConneted = NetUtil.isNetWorkConneted(webView.getContext());
        webView.getSettings().setCacheMode(netWorkConneted ? WebSettings.LOAD_DEFAULT : WebSettings.LOAD_CACHE_ELSE_NETWORK);
    }

    /**
     * Asks the server for an order's state and reports it to the page through payNotify. tryNum
     * counts the retries left, so paySuccess with 3 allows up to four requests and onPayment with
     * 2 allows up to three. For example, with tryNum 3 and the server first returning status "1"
     * and then "2", the second response calls payNotify(cpOrderId,'2').
     */
    private void queryOrderStatus(final String cpOrderId, final String orderId, final float amount, final String msg, final int tryNum) {
        QueryOrderRequestBean queryOrderRequestBean = new QueryOrderRequestBean();
        queryOrderRequestBean.setOrder_id(orderId);

        // The request body is the bean's JSON, and the callback gets the auth key from the same
        // builder so it can decode the response.
        HttpParamsBuild httpParamsBuild = new HttpParamsBuild(new Gson().toJson(queryOrderRequestBean));

        HttpCallbackDecode<QueryOrderResultBean> httpCallbackDecode = new HttpCallbackDecode<QueryOrderResultBean>(getActivity(), httpParamsBuild.getAuthkey()) {
            @Override
            public void onDataSuccess(QueryOrderResultBean data) {
                // Null data uses up one retry. Once no retries are left, the method returns
                // without calling payNotify at all.
                if (data != null) {
                    String queryResultJsonStr = new Gson().toJson(data);
                    LetoTrace.d(TAG, "quereyOrder result = " + queryResultJsonStr);
                } else {
                    LetoTrace.d(TAG, "data = null");
                    if (tryNum > 0) {
                        LetoTrace.d(TAG, "data = null, tryNum>0");
                        queryOrderStatus(cpOrderId, orderId, amount, msg, tryNum - 1);
                        return;
                    }
                    return;
                }

                LetoTrace.d(TAG, "payNotify result = " + data.getCp_order_id() + "','" + data.getStatus());
                // Status "2" ends the polling and is reported at once. Any other status is retried
                // while tries remain, and after the last try it is reported as it stands.
                if ("2".equals(data.getStatus())) {
                    {
                        if (webView == null) {
                            return;
                        }
                        webView.loadUrl("javascript:payNotify('" + data.getCp_order_id() + "','" + data.getStatus() + "')");
                    }
                } else if (tryNum > 0) {
                    queryOrderStatus(cpOrderId, orderId, amount, msg, tryNum - 1);
                } else {
                    if (webView == null) {
                        return;
                    }
                    webView.loadUrl("javascript:payNotify('" + data.getCp_order_id() + "','" + data.getStatus() + "')");
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                super.onFailure(errorCode, errorMsg);

                // A failed request also retries. The error message replaces msg for the next
                // attempt, but msg is only carried along and never shown.
                if (tryNum > 0) {
                    queryOrderStatus(cpOrderId, orderId, amount, errorMsg, tryNum - 1);
                } else {
                    if (webView != null) {
                        // After the last failed attempt the page receives status -1 together with
                        // the amount as a third argument. The success path sends only two
                        // arguments.
                        webView.loadUrl("javascript:payNotify('" + cpOrderId + "','-1','" + amount + "')");
                    }
                }

            }
        };
        // Shows a loading dialog with the order-query message, which the user cannot cancel while
        // the request runs.
        httpCallbackDecode.setShowTs(true);
        httpCallbackDecode.setLoadingCancel(false);
        httpCallbackDecode.setShowLoading(true);
        httpCallbackDecode.setLoadMsg(getResources().getString(MResource.getIdByName(getActivity(), "R.string.loading_query_order")));
        Volley.RequestBuilder requestBuilder = new Volley.RequestBuilder();

        // The request is tagged with the activity, so it is grouped with the other requests this
        // screen issues under the same tag.
        requestBuilder.setUrl(SdkApi.getQueryorder())
                .setParams(httpParamsBuild.getHttpParams())
                .setMethod(1)
                .setCallback(httpCallbackDecode)
                .setTag(getActivity())
                .execute();
    }

    /**
     * Decides the number shown on the more-games badge and stores it in LoginControl, so the same
     * number comes back on later launches until the time window runs out.
     */
    private void refreshMoreGameBadge() {
        long moreGameDate = LoginControl.getMoreGameDate();
        // A stored date of 0 means no badge has ever been set up. In that case a number from
        // BaseAppUtil.getNum(1, 9) is stored, the shown flag is reset and the current time becomes
        // the start of the window.
        if (moreGameDate == 0) {
            int position = BaseAppUtil.getNum(1, 9);
            moreGameBadge.setText(position + "");
            moreGameBadge.setVisibility(View.VISIBLE);
            LoginControl.setMoreGameNumber(position);
            LoginControl.setMoreGameShow(false);
            LoginControl.setMoreGameDate(System.currentTimeMillis());
        } else {
            long now = System.currentTimeMillis();
            boolean isBetween = TimeUtil.isThirtyBetween(moreGameDate, now);
            if (isBetween) { //在30天内

                // Once the badge is marked as shown, it is hidden. The label is re-laid out
                // centred in its parent so it does not sit off to one side of the empty badge.
                if (LoginControl.getMoreGameShow()) {
                    moreGameBadge.setVisibility(View.INVISIBLE);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                    moreText.setLayoutParams(params);
                } else {
                    // Still inside the window and not yet shown, so the stored number is shown
                    // again instead of drawing a new one.
                    int position = LoginControl.getMoreGameNumber();
                    moreGameBadge.setText(position + "");
                    moreGameBadge.setVisibility(View.VISIBLE);
                }
            } else { //超过30天

                // The window has passed, so the badge starts a new cycle: a new number is drawn,
                // the shown flag is reset and now becomes the new start date.
                int position = BaseAppUtil.getNum(1, 9);
                moreGameBadge.setText(position + "");
                moreGameBadge.setVisibility(View.VISIBLE);
                LoginControl.setMoreGameNumber(position);
                LoginControl.setMoreGameShow(false);
                LoginControl.setMoreGameDate(now);
            }
        }
    }

    /**
     * Finds every view by resource name, sets their first visibility and listeners, starts the
     * game-info load and sets up launch reporting. Back controls start invisible and are shown
     * later by the WebView client once there is history.
     */
    private void bindViews(final View view) {
        webView = view.findViewById(MResource.getIdByName(getActivity(), "R.id.mgc_sdk_wv_content"));
        backTextView = view.findViewById(MResource.getIdByName(getActivity(), "R.id.mgc_sdk_tv_back"));
        returnButton = view.findViewById(MResource.getIdByName(getActivity(), "R.id.mgc_sdk_iv_return"));
        cancelButton = view.findViewById(MResource.getIdByName(getActivity(), "R.id.mgc_sdk_iv_cancel"));
        cancelButton.setVisibility(View.GONE);

        backTextView.setVisibility(View.INVISIBLE);
        returnButton.setVisibility(View.INVISIBLE);
        titleTextView = view.findViewById(MResource.getIdByName(getActivity(), "R.id.mgc_sdk_tv_charge_title"));
        titleBar = view.findViewById(MResource.getIdByName(getActivity(), "R.id.mgc_sdk_rl_top"));
        functionLayout = view.findViewById(MResource.getIdByName(getActivity(), "R.id.ll_function"));
        functionLayout.setVisibility(View.GONE);
        splitView = view.findViewById(MResource.getIdByName(getActivity(), "R.id.v_split"));
        favoriteButton = view.findViewById(MResource.getIdByName(getActivity(), "R.id.iv_favorite"));
        favoriteButton.setOnClickListener(this);
        favoriteButton.setVisibility(View.GONE);
        closeButton = view.findViewById(MResource.getIdByName(getActivity(), "R.id.rl_close"));
        closeButton.setOnClickListener(this);
        moreButton = view.findViewById(MResource.getIdByName(getActivity(), "R.id.rl_more"));
        moreButton.setOnClickListener(this);
        moreText = view.findViewById(MResource.getIdByName(getActivity(), "R.id.tv_more"));
        moreGameBadge = view.findViewById(MResource.getIdByName(getActivity(), "R.id.tv_number"));
        moreGameBadge.setVisibility(View.GONE);

        backTextView.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        returnButton.setOnClickListener(this);

        // Window types 1 and 3 swap the title bar for the floating function layout; types 2 and 4,
        // and any other value, keep the title bar.
        if (windowType == 1 || windowType == 3) {
            titleBar.setVisibility(View.GONE);
            functionLayout.setVisibility(View.VISIBLE);
        } else {
            titleBar.setVisibility(View.VISIBLE);
            functionLayout.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(titleText)) {
            titleTextView.setText(titleText);
        }

        loadingPanel = view.findViewById(MResource.getIdByName(getActivity(), "R.id.loading_panel"));

        // function
        gameVersionText = view.findViewById(MResource.getIdByName(getActivity(), "R.id.tv_game_version"));
        letoVersionText = view.findViewById(MResource.getIdByName(getActivity(), "R.id.tv_leto_version"));
        gameIcon = view.findViewById(MResource.getIdByName(getActivity(), "R.id.iv_icon"));

        // Button state is computed from what is known now. fetchGameDetail may update the model
        // later on the main thread.
        refreshGameInfo();

        fetchGameDetail();

        // All launch reporting and ad setup need a game id, so an empty appId skips both.
        if (!TextUtils.isEmpty(appId)) {
            if (TextUtils.isEmpty(clientKey)) {
                clientKey = String.valueOf(System.currentTimeMillis());
            }

            reportTaskManager = new ReportTaskManager(getActivity());
            reportTaskManager.setAppId(appId);
            reportTaskManager.setClientKey(clientKey);
            reportTaskManager.setServiceKey(null);
            // Sends the start event using the ordinal of LETO_GAME_START together with the launch
            // scene.
            reportTaskManager.sendStartLog(getActivity(), appId, StatisticEvent.LETO_GAME_START.ordinal(), scene, null);

            // The ad manager can be absent. When present, it loads its config, and task lists are
            // fetched only if its tmTaskEnabled flag is set.
            if (AdManager.getInstance() != null) {
                AdManager.getInstance().loadConfig();
                if (AdManager.tmTaskEnabled) {
                    AdManager.getInstance().getTmTaskList(getActivity());
                }
            }
        }

        // From here on, onResume, onPause and onDestroy send their statistics.
        statsEnabled = true;

        // Whatever the window-type branch chose earlier, the function layout and the loading panel
        // both end up hidden at this point.
        functionLayout.setVisibility(View.GONE);
        loadingPanel.setVisibility(View.GONE);
    }

    /**
     * Loads the icon and works out which of the more and close buttons to show, then applies that
     * through updateButtonVisibility.
     */
    private void refreshGameInfo() {
        if (!TextUtils.isEmpty(iconUrl)) {
            GlideUtil.loadRoundedCorner(getActivity(), iconUrl, gameIcon, 13);
        }

        // The game-center button needs both LetoComponent support and a moreGameFlag of 1. For
        // example, support with flag 0 gives false, and no support gives false whatever the flag.
        if (LetoComponent.supportGameCenter()) {
            LetoTrace.d(TAG, "support gamecenter");
            isGameCenterSupported = true;
            if (moreGameFlag == 1) {
                isGameCenterSupported = true;
            } else {
                isGameCenterSupported = false;
            }
        } else {
            LetoTrace.d(TAG, "unsupport gamecenter");
            isGameCenterSupported = false;
        }

        refreshMoreGameBadge();

        // Recently launched games hide the close button, and all others show it.
        if (isRecentLaunch) {
            showCloseButton = false;
        } else {
            showCloseButton = true;
        }

        updateButtonVisibility();
    }

    /**
     * Covers all four combinations of the two flags. With both on, the more and close buttons use
     * half-width backgrounds with the split line between them. With only one on, that button uses
     * the full background and the split line is hidden. With neither, all three views are gone.
     */
    public void updateButtonVisibility() {
        if (isGameCenterSupported && showCloseButton) {
            splitView.setVisibility(View.VISIBLE);
            moreButton.setVisibility(View.VISIBLE);
            closeButton.setVisibility(View.VISIBLE);
            closeButton.setBackgroundResource(MResource.getIdByName(getActivity(), "R.drawable.leto_btn_close_half_selector"));
            moreButton.setBackgroundResource(MResource.getIdByName(getActivity(), "R.drawable.leto_btn_more_half_selector"));
        } else if (isGameCenterSupported && !showCloseButton) {
            splitView.setVisibility(View.GONE);
            closeButton.setVisibility(View.GONE);
            moreButton.setVisibility(View.VISIBLE);
            moreButton.setBackgroundResource(MResource.getIdByName(getActivity(), "R.drawable.leto_btn_more_selector"));
        } else if (!isGameCenterSupported && showCloseButton) {
            splitView.setVisibility(View.GONE);
            moreButton.setVisibility(View.GONE);
            closeButton.setVisibility(View.VISIBLE);
            closeButton.setBackgroundResource(MResource.getIdByName(getActivity(), "R.drawable.leto_btn_close_selector"));
        } else {
            splitView.setVisibility(View.GONE);
            moreButton.setVisibility(View.GONE);
            closeButton.setVisibility(View.GONE);
        }
    }

    /**
     * A value of 0 means the caller set nothing, so the layout's own colour, icon or text colour
     * is kept.
     */
    private void applyTitleStyle() {
        if (titleBackgroundColor != 0) {
            titleBar.setBackgroundColor(titleBackgroundColor);
        }

        if (backIconRes != 0) {
            returnButton.setImageResource(backIconRes);
        }

        if (titleTextColor != 0) {
            backTextView.setTextColor(titleTextColor);
            titleTextView.setTextColor(titleTextColor);
        }
    }

    /**
     * Sets up the WebView for the game page: storage, JavaScript, zoom and media settings, the
     * "mgc" bridge, a WebViewClient that tracks loading and back history, and a WebChromeClient
     * that updates the title.
     */
    @SuppressLint({"JavascriptInterface"})
    private void configureWebView() {
        //支持加载图片
        webView.getSettings().setLoadsImagesAutomatically(true);
        //支持编码
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        //是否允许 WebView 访问文件
        webView.getSettings().setAllowFileAccess(true);
        //是否允许通过 file url 加载的 Js代码读取其他的本地文件
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        // 是否允许通过file url加载的Javascript读取全部资源(包括文件,http,https),也包括通过file url加载的Javascript读取其他的本地文件
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        // 启动WEBVIEW支持放大缩小
        webView.getSettings().setBuiltInZoomControls(true);
        // 隐藏原生的缩小放大控件
        webView.getSettings().setDisplayZoomControls(false);
        // 关闭多窗口支持
        webView.getSettings().setSupportMultipleWindows(false);
        // 启动缓存
        webView.getSettings().setAppCacheEnabled(true);
        // DOM storage, databases and JavaScript are switched on so the game page can keep its own
        // data and run its scripts.
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setAppCacheMaxSize(Long.MAX_VALUE);

        // Enable geolocation
        webView.getSettings().setGeolocationEnabled(true);
        // A wide viewport lets the page's viewport meta tag control its layout. Media may start
        // without a tap, so game audio can play on load.
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);

        // 注入名为 mgc 的 JS 接口
        paymentHandler = new MgcJsBridge(getActivity(), "", this);
        paymentHandler.setAppId(appId);
        paymentHandler.setSrcAppId(srcAppId);
        webView.addJavascriptInterface(paymentHandler, "mgc");

        webView.setWebViewClient(new WebViewClient() {
            // Sending resend asks the WebView to submit the form data again when a page with
            // posted data is reloaded, which applies when loadPage used postUrl.
            @Override
            public void onFormResubmission(WebView view, Message dontResend, Message resend) {
                super.onFormResubmission(view, dontResend, resend);

                resend.sendToTarget();
            }


            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Connectivity may have changed while the page loaded, so the cache mode is chosen
                // again for the next page.
                applyCacheMode(webView);

                // The loading panel is shown on page start and hidden on page finish, but only
                // when showLoadingPanel is on. Otherwise it stays as bindViews left it.
                if (showLoadingPanel) {
                    if (loadingPanel.getVisibility() == View.VISIBLE) {
                        loadingPanel.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                LetoTrace.e("Webview onPageStarted", "url=" + url);

                if (showLoadingPanel) {
                    if (loadingPanel.getVisibility() == View.GONE) {
                        loadingPanel.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, final String url) {

                // The WebView calls shouldInterceptRequest on a background thread, and canGoBack
                // and view changes must run on the UI thread. The check is therefore posted to the
                // main looper, and it is skipped if the WebView has been destroyed in the
                // meantime.
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (webView == null) {
                            return;
                        }
                        if (webView.canGoBack()) {
                            backTextView.setVisibility(View.VISIBLE);
                            returnButton.setVisibility(View.VISIBLE);
                        } else {
                            backTextView.setVisibility(View.INVISIBLE);
                            returnButton.setVisibility(View.INVISIBLE);
                        }
                    }
                });

                return super.shouldInterceptRequest(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                LetoTrace.e(TAG, "url=" + url);
                // only pages of the opened page's own site load here, where the bridge is; any other opens outside
                Uri page = Uri.parse(pageUrl);
                if (url.startsWith(page.getScheme() + "://" + page.getAuthority() + "/")) {
                    return false;
                }
                // Any other URL is handed to an ACTION_VIEW intent. If no app can open it, a toast
                // is shown instead, and returning true stops the WebView from loading it either
                // way.
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri uri = Uri.parse(url);
                    intent.setData(uri);
                    webView.getContext().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    ToastUtil.show(webView.getContext(), getResources().getString(MResource.getIdByName(getActivity(), "R.string.leto_error_no_application_to_open_url")));
                }
                return true;
            }  //    end  shouldOverrideUrlLoading
        });

        webView.setWebChromeClient(new WebChromeClient() {

            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            // A non-empty page title replaces the header text. An empty one falls back to
            // titleText, and if that is also empty the current text is kept.
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (!TextUtils.isEmpty(title)) {
                    titleTextView.setText(title);
                } else {
                    if (!TextUtils.isEmpty(titleText)) {
                        titleTextView.setText(titleText);
                    }
                }
            }

        });

        // Sets the first cache mode before any page is requested.
        applyCacheMode(webView);
    }

    /**
     * windowType 1 and 2 apply the fullscreen theme, and 3 and 4 apply the normal app theme. Any
     * other value leaves the activity theme unchanged. It runs first in setupView, before views
     * are bound.
     */
    private void applyTheme() {
        LetoTrace.e("xiaoming", "windowType=" + windowType);
        if (windowType == 1 || windowType == 2) {
            getActivity().setTheme(MResource.getIdByName(getActivity(), "R.style.mgc_sdk_FullscreenTheme"));
        } else if (windowType == 3 || windowType == 4) {
            getActivity().setTheme(MResource.getIdByName(getActivity(), "R.style.mgc_sdk_AppTheme"));
        }
    }

    /**
     * Sends the first page request using the common SDK parameters. It does nothing when the page
     * was already requested or pageUrl is still empty, which lets setupView and applyGameModel
     * both call it safely.
     */
    private void loadPage() {

        if (pageLoaded || TextUtils.isEmpty(pageUrl)) {
            return;
        }

        httpParams = SdkApi.getCommonHttpParams("");   //获取公共参数
        StringBuilder params = httpParams.getUrlParams();

        // For GET, a pageUrl that already has a query gets the parameters appended after their
        // first character is swapped for "&". For example, "?a=1" added to ".../index.html?x=2"
        // gives ".../index.html?x=2&a=1". A pageUrl without "?" is loaded with the headers only.
        if (requestMethod == 1) {
            if (pageUrl.contains("?")) {
                params.replace(0, 1, "&");
                webView.loadUrl(pageUrl + params, httpParams.getHeaders());
            } else {
                webView.loadUrl(pageUrl, httpParams.getHeaders());
            }
            LetoTrace.d(TAG, pageUrl + params.toString() + "====>" + httpParams.getHeaders().toString());
        } else {
            // For POST, the first character of the query is dropped and the rest is sent as the
            // form body, so "?a=1" is posted as "a=1".
            webView.postUrl(pageUrl, params.substring(1).getBytes());
            LetoTrace.e(TAG, pageUrl + params + "====>" + httpParams.getHeaders().toString());
        }

        LetoTrace.e(TAG, "request_url=" + pageUrl);

        pageLoaded = true;
    }


    /**
     * These setters only store values. They are read while the view is built in setupView, so they
     * must be called before onCreateView to have any effect.
     */
    public void setTitleBackgroundColor(int titleBackgroundColor) {
        this.titleBackgroundColor = titleBackgroundColor;
    }

    public void setTitleTextColor(int titleTextColor) {
        this.titleTextColor = titleTextColor;
    }

    public void setBackIcon(int backIconRes) {
        this.backIconRes = backIconRes;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }

    /**
     * Sends each tap to its action by comparing view ids. The ids come from views found in
     * bindViews, so this only works after the view exists.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == backTextView.getId() || view.getId() == returnButton.getId()) {
            String url = webView.getUrl();
            LetoTrace.e(TAG, "当前页面的url=" + url);
            // Goes back in the page history when there is any. Otherwise it just hides the back
            // controls, since there is nowhere to go back to.
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                backTextView.setVisibility(View.INVISIBLE);
                returnButton.setVisibility(View.INVISIBLE);
            }
        } else if (view.getId() == cancelButton.getId()) {
            getActivity().finish();
        } else if (view.getId() == closeButton.getId()) {
            // Closing a game marked with is_collect 1 whose app is not installed offers a download
            // first. Every other case finishes the activity straight away.
            if (gameModel != null && gameModel.getIs_collect() == 1) {
                if (BaseAppUtil.isInstallApp(getActivity(), gameModel.getApkpackagename())) {
                    getActivity().finish();
                } else {
                    new com.vallavan.lib.leto.widget.DownloadGameDialog().show(getActivity(), gameModel, new com.vallavan.lib.leto.widget.DownloadGameDialog.DownloadGameListener() {
                        @Override
                        public void onConfirm() {
                            String userId = LoginManager.getUserId(getActivity());
                            GameUtil.saveGameRecord(getActivity(), userId, 2, gameModel);
                            String downloadUrl = gameModel.getApkurl();
                            if (!TextUtils.isEmpty(downloadUrl)
                                    && !TextUtils.isEmpty(gameModel.getApkpackagename())
                                    && !BaseAppUtil.isInstallApp(getActivity(), gameModel.getApkpackagename())) {
                                // The downloaded package is looked up in the app's external
                                // downloads folder under the MD5 of its URL. If it is already
                                // there it is installed; if not, a download starts only when
                                // downloadId is still 0.
                                File file = new File(getActivity().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), MD5.md5(downloadUrl));
                                if (!file.exists()) {
                                    if (downloadId == 0) {
                                        downloadId = BaseAppUtil.downloadApk(getActivity(), downloadUrl, gameModel.getName());
                                        HashMap<String, String> extens = new HashMap<String, String>();
                                        extens.put("SRC_APP_ID", srcAppId);
                                        extens.put("APP_ID", appId);
                                        extens.put("PACKAGE_NAME", getActivity().getPackageName());
                                        ThirdDotManager.sendGameDownloadEvent(getActivity(), extens);
                                    }
                                } else {
                                    BaseAppUtil.installApk(getActivity(), file);
                                }
                            }
                            // Confirming or cancelling the dialog both close the game after the
                            // record is saved and any download has been started.
                            LetoTrace.d(TAG, "back exit game：" + appId + " " + gameModel.getName());
                            getActivity().finish();
                        }

                        @Override
                        public void onCancel() {
                            LetoTrace.d(TAG, "back exit game：" + appId + " " + gameModel.getName());
                            getActivity().finish();
                        }
                    });
                }
            } else {
                getActivity().finish();
            }
        } else if (view.getId() == moreButton.getId()) {
            // Opens the more-games screen for this game with its orientation. Leto is initialised
            // first if no instance exists yet.
            MoreGameEvent moreGameEvent = new MoreGameEvent(appId, "");
            moreGameEvent.setOrientation(orientation);
            if (Leto.getInstance() == null) {
                Leto.init(getActivity());
            }
            Leto.getInstance().onMoreGame(getActivity(), moreGameEvent);
        } else if (view.getId() == favoriteButton.getId()) {
            // The inner listener is built and run at once with the same view. It saves the game as
            // a type 2 (favorite) record, which getFavoritesList later reads, and then starts a
            // download if the game has an APK URL.
            new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    String userId = LoginManager.getUserId(getActivity());
                    GameUtil.saveGameRecord(getActivity(), userId, 2, gameModel);

                    if (gameModel != null) {
                        String downloadUrl = gameModel.getApkurl();
                        if (TextUtils.isEmpty(downloadUrl)) {   //下载地址为空 不允许下载
                            return;
                        }
                        if (downloadId == 0) {
                            downloadId = BaseAppUtil.downloadApk(getActivity(), downloadUrl, gameModel.getName());
                            // A download id that is still 0 after the call means no download was
                            // queued, so the user is asked to grant storage permission; otherwise
                            // a "downloading" toast is shown.
                            if (downloadId == 0) {
                                ToastUtil.show(getActivity(), getResources().getString(MResource.getIdByName(getActivity(), "R.string.leto_toast_open_file_storage_permission")));
                            } else {
                                ToastUtil.show(getActivity(), getResources().getString(MResource.getIdByName(getActivity(), "R.string.loading_download")));
                            }
                            HashMap<String, String> extens = new HashMap<String, String>();
                            extens.put("SRC_APP_ID", srcAppId);
                            extens.put("APP_ID", appId);
                            extens.put("PACKAGE_NAME", getActivity().getPackageName());
                            ThirdDotManager.sendGameDownloadEvent(getActivity(), extens);
                        } else {
                            LetoTrace.d(TAG, "downloading ...");
                        }
                    }
                }
            }.onClick(view);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Looks up the layout by name through MResource, then builds the whole screen in setupView
        // before returning the view.
        View view = inflater.inflate(MResource.getIdByName(getActivity(), "layout", "mgc_sdk_activity_float_web"), container, false);
        setupView(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Every resume after binding reports LETO_GAME_CONTINUE. The initial start was already
        // sent by bindViews.
        if (reportTaskManager != null && !TextUtils.isEmpty(appId) && statsEnabled) {
            reportTaskManager.sendStartLog(getActivity(), appId, StatisticEvent.LETO_GAME_CONTINUE.ordinal(), scene, null);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Passing 0 for both animations turns off the activity transition while this screen goes
        // away.
        getActivity().overridePendingTransition(0, 0);

        // The suspend event uses sendEndLog, which pairs with the start and continue events sent
        // by sendStartLog.
        if (reportTaskManager != null && !TextUtils.isEmpty(appId) && statsEnabled) {
            reportTaskManager.sendEndLog(getActivity(), appId, StatisticEvent.LETO_GAME_SUSPEND.ordinal(), scene);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The bridge is released before the WebView is destroyed. Setting the WebView to null
        // afterwards makes all pending network callbacks skip their page calls.
        if (paymentHandler != null) {
            paymentHandler.release();
        }

        if (webView != null) {
            webView.removeAllViews();
            webView.clearCache(true);
            webView.destroy();
            webView = null;
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // The exit log carries the config built in setupView and the coin count, or 0 when there
        // is no coin counter.
        if (!TextUtils.isEmpty(appId) && statsEnabled) {
            GameStatisticManager.statisticExitGameLog(getContext(), appConfig, coinManager == null ? 0 : coinManager.getCount(), compactMode);
        }
    }


    /**
     * Applies cached game details at once when their id matches appId, then always asks the server
     * for fresh ones. A successful response is saved as the new cache and applied as well.
     */
    public void fetchGameDetail() {

        final GameModel gameInfoCache = GameUtil.getGameDetail(getActivity(), appId);

        // The cached model is used only when its id, turned into a string, equals appId, so a
        // cache entry for a different game is ignored.
        if (gameInfoCache != null && appId.equals(String.valueOf(gameInfoCache.getId()))) {
            applyGameModel(gameInfoCache);
        }

        GetGameInfoInteract.getGameInfo(getActivity(), appId, new GetGameInfoInteract.GetGameInfoListener() {
            @Override
            public void onFail(String errorCode, String errorMsg) {
                LetoTrace.d(TAG, "get game detail error:" + errorMsg);
            }

            @Override
            public void onSuccess(GameModel game) {
                if (game != null) {
                    gameModel = game;

                    GameUtil.saveGameDetail(getActivity(), game);

                    // For a recent launch the info is refreshed when there was no cache or the
                    // cache belonged to this game. Other launches instead save the game as a type
                    // 1 record, which getRecentList reads back.
                    if (isRecentLaunch) {
                        if (gameInfoCache == null || appId.equals(String.valueOf(gameInfoCache.getId()))) {
                            refreshGameInfo();
                        }
                    } else {
                        String userId = LoginManager.getUserId(getActivity());
                        GameUtil.saveGameRecord(getActivity(), userId, 1, gameModel);
                    }

                    applyGameModel(game);

                    // Hands the coin counter the config now that applyGameModel has queued the
                    // game's ad and coin settings.
                    if (coinManager != null) {
                        coinManager.setAppConfig(appConfig);
                    }
                }
            }
        });
    }


    /**
     * Copies a game model's URLs, flags, ad and coin settings into fields and the AppConfig,
     * updates the version labels and then tries loadPage. It posts to the main looper so the view
     * updates run on the UI thread wherever the caller runs.
     */
    public void applyGameModel(final GameModel game) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (game != null) {
                    pageUrl = game.getPackageurl();
                    apkUrl = game.getApkurl();
                    apkPackageName = game.getApkpackagename();
                    moreGameFlag = game.getIs_more();
                    collectFlag = game.getIs_collect();

                    // Ads are enabled only when is_open_ad equals 1, and any other value turns
                    // them off.
                    appConfig.setAdEnabled(1 == game.is_open_ad);
                    appConfig.setHighrewardcoin(game.getHighrewardcoin());
                    appConfig.setGame(game.getName(), game.getIcon());

                    gameVersionText.setText(game.getVersion());
                    // The SDK version label starts with "t" when the test server is in use, so
                    // test and live builds can be told apart on screen.
                    letoVersionText.setText((SdkApi.isTestServer ? "t" : "") + Leto.getVersion());
                    if (!TextUtils.isEmpty(game.getIcon()) && gameIcon.getVisibility() == View.VISIBLE) {
                        GlideUtil.loadRoundedCorner(getActivity(), iconUrl, gameIcon, 13);
                    }

                    // Loads the page if the caller gave no URL earlier. If the page was already
                    // requested, pageLoaded makes this a no-op even though pageUrl was just
                    // replaced.
                    loadPage();
                }
            }
        });
    }

    /**
     * Reads the type 1 (recently played) game list in the background and sends it to the page's
     * syncRecentList as JSON. A loading dialog is open while it runs, and each call creates its
     * own single-thread executor.
     */
    @Override
    public void getRecentList() {
        ExecutorService threadpool = Executors.newSingleThreadExecutor();
        AsyncTask<String, Integer, Void> asyncTask = new AsyncTask<String, Integer, Void>() {
            @Override
            protected void onPreExecute() {
                DialogUtil.showDialog(getActivity(), getResources().getString(MResource.getIdByName(getActivity(), "R.string.loading")));
            }

            @Override
            protected Void doInBackground(String... strings) {
                String userId = LoginManager.getUserId(getActivity());
                LetoTrace.d(TAG, "getRecentApps user=" + userId);
                List<GameModel> gameList = GameUtil.loadGameList(getActivity(), userId, 1);

                // An empty or missing list sends nothing to the page. The dialog still closes in
                // onPostExecute.
                if (gameList != null && gameList.size() > 0) {
                    final String listJson = new Gson().toJson(gameList);
                    LetoTrace.d(TAG, "getRecentApps game List=" + listJson);

                    // The page call is posted to the main thread because WebView methods must not
                    // run on the background thread that doInBackground uses.
                    Handler mainHandler = new Handler(Looper.getMainLooper());
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (webView != null) {
                                webView.loadUrl("javascript:syncRecentList('" + listJson + "')");
                            }
                        }
                    });
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                DialogUtil.dismissDialog();
            }
        };
        asyncTask.executeOnExecutor(threadpool);
    }

    /**
     * Works like getRecentList but reads type 2 (favorite) records and answers through
     * syncFavoritesList.
     */
    @Override
    public void getFavoritesList() {
        ExecutorService threadpool = Executors.newSingleThreadExecutor();
        AsyncTask<String, Integer, Void> asyncTask = new AsyncTask<String, Integer, Void>() {
            @Override
            protected void onPreExecute() {
                DialogUtil.showDialog(getActivity(), getResources().getString(MResource.getIdByName(getActivity(), "R.string.loading")));
            }

            @Override
            protected Void doInBackground(String... strings) {
                String userId = LoginManager.getUserId(getActivity());
                LetoTrace.d(TAG, "getFavoritesList user=" + userId);
                List<GameModel> gameList = GameUtil.loadGameList(getActivity(), userId, 2);

                if (gameList != null && gameList.size() > 0) {
                    final String listJson = new Gson().toJson(gameList);
                    LetoTrace.d(TAG, "getFavoritesList game List=" + listJson);

                    Handler mainHandler = new Handler(Looper.getMainLooper());
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (webView != null) {
                                webView.loadUrl("javascript:syncFavoritesList('" + listJson + "')");
                            }
                        }
                    });
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                DialogUtil.dismissDialog();
            }
        };
        asyncTask.executeOnExecutor(threadpool);
    }

    @Override
    public void addFavorites(final String appId) {
        GetGameInfoInteract.getGameInfo(getActivity(), appId, new GetGameInfoInteract.GetGameInfoListener() {
            @Override
            public void onFail(String errorCode, String errorMsg) {
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject resultObj = new JSONObject();
                        try {
                            resultObj.put("appId", appId);
                            resultObj.put("status", 0);
                            resultObj.put("msg", getActivity().getString(MResource.getIdByName(getActivity(), "R.string.leto_message_favorite_fail")));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (webView != null) {
                            webView.loadUrl("javascript:syncAddFavorites('" + resultObj.toString() + "')");
                        }
                    }
                });
            }

            @Override
            public void onSuccess(GameModel game) {
                // The game is saved as a type 2 record before the page is told, so a later
                // getFavoritesList already includes it.
                String userId = LoginManager.getUserId(getActivity());
                GameUtil.saveGameRecord(getActivity(), userId, 2, game);

                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject resultObj = new JSONObject();
                        try {
                            resultObj.put("appId", appId);
                            resultObj.put("status", 1);
                            resultObj.put("msg", getActivity().getString(MResource.getIdByName(getActivity(), "R.string.leto_message_favorite_success")));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (webView != null) {
                            webView.loadUrl("javascript:syncAddFavorites('" + resultObj.toString() + "')");
                        }

                    }
                });
            }
        });
    }

    /**
     * Removes a game from the type 2 favorites list in the background and writes the shortened
     * list back. It then tells the page through syncCancelFavorites: status 1 when a game was
     * removed, or 2 when no entry matched or the list was empty.
     */
    @Override
    public void cancelFavorites(final String appId) {
        ExecutorService threadpool = Executors.newSingleThreadExecutor();
        AsyncTask<String, Integer, Void> asyncTask = new AsyncTask<String, Integer, Void>() {
            @Override
            protected void onPreExecute() {
                DialogUtil.showDialog(getActivity(), getActivity().getString(MResource.getIdByName(getActivity(), "R.string.loading")));
            }

            @Override
            protected Void doInBackground(String... strings) {
                String userId = LoginManager.getUserId(getActivity());
                List<GameModel> gameList = GameUtil.loadGameList(getActivity(), userId, 2);
                boolean isSuccess = false;
                if (gameList != null && gameList.size() > 0) {
                    // The labelled break stops at the first id that matches, ignoring case, so if
                    // the list holds the same game twice only one entry is removed.
                    gameList:
                    for (int i = 0; i < gameList.size(); i++) {
                        GameModel gameModel = gameList.get(i);
                        if (String.valueOf(gameModel.getId()).equalsIgnoreCase(appId)) {
                            gameList.remove(i);
                            String jsonCache = new Gson().toJson(gameList);
                            GameUtil.saveGameList(getActivity(), userId, 2, jsonCache);
                            isSuccess = true;
                            break gameList;
                        }
                    }
                }

                final boolean finalIsSuccess = isSuccess;
                final JSONObject resultObj = new JSONObject();
                try {
                    resultObj.put("appId", appId);
                    resultObj.put("status", finalIsSuccess ? 1 : 2);
                    resultObj.put("msg", getActivity().getString(isSuccess ? MResource.getIdByName(getActivity(), "R.string.leto_message_cancel_success") : MResource.getIdByName(getActivity(), "R.string.leto_message_cancel_fail")));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The result JSON is built on the worker thread, and only the page call is posted
                // to the main thread.
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (webView != null) {
                            webView.loadUrl("javascript:syncCancelFavorites('" + resultObj.toString() + "')");
                        }
                    }
                });
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                DialogUtil.dismissDialog();
            }
        };
        asyncTask.executeOnExecutor(threadpool);
    }

    @Override
    public void syncUserInfo() {
        String userId = LoginManager.getUserId(getActivity());
        String userToken = LoginManager.getUserToken(getActivity());

        com.pelnefen.game.base.interact.SyncUserInfoInteract.syncUserInfo(getActivity(), userId, userToken, new SyncUserInfoListener() {
            @Override
            public void onSuccess(LoginResultBean userInfoBean) {
                if (userInfoBean != null) {
                    if (webView != null) {
                        webView.loadUrl("javascript:syncUserNotify('" + new Gson().toJson(userInfoBean).toString() + "')");
                    }
                    LoginManager.saveLoginInfo(getActivity(), userInfoBean);
                }
            }

            @Override
            public void onFail(String code, String msg) {

            }
        });
    }

    @Override
    public void checkUser() {
        BaseRequestBean baseRequestBean = new BaseRequestBean();

        String userToken = LoginManager.getUserToken(getActivity());
        LetoTrace.d(TAG, "user token:" + (TextUtils.isEmpty(userToken) ? "" : "******"));

        baseRequestBean.setUser_token(userToken);

        HttpParamsBuild httpParamsBuild = new HttpParamsBuild(new Gson().toJson(baseRequestBean));

        HttpCallbackDecode<LoginResultBean> httpCallbackDecode = new HttpCallbackDecode<LoginResultBean>(getActivity(), httpParamsBuild.getAuthkey()) {
            @Override
            public void onDataSuccess(LoginResultBean data) {
                // A successful reply with an empty member id sends nothing to the page.
                if (data != null && !TextUtils.isEmpty(data.getMem_id())) {
                    {
                        if (webView != null) {
                            webView.loadUrl("javascript:checkUserNotify('" + data.getMem_id() + "')");
                        }
                    }
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                super.onFailure(errorCode, errorMsg);
                // With no custom login callback registered on Leto, the built-in login dialog is
                // used, and any dialog still open is dismissed first. Otherwise the host's custom
                // login runs and its account is synced before the page is told.
                if (Leto.getInstance().getLoginCallBack() == null) {
                    if (loginDialog != null && loginDialog.isShowing()) {
                        loginDialog.dismiss();
                    }


                    loginDialog = new com.pelnefen.game.base.login.LoginDialogHelper().showLoginDialog(WebViewFragment.this.getActivity(), new MgcLoginListener() {
                        @Override
                        public void loginSuccess(LoginResultBean userInfoBean) {
                            if (webView != null) {
                                webView.loadUrl("javascript:checkUserNotify('" + userInfoBean.getMem_id() + "')");
                            }
                        }

                        @Override
                        public void loginError(LoginErrorMsg errorMsg) {
                            if (webView != null) {
                                webView.loadUrl("javascript:checkUserNotify('')");
                            }
                        }
                    });
                } else {
                    Leto.getInstance().showCustomLogin(WebViewFragment.this.getActivity(), new ILoginListener() {
                        @Override
                        public void onLoginSuccess(String userId, String userName, boolean bindWechat) {
                            MgcAccountManager.syncAccount(WebViewFragment.this.getActivity(), userId, userName, bindWechat, new SyncUserInfoListener() {
                                @Override
                                public void onSuccess(LoginResultBean userInfoBean) {
                                    if (webView != null) {
                                        webView.loadUrl("javascript:checkUserNotify('" + userInfoBean.getMem_id() + "')");
                                    }
                                }

                                @Override
                                public void onFail(String code, String msg) {
                                    if (webView != null) {
                                        webView.loadUrl("javascript:checkUserNotify('')");
                                    }
                                }
                            });
                        }

                        @Override
                        public void onCancel() {
                            if (webView != null) {
                                webView.loadUrl("javascript:checkUserNotify('')");
                            }
                        }
                    });
                }
            }
        };
        httpCallbackDecode.setShowTs(true);
        httpCallbackDecode.setLoadingCancel(false);
        httpCallbackDecode.setShowLoading(true);
        httpCallbackDecode.setLoadMsg(getResources().getString(MResource.getIdByName(getActivity(), "R.string.loading")));
        Volley.RequestBuilder requestBuilder = new Volley.RequestBuilder();
        requestBuilder.setUrl(SdkApi.checkUserStatus())
                .setParams(httpParamsBuild.getHttpParams())
                .setMethod(1)
                .setCallback(httpCallbackDecode)
                .setTag(getActivity())
                .execute();
    }


    @Override
    public void getCode() {
        GetCodeInteract.getCode(getActivity(), appId, new GetCodeInteract.GetCodeListener() {

            @Override
            public void onSuccess(String shareCode) {
                if (!TextUtils.isEmpty(shareCode)) {
                    if (webView != null) {
                        webView.loadUrl("javascript:getCodeNotify('" + shareCode + "')");
                    }
                }
            }

            @Override
            public void onFail(String errorCode, String errorMsg) {
                LetoTrace.d(TAG, "getCode fail: " + errorMsg);
            }
        });
    }

    @Override
    public void verificationUser() {

        String userToken = LoginManager.getUserToken(getActivity());

        // With no stored token, the token from the user info saved on file is used instead and is
        // also written back to LoginControl for later calls.
        if (TextUtils.isEmpty(userToken)) {
            LoginResultBean loginResultBean = LetoFileUtil.loadUserInfo(getActivity());
            if (loginResultBean != null) {
                userToken = loginResultBean.getUser_token();
                if (!TextUtils.isEmpty(userToken)) {
                    LoginControl.saveUserToken(userToken);
                }
            }
        }

        LetoTrace.d(TAG, "user token:" + (TextUtils.isEmpty(userToken) ? "" : "******"));

        VerifyUserInteract.verifyUser(getActivity(), userToken, new VerifyUserInteract.VerifyUserListener() {
            @Override
            public void onSuccess(LoginResultBean userInfoBean) {
                if (userInfoBean != null) {
                    if (webView != null) {
                        webView.loadUrl("javascript:verificationUserNotify('" + new Gson().toJson(userInfoBean).toString() + "')");
                    }
                }
            }

            @Override
            public void onFail(String code, String msg) {
                if (Leto.getInstance().getLoginCallBack() == null) {
                    if (loginDialog != null && loginDialog.isShowing()) {
                        loginDialog.dismiss();
                    }


                    loginDialog = new com.pelnefen.game.base.login.LoginDialogHelper().showLoginDialog(getActivity(), new MgcLoginListener() {
                        @Override
                        public void loginSuccess(LoginResultBean userInfoBean) {
                            if (webView != null) {
                                webView.loadUrl("javascript:verificationUserNotify('" + new Gson().toJson(userInfoBean).toString() + "')");
                            }
                        }

                        // Unlike checkUser, a failed or cancelled login here does not call the
                        // page. The error is only logged and shown as a toast.
                        @Override
                        public void loginError(LoginErrorMsg errorMsg) {
                            LetoTrace.d(TAG, "Login fail:" + errorMsg.msg);
                            ToastUtil.show(getActivity(), errorMsg.msg);
                        }
                    });
                } else {
                    Leto.getInstance().showCustomLogin(getActivity(), new ILoginListener() {
                        @Override
                        public void onLoginSuccess(String userId, String userName, boolean bindWechat) {
                            MgcAccountManager.syncAccount(getActivity(), userId, userName, bindWechat, new SyncUserInfoListener() {
                                @Override
                                public void onSuccess(LoginResultBean userInfoBean) {
                                    if (webView != null) {
                                        webView.loadUrl("javascript:verificationUserNotify('" + new Gson().toJson(userInfoBean).toString() + "')");
                                    }
                                }

                                @Override
                                public void onFail(String code, String msg) {
                                    LetoTrace.d(TAG, "Login fail:" + msg);
                                }
                            });
                        }

                        @Override
                        public void onCancel() {
                            LetoTrace.d(TAG, "Login cancel");
                        }
                    });
                }
            }
        });
    }


    @Override
    public void downloadApk(String url) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri content_url = Uri.parse(url);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setData(content_url);
        startActivity(intent);
    }


    @Override
    public void startGame(String gameId) {
        Leto.getInstance().jumpMiniGameWithAppId(getActivity(), srcAppId, gameId, LetoScene.GAME);
    }


    @Override
    public void payFail(int code, float payCoinAmount, String msg) {
        if (TextUtils.isEmpty(msg)) {
            ToastUtil.show(getActivity(), getActivity().getResources().getString(MResource.getIdByName(getActivity(), "R.string.leto_error_pay_fail")));
        } else {
            ToastUtil.show(getActivity(), msg);
        }
    }

    @Override
    public void paySuccess(String orderId, String cpOrderId, float payCoinAmount) {
        queryOrderStatus(cpOrderId, orderId, payCoinAmount, "pay success，order process", 3);
    }

    /**
     * Runs on the main thread for payment results posted through EventBus, and ignores events
     * meant for other games. Status 1 starts an order query with 2 retries; any other status sends
     * -1 with the amount to payNotify straight away.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayment(PayResultEvent event) {
        LetoTrace.d(TAG, "eventbus: onPayment");
        if (appId.equals(event.getAppId())) {
            if (event.getStatus() == 1) {
                queryOrderStatus(event.getCpOrderId(), event.getOrderId(), event.getAmount(), "pay success，order process...", 2);
            } else {
                if (webView != null) {
                    webView.loadUrl("javascript:payNotify('" + event.getCpOrderId() + "','-1','" + event.getAmount() + "')");
                }
            }
        }
    }

    /**
     * Delivered in EventBus BACKGROUND mode, so it does not run on the main thread when the event
     * is posted from there. Only events whose source game is this one are handled.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onRestart(com.pelnefen.game.base.event.StartGameEvent event) {
        LetoTrace.d(TAG, "rece eventbus: " + new Gson().toJson(event).toString());

        LetoTrace.d(TAG, "current game id:" + appId + "   gameName: " + gameName);
        LetoTrace.d(TAG, "start game id:" + event.getAppId() + "   gameName: " + event.getName());
        if (event.getSrcAppId().equals(appId)) {
            // Starting this same game again closes the current screen. The restart event is still
            // sent afterwards.
            if (event.getAppId().equals(appId)) {
                getActivity().finish();
            }
            // Copies the launch source, ids, parameters, scene and client key into a
            // RestartGameEvent, and passes the start event itself as the game model for Leto to
            // restart.
            RestartGameEvent restartEvent = new RestartGameEvent(event.getLaunchSource(), event.getAppId());
            restartEvent.setAppId(event.getAppId());
            restartEvent.setStartParam(event.getStartParam());
            restartEvent.setSrcAppId(event.getSrcAppId());
            restartEvent.setExtraParam(event.getExtraParam());
            restartEvent.setGameModel(event);
            restartEvent.setScene(event.getScene());
            restartEvent.setClientKey(event.getClientKey());
            Leto.getInstance().onRestartGame(restartEvent);
        }
    }

}
