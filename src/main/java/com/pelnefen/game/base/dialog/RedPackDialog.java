/*
 * Shows a red-pack reward dialog in which the player watches a rewarded video to have coins added,
 * then sees the granted amount and its money value before claiming or leaving. The constructor
 * resolves the container and ApiContainer, lays out the views and wires three click paths: open
 * starts the video, while claim and abort close the dialog. ApiContainer reports back through
 * onApiSuccess and onApiFailed. A finished video starts a coin request through either a
 * third-party mint or the coin HTTP API, and retryRunnable polls the shared flags coinGranted,
 * hasError and errorMsg once a second to decide between showing the result and closing. The
 * dialog's own exit paths each call notifyClose before exitDialog, and detaching from the window
 * releases the feed ad and the ApiContainer.
 */
package com.pelnefen.game.base.dialog;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallavan.lib.leto.LetoEvents;
import com.vallavan.lib.leto.api.ApiContainer;
import com.vallavan.lib.leto.api.adext.FeedAd;
import com.vallavan.lib.leto.api.adext.FeedAdView;
import com.vallavan.lib.leto.api.mgc.RedPackRequest;
import com.vallavan.lib.leto.config.AppConfig;
import com.vallavan.lib.leto.dot.ThirdDotManager;
import com.vallavan.lib.leto.interfaces.ILetoContainer;
import com.vallavan.lib.leto.interfaces.ILetoContainerProvider;
import com.vallavan.lib.leto.mgc.bean.AddCoinResultBean;
import com.vallavan.lib.leto.mgc.bean.CoinDialogScene;
import com.vallavan.lib.leto.mgc.bean.GetUserCoinResultBean;
import com.vallavan.lib.leto.mgc.dialog.IMGCCoinDialogListener;
import com.vallavan.lib.leto.mgc.model.MGCSharedModel;
import com.vallavan.lib.leto.mgc.thirdparty.IMintage;
import com.vallavan.lib.leto.mgc.thirdparty.MintageRequest;
import com.vallavan.lib.leto.mgc.thirdparty.MintageResult;
import com.vallavan.lib.leto.mgc.util.MGCApiUtil;
import com.vallavan.lib.leto.mgc.util.MGCDialogUtil;
import com.vallavan.lib.leto.utils.MainHandler;
import com.vallavan.lib.leto.utils.SharePreferencesUtil;
import com.vallavan.lib.leto.widget.ClickGuard;
import com.pelnefen.game.base.ad.AdPreloader;
import com.pelnefen.game.base.bean.LetoError;
import com.pelnefen.game.base.event.GetCoinEvent;
import com.pelnefen.game.base.http.HttpCallbackDecode;
import com.pelnefen.game.base.login.LoginManager;
import com.pelnefen.game.base.statistic.GameStatisticManager;
import com.pelnefen.game.base.statistic.StatisticEvent;
import com.pelnefen.game.base.util.BaseAppUtil;
import com.pelnefen.game.base.util.ColorUtil;
import com.pelnefen.game.base.util.DensityUtil;
import com.pelnefen.game.base.util.DialogUtil;
import com.pelnefen.game.base.util.GlideUtil;
import com.pelnefen.game.base.util.MResource;
import com.pelnefen.game.base.util.ToastUtil;

import app.net.DeviceInfo;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements IApiResultListener so that ApiContainer reports video, interstitial and feed-ad
 * results back to this dialog.
 */
public class RedPackDialog extends Dialog implements ApiContainer.IApiResultListener {
    public View rootView;
    public View titleContainer;
    public TextView titleText;
    public TextView msgText;
    public TextView openButton;
    public TextView bottomMsgText;
    public TextView resultHintText;
    public TextView resultMoneyText;
    public TextView resultCoinText;
    public View resultContainer;
    public View msgContainer;
    public FrameLayout buttonContainer;
    public ImageView openAnimView;
    public ImageView iconView;
    public ImageView abortView;
    public ImageView claimView;
    public ImageView handView;
    public AnimationDrawable openAnimDrawable;
    public FrameLayout extraContainer;
    public View dialogContainer;
    public View middleSep;
    public View rookieView;

    /**
     * Coin amount shown and reported. It starts as the request's base coin times its video ratio
     * and is replaced by the amount the server or mint actually grants.
     */
    public int coin;
    public AppConfig appConfig;
    public RedPackRequest redPackRequest;
    public ILetoContainer letoContainer;
    public ApiContainer apiContainer;

    public String addCoinFailedText;
    public String loadingText;

    /**
     * Set when the first coin request starts and not cleared anywhere in this class, so later
     * calls to requestCoin on the same dialog return at once.
     */
    public boolean requesting = false;
    /**
     * Result flags written by onCoinGranted and onError and read by retryRunnable. They stay false
     * and null while a request is pending, which is what keeps the poll waiting.
     */
    public boolean coinGranted = false;
    public boolean hasError = false;
    public String errorMsg = null;
    /**
     * Becomes true when the video reports success and is passed to the listener's onExit, even
     * when no coin ends up granted.
     */
    public boolean videoStarted = false;

    /**
     * Feed ad shown in extraContainer, kept so onDetachedFromWindow can destroy it.
     */
    public FeedAd feedAd;

    public RedPackDialog(Context context, RedPackRequest redPackRequest) {
        super(context, MResource.getIdByName(context, "R.style.LetoCustomDialog"));
        this.redPackRequest = redPackRequest;
        // Example: a base coin of 10 with a video ratio of 3 gives 30 coins requested.
        this.coin = redPackRequest.coin * redPackRequest.videoRatio;

        // A container context supplies its own AppConfig and ad container. Otherwise a standalone
        // ApiContainer is built and also used as the container, so letoContainer is set on every
        // path through this block.
        if (context instanceof ILetoContainer) {
            letoContainer = (ILetoContainer) context;
        } else if (context instanceof ILetoContainerProvider) {
            letoContainer = ((ILetoContainerProvider) context).getLetoContainer();
        }
        if (letoContainer != null) {
            appConfig = letoContainer.getAppConfig();
            apiContainer = new ApiContainer(letoContainer.getLetoContext(), appConfig, letoContainer.getAdContainer());
        } else {
            appConfig = new AppConfig(BaseAppUtil.getChannelID(context), LoginManager.getUserId(context));
            apiContainer = new ApiContainer(context);
            letoContainer = apiContainer;
        }
        // Tells the ApiContainer which video scene the request's scene maps to, before any video
        // is shown.
        apiContainer.setVideoScene(CoinDialogScene.getVideoScene(redPackRequest.scene));

        View view = LayoutInflater.from(context).inflate(MResource.getIdByName(context, "R.layout.leto_red_pack_dialog"), null);
        this.rootView = view;
        titleContainer = view.findViewById(MResource.getIdByName(context, "R.id.title_container"));
        titleText = view.findViewById(MResource.getIdByName(context, "R.id.title"));
        msgText = view.findViewById(MResource.getIdByName(context, "R.id.msg"));
        openButton = view.findViewById(MResource.getIdByName(context, "R.id.open"));
        bottomMsgText = view.findViewById(MResource.getIdByName(context, "R.id.bottom_msg"));
        resultHintText = view.findViewById(MResource.getIdByName(context, "R.id.result_hint"));
        resultMoneyText = view.findViewById(MResource.getIdByName(context, "R.id.result_money"));
        resultCoinText = view.findViewById(MResource.getIdByName(context, "R.id.result_coin"));
        resultContainer = view.findViewById(MResource.getIdByName(context, "R.id.result_container"));
        msgContainer = view.findViewById(MResource.getIdByName(context, "R.id.msg_container"));
        buttonContainer = view.findViewById(MResource.getIdByName(context, "R.id.button_container"));
        openAnimView = view.findViewById(MResource.getIdByName(context, "R.id.open_anim"));
        iconView = view.findViewById(MResource.getIdByName(context, "R.id.icon"));
        abortView = view.findViewById(MResource.getIdByName(context, "R.id.abort"));
        claimView = view.findViewById(MResource.getIdByName(context, "R.id.claim"));
        handView = view.findViewById(MResource.getIdByName(context, "R.id.hand"));
        // The open animation is the background of openAnimView, so the layout must give that view
        // an AnimationDrawable background or this cast throws.
        openAnimDrawable = (AnimationDrawable) openAnimView.getBackground();
        extraContainer = view.findViewById(MResource.getIdByName(context, "R.id.extra_container"));
        dialogContainer = view.findViewById(MResource.getIdByName(context, "R.id.dialog_container"));
        middleSep = view.findViewById(MResource.getIdByName(context, "R.id.middle_sep"));
        rookieView = view.findViewById(MResource.getIdByName(context, "R.id.rookie_view"));

        loadingText = context.getString(MResource.getIdByName(context, "R.string.loading"));
        addCoinFailedText = context.getString(MResource.getIdByName(context, "R.string.leto_mgc_video_add_coin_failed"));

        // With feed ads enabled, the separator and the ad slot are shown. In landscape, both the
        // dialog body and the ad slot get the feed ad width plus 6dp; for example, a 300px ad at
        // density 3 gives 318px.
        if (AdPreloader.getInstance(context).isFeedAdEnabled()) {
            middleSep.setVisibility(View.VISIBLE);
            extraContainer.setVisibility(View.VISIBLE);
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            final boolean landscape = displayMetrics.widthPixels > displayMetrics.heightPixels;
            if (landscape) {
                Point expectSize = AdPreloader.getInstance(context).getFeedAdSize();
                int extraWidth = DensityUtil.dip2px(context, 6);
                ViewGroup.LayoutParams lp = dialogContainer.getLayoutParams();
                lp.width = expectSize.x + extraWidth;
                dialogContainer.setLayoutParams(lp);
                lp = extraContainer.getLayoutParams();
                lp.width = expectSize.x + extraWidth;
                extraContainer.setLayoutParams(lp);
            }
        } else {
            middleSep.setVisibility(View.GONE);
            extraContainer.setVisibility(View.GONE);
        }
        // The claim button and result panel stay hidden until showResult runs after a granted
        // coin.
        claimView.setVisibility(View.INVISIBLE);
        resultContainer.setVisibility(View.INVISIBLE);

        // Without an icon URL, the icon is hidden and a fixed larger title is used, with a 33dp
        // top margin to take up the freed space.
        if (appConfig == null || TextUtils.isEmpty(appConfig.getIconUrl())) {
            iconView.setVisibility(View.GONE);
            titleText.setText("恭喜您!");
            titleText.setTextSize(30);
            ((ViewGroup.MarginLayoutParams) titleContainer.getLayoutParams()).topMargin = DensityUtil.dip2px(context, 33);
        } else {
            loadIcon(appConfig.getIconUrl());
            titleText.setText(appConfig.getGameName());
        }
        // The rookie scene hides the title row, moves the message down 43dp with its own text,
        // colour and size, and shows the rookie view.
        if (redPackRequest.scene == CoinDialogScene.ROOKIE_LOCAL_LIMIT) {
            titleContainer.setVisibility(View.GONE);
            ((ViewGroup.MarginLayoutParams) msgText.getLayoutParams()).topMargin = DensityUtil.dip2px(context, 43);
            msgText.setText("玩游戏挣金币");
            msgText.setTextColor(ColorUtil.parseColor("#FFF5F8BF"));
            msgText.setTextSize(18);
            rookieView.setVisibility(View.VISIBLE);
        } else {
            rookieView.setVisibility(View.GONE);
        }

        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        final boolean landscape = displayMetrics.widthPixels > displayMetrics.heightPixels;
        // Proceeds only when a video is preloaded for the current orientation. The button is
        // disabled first so taps are blocked while the video runs, and onApiFailed re-enables it
        // if the video fails.
        openButton.setOnClickListener(new ClickGuard.GuardedOnClickListener() {
            @Override
            public boolean onClicked() {
                if (AdPreloader.isVideoPreloaded(landscape)) {
                    openButton.setEnabled(false);
                    apiContainer.showVideo(RedPackDialog.this);
                    if (redPackRequest != null) {
                        String benefitsType = CoinDialogScene.getBenefitTypeByScene(redPackRequest.scene);
                        // Logs the click with the scene's benefit type and the reward id from
                        // getRewardListId.
                        GameStatisticManager.statisticBenefitLog(getContext(), appConfig.getAppId(), StatisticEvent.LETO_BENEFITS_SCENE_RED_PACK_DIALOG_CLICK_GET_COIN.ordinal(), 0
                                , 0, 0, 0, benefitsType,
                                getRewardListId(redPackRequest));
                        // Third-party dot reporting is wrapped so that any Throwable it raises is
                        // ignored and cannot stop the video flow.
                        try {
                            ThirdDotManager.sendRedPackDialogOpen(getContext(), CoinDialogScene.getBenefitTypeByScene(redPackRequest.scene), getRewardListId(redPackRequest));
                        } catch (Throwable e) {
                        }
                    }
                } else {
                    // With no video ready, the user is told so and the preloader is asked to fetch
                    // one, while the dialog stays open.
                    ToastUtil.show(context, "广告还未准备好");
                    AdPreloader.preloadVideoIfNeeded();
                }
                return true;
            }
        });
        // Claim closes with success and the current coin, which by then holds the granted amount
        // set before showResult.
        claimView.setOnClickListener(new ClickGuard.GuardedOnClickListener() {
            @Override
            public boolean onClicked() {
                notifyClose(true, false, coin);
                exitDialog();
                return true;
            }
        });
        // Abort first shows an interstitial when one is preloaded and hides the dialog content
        // meanwhile; closing then happens in onApiSuccess or onApiFailed for
        // PRESENT_INTERSTITIAL_AD. With no interstitial, it closes at once with zero coins.
        abortView.setOnClickListener(new ClickGuard.GuardedOnClickListener() {
            @Override
            public boolean onClicked() {
                if (AdPreloader.isInterstitialPreloaded()) {
                    apiContainer.presentInterstitialAd(RedPackDialog.this, true);
                    rootView.setVisibility(View.INVISIBLE);
                } else {
                    notifyClose(false, true, 0);
                    exitDialog();
                }
                return true;
            }
        });
        // The hand bobs 20px up and back every 300ms, repeating until the dialog is dismissed.
        ObjectAnimator anim = ObjectAnimator.ofFloat(handView, "translationY", 0, -20);
        anim.setDuration(300);
        anim.setRepeatCount(ObjectAnimator.INFINITE);
        anim.setRepeatMode(ObjectAnimator.REVERSE);
        anim.start();
        // Cancelling on dismiss stops the infinite animation from running after the dialog is
        // gone.
        setOnDismissListener(dialog -> anim.cancel());
        setContentView(this.rootView);
        // Taps outside leave the dialog open, so it closes through its buttons or the ad
        // callbacks.
        setCanceledOnTouchOutside(false);
        final Window window = getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        wl.width = DeviceInfo.getWidth(context);
    }

    /**
     * Returns the id tied to the reward for logging: the level list id in UPGRADE_REMOTE mode, the
     * pass id in PASS_REMOTE mode, and 0 for a null request or any other mode.
     */
    public int getRewardListId(RedPackRequest request) {
        int leveListId = 0;
        if (request == null) {
            return leveListId;
        }
        switch (request.mode) {
            case UPGRADE_REMOTE:
                leveListId = redPackRequest.levelReward.level_list_id;
                break;
            case PASS_REMOTE:
                leveListId = redPackRequest.passGift.getPass_id();
                break;
        }
        return leveListId;
    }

    /**
     * Polls the flags set by the coin request, starting 1s after the video ends. If the coin is
     * granted, it stops the animation and shows the result. On an error, it toasts errorMsg when
     * that is not empty and closes. While still pending, it reposts itself as long as retryCount
     * lasts; with retryCount 2 it checks at about 1s, 2s and 3s, then shows the failure toast and
     * closes with zero coins.
     */
    public Runnable retryRunnable = new Runnable() {

        @Override
        public void run() {
            if (coinGranted) {
                stopOpenAnim();
                showResult();
            } else {
                if (hasError) {
                    // 加币发生错误
                    if (!TextUtils.isEmpty(errorMsg)) {
                        ToastUtil.show(getContext(), errorMsg);
                    }
                } else {
                    if (retryCount > 0) {
                        // 继续重试
                        retryCount--;
                        MainHandler.getInstance().postDelayed(retryRunnable, 1000);
                        return;
                    }
                    ToastUtil.show(getContext(), addCoinFailedText);
                }
                notifyClose(false, false, 0);
                exitDialog();
            }
        }
    };

    /**
     * Hides the dialog content and starts the video; the outcome arrives through onApiSuccess or
     * onApiFailed with SHOW_VIDEO.
     */
    public void showRewardVideo() {
        rootView.setVisibility(View.INVISIBLE);
        openButton.setEnabled(false);
        apiContainer.showVideo(this);
    }

    /**
     * Shows the icon only for a non-empty URL, loaded with a corner radius of 10.
     */
    public void loadIcon(String url) {
        if (iconView == null || TextUtils.isEmpty(url)) {
            return;
        }
        iconView.setVisibility(View.VISIBLE);
        GlideUtil.loadRoundedCorner(getContext(), url, iconView, 10);
    }

    @Override
    public void onApiFailed(ApiContainer.ApiName name, boolean responded) {
        if (name == ApiContainer.ApiName.SHOW_VIDEO) {
            ToastUtil.show(getContext(), "广告还没准备好");
            openButton.setEnabled(true);
        } else if (name == ApiContainer.ApiName.PRESENT_INTERSTITIAL_AD) {
            notifyClose(false, true, 0);
            exitDialog();
        } else if (name == ApiContainer.ApiName.LOAD_FEED_AD) {
            middleSep.setVisibility(View.GONE);
            extraContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onApiSuccess(ApiContainer.ApiName name, Object result) {
        if (name == ApiContainer.ApiName.SHOW_VIDEO) {
            startVideoReward();
        } else if (name == ApiContainer.ApiName.PRESENT_INTERSTITIAL_AD) {
            notifyClose(false, true, 0);
            exitDialog();
        } else if (name == ApiContainer.ApiName.LOAD_FEED_AD) {
            // For LOAD_FEED_AD the result is the feed ad id, which is used to fetch the ad. Its
            // view is removed from any earlier parent before being added at full width.
            int fid = (Integer) result;
            feedAd = apiContainer.getFeedAd(fid);
            if (feedAd != null) {
                FeedAdView feedAdView = feedAd.getView();
                if (feedAdView != null) {
                    feedAdView.removeFromSuperview();
                    extraContainer.addView(feedAdView, new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
            }

        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Context context = getContext();
        if (AdPreloader.getInstance(context).isFeedAdEnabled()) {
            apiContainer.loadFeedAd(this, -1);
        }
        MGCApiUtil.getUserCoin(context, new HttpCallbackDecode<GetUserCoinResultBean>(context, null) {
            @Override
            public void onDataSuccess(GetUserCoinResultBean data) {
                handleUserCoin(data);
            }

            // the fetched coin data is not used here
            private void handleUserCoin(GetUserCoinResultBean data) {
            }
        });
        GameStatisticManager.statisticBenefitLog(context, appConfig.getAppId(), StatisticEvent.LETO_BENEFITS_SCENE_RED_PACK_DIALOG_SHOW.ordinal(), 0
                , 0, 0, 0, CoinDialogScene.getBenefitTypeByScene(redPackRequest.scene),
                getRewardListId(redPackRequest));
        try {
            ThirdDotManager.sendRedPackDialogShow(context, CoinDialogScene.getBenefitTypeByScene(redPackRequest.scene), getRewardListId(redPackRequest));
        } catch (Throwable e) {
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (feedAd != null && apiContainer != null) {
            apiContainer.destroyFeedAd(this, feedAd.getAdId());
            feedAd.destroy();
            feedAd = null;
        }
        if (apiContainer != null) {
            apiContainer.destroy();
            apiContainer = null;
        }
    }

    /**
     * Reports to the request's listener whether a video was started and the coin granted (0 when
     * not granted), then dismisses, which also cancels the hand animation.
     */
    private void exitDialog() {
        IMGCCoinDialogListener listener = this.redPackRequest.listener;
        if (listener != null) {
            listener.onExit(videoStarted, coinGranted ? coin : 0);
        }
        dismiss();
    }

    /**
     * Runs after the video succeeds. It shows the content again, hides the hand, the abort button
     * and the bottom message, starts the open animation, requests the coin and schedules the first
     * retryRunnable check 1s later. It then logs the video event with the base coin and ratio.
     */
    private void startVideoReward() {
        videoStarted = true;
        rootView.setVisibility(View.VISIBLE);
        handView.setVisibility(View.INVISIBLE);
        abortView.setVisibility(View.INVISIBLE);
        bottomMsgText.setVisibility(View.INVISIBLE);
        startOpenAnim();
        requestCoin(coin, "");
        MainHandler.getInstance().postDelayed(retryRunnable, 1000);
        Context context = getContext();
        GameStatisticManager.statisticBenefitLog(context, appConfig.getAppId(), StatisticEvent.LETO_BENEFITS_VIEW_VIDEO_DRAWCASH_COIN.ordinal(), redPackRequest.coin
                , 0, redPackRequest.videoRatio, CoinDialogScene.getScene(redPackRequest.scene, true), CoinDialogScene.getBenefitTypeByScene(redPackRequest.scene),
                getRewardListId(redPackRequest));
    }

    /**
     * Uses the third-party mint when MGCSharedModel.thirdpartyCoin is set and a mint is
     * registered, and the coin HTTP API otherwise. Both paths report through onCoinGranted or
     * onError, which retryRunnable then reads.
     */
    private void requestCoin(int coin, String clickplatform) {
        if (requesting) {
            return;
        }
        requesting = true;
        final IMintage mintage = LetoEvents.getThirdpartyMintage();
        if (MGCSharedModel.thirdpartyCoin && mintage != null) {
            requestThirdpartyCoin(coin);
        } else {
            addCoinViaApi(clickplatform, coin);
        }
    }

    /**
     * claim and abort become the success and abort fields of the onAppRedPackClose message. The
     * abort statistic and third-party close dot are sent only when abort is true, and the message
     * is skipped for a negative redPackId.
     */
    private void notifyClose(boolean claim, boolean abort, int coin) {
        if (abort) {
            Context context = getContext();
            GameStatisticManager.statisticBenefitLog(context, appConfig.getAppId(), StatisticEvent.LETO_BENEFITS_SCENE_RED_PACK_DIALOG_ABORT.ordinal(), redPackRequest.coin
                    , 0, redPackRequest.videoRatio, CoinDialogScene.getScene(redPackRequest.scene, true), CoinDialogScene.getBenefitTypeByScene(redPackRequest.scene),
                    getRewardListId(redPackRequest));
            try {
                ThirdDotManager.sendRedPackDialogClose(getContext(), CoinDialogScene.getBenefitTypeByScene(redPackRequest.scene), getRewardListId(redPackRequest));
            } catch (Throwable e) {
            }
        }
        if (letoContainer != null && redPackRequest.redPackId >= 0) {
            try {
                JSONObject jo = new JSONObject();
                jo.put("success", claim);
                jo.put("abort", abort);
                jo.put("add_coin", coin);
                jo.put("redPackId", redPackRequest.redPackId);
                letoContainer.notifyServiceSubscribeHandler("onAppRedPackClose", jo.toString(), 0);
            } catch (JSONException e) {
            }
        }
    }

    /**
     * Extra polls left for retryRunnable, decremented on each pending check, so 2 means three
     * checks in total before it gives up.
     */
    public int retryCount = 2;

    /**
     * Picks the addCoin call by scene. Level and pass scenes also send the level list id or the
     * pass id, SCENE_EVENT sends the request's credit, and the local scenes send only the scene. A
     * scene not listed sends no request, so the poll runs out and shows the failure toast.
     */
    private void addCoinViaApi(String clickplatform, final int coin) {
        final Context context = getContext();
        HttpCallbackDecode<AddCoinResultBean> listener = new HttpCallbackDecode<AddCoinResultBean>(context, null) {

            @Override
            public void onDataSuccess(AddCoinResultBean data) {
                handleAddCoinResult(data);
            }

            private void handleAddCoinResult(AddCoinResultBean data) {
                if (data != null) {
                    // The amount the server granted replaces the requested coin.
                    RedPackDialog.this.coin = data.getAdd_coins();
                    RedPackDialog.this.onCoinGranted(RedPackDialog.this.coin);
                } else {
                    RedPackDialog.this.onError(addCoinFailedText);
                }
            }

            @Override
            public void onFailure(String code, String msg) {
                super.onFailure(code, msg);
                // On the coin-limit code, the loading dialog is dismissed and the limit dialog is
                // shown. Only a click on that dialog sets the error, with an empty message, so
                // retryRunnable closes without a toast.
                if (!TextUtils.isEmpty(code) && code.equalsIgnoreCase(LetoError.MGC_COIN_LIMIT)) {
                    DialogUtil.dismissDialog();
                    MGCDialogUtil.showCoinLimit(context, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            RedPackDialog.this.onError("");
                        }
                    });
                } else {
                    RedPackDialog.this.onError(addCoinFailedText);
                }
            }

            @Override
            public void onFinish() {
                // Posts a GetCoinEvent on the EventBus when the add-coin request finishes.
                super.onFinish();
                EventBus.getDefault().post(new GetCoinEvent());
            }
        };
        switch (redPackRequest.scene) {
            case GAME_UPGRADE:
                MGCApiUtil.addCoin(context, appConfig.getAppId(), coin, clickplatform,
                        CoinDialogScene.getScene(redPackRequest.scene, true), redPackRequest.levelReward.level_list_id, listener);
                break;
            case PASS_LEVEL:
                MGCApiUtil.addCoin(context, appConfig.getAppId(), coin, clickplatform,
                        CoinDialogScene.getScene(redPackRequest.scene, true), redPackRequest.passGift.getPass_id(), listener);
                break;
            case ROOKIE_LOCAL_LIMIT:
            case SCENE_LOCAL_LIMIT:
            case BUBBLE:
            case PLAY_GAME_LOCAL:
            case PLAY_GAME_LOCAL_EXIT:
                MGCApiUtil.addCoin(context, appConfig.getAppId(), coin, clickplatform,
                        CoinDialogScene.getScene(redPackRequest.scene, true), listener);
                break;
            case SCENE_EVENT:
                MGCApiUtil.addCoinByCredit(context, appConfig.getAppId(), coin,
                        CoinDialogScene.getScene(redPackRequest.scene, true), redPackRequest.credit, listener);
        }
    }

    /**
     * The null check covers a missing drawable, and starting is skipped when it is already
     * running.
     */
    private void startOpenAnim() {
        if (openAnimDrawable != null && !openAnimDrawable.isRunning()) {
            openAnimDrawable.start();
        }
    }

    /**
     * Stops the animation and resets it to the first frame.
     */
    private void stopOpenAnim() {
        if (openAnimDrawable.isRunning()) {
            openAnimDrawable.stop();
        }
        openAnimDrawable.selectDrawable(0);
    }

    /**
     * Clears hasError while setting coinGranted, so the two flags never both read true after a
     * result.
     */
    private void onCoinGranted(int coin) {
        hasError = false;
        coinGranted = true;
        this.coin = coin;
    }

    /**
     * Sets hasError and clears coinGranted. An empty msg makes retryRunnable close without a
     * toast.
     */
    private void onError(String msg) {
        hasError = true;
        coinGranted = false;
        errorMsg = msg;
    }

    /**
     * The money value is coin divided by coinRmbRatio to two decimals; for example, 300 coins at a
     * ratio of 10000 gives 0.03. The gap is minWithdrawCoin minus myCoin minus this coin: 3000 -
     * 1000 - 300 = 1700, shown as 0.17. Zero or less shows the withdrawal-ready text instead.
     */
    private void showResult() {
        claimView.setVisibility(View.VISIBLE);
        msgContainer.setVisibility(View.INVISIBLE);
        resultContainer.setVisibility(View.VISIBLE);
        titleText.setText("恭喜获得");
        resultCoinText.setText(String.valueOf(coin));
        resultMoneyText.setText(String.format("%.02f元", coin / (float) MGCSharedModel.coinRmbRatio));
        int dValue = (MGCSharedModel.minWithdrawCoin - MGCSharedModel.myCoin) - coin;
        if (dValue > 0) {
            resultHintText.setText(String.format("距离提现还差%.02f", dValue / (float) MGCSharedModel.coinRmbRatio));
        } else {
            resultHintText.setText("恭喜您可以提现了!");
        }
        // After a rookie-scene reward, is_rookie is stored as false in shared preferences.
        if (redPackRequest.scene == CoinDialogScene.ROOKIE_LOCAL_LIMIT) {
            SharePreferencesUtil.saveBoolean(getContext(), "is_rookie", false);
        }
    }

    /**
     * Asks the registered mint for the required coin amount. An errCode of 0 grants the mint's own
     * coin count, and any other code records the failure text.
     */
    private void requestThirdpartyCoin(final int required) {
        final Context context = getContext();
        // The loading dialog is shown until the mint answers, or until the checks below fail.
        DialogUtil.showDialog(context, loadingText);
        final IMintage thirdpartyMintage = LetoEvents.getThirdpartyMintage();
        // A missing mint or a non-positive amount fails at once, without calling the mint.
        if (thirdpartyMintage == null || required <= 0) {
            DialogUtil.dismissDialog();
            onError(addCoinFailedText);
            return;
        }
        thirdpartyMintage.requestMintage(context,
                new MintageRequest(context, appConfig.getAppId(), required) {
                    @Override
                    public void notifyMintageResult(MintageResult result) {
                        DialogUtil.dismissDialog();
                        int errCode = result.getErrCode();
                        if (errCode == 0) {
                            RedPackDialog.this.onCoinGranted(result.getCoin());
                        } else {
                            RedPackDialog.this.onError(addCoinFailedText);
                        }
                    }
                });
    }
}
