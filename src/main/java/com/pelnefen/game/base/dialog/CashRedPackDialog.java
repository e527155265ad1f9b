/*
 * Shows a cash red-pack prompt that either leads into a video coin dialog or ends as an abort
 * reported to the container. The constructor takes a container from the context, or builds an
 * ApiContainer that stands in as one, then inflates the layout and sets the feed-ad area, title
 * and rookie variant for the request's scene. Opening logs a click, plays the frame animation and,
 * after a short random delay, shows CustomVideoCoinDialog and dismisses this one. Aborting shows a
 * preloaded interstitial whose result comes back through onApiSuccess or onApiFailed, or else
 * reports and exits at once. Attaching logs the show and requests a feed ad; detaching destroys
 * the feed ad and the ApiContainer.
 */
package com.pelnefen.game.base.dialog;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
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

import com.vallavan.lib.leto.api.ApiContainer;
import com.vallavan.lib.leto.api.adext.FeedAd;
import com.vallavan.lib.leto.api.adext.FeedAdView;
import com.vallavan.lib.leto.api.mgc.RedPackRequest;
import com.vallavan.lib.leto.config.AppConfig;
import com.vallavan.lib.leto.interfaces.ILetoContainer;
import com.vallavan.lib.leto.interfaces.ILetoContainerProvider;
import com.vallavan.lib.leto.mgc.bean.CoinDialogScene;
import com.vallavan.lib.leto.mgc.dialog.CustomVideoCoinDialog;
import com.vallavan.lib.leto.mgc.dialog.IMGCCoinDialogListener;
import com.vallavan.lib.leto.utils.MainHandler;
import com.vallavan.lib.leto.widget.ClickGuard;
import com.pelnefen.game.base.ad.AdPreloader;
import com.pelnefen.game.base.login.LoginManager;
import com.pelnefen.game.base.statistic.GameStatisticManager;
import com.pelnefen.game.base.statistic.StatisticEvent;
import com.pelnefen.game.base.util.BaseAppUtil;
import com.pelnefen.game.base.util.ColorUtil;
import com.pelnefen.game.base.util.DensityUtil;
import com.pelnefen.game.base.util.GlideUtil;
import com.pelnefen.game.base.util.MResource;

import app.net.DeviceInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 现金红包弹窗
 */
public class CashRedPackDialog extends Dialog implements ApiContainer.IApiResultListener {

    /**
     * Supplies the scene, mode, coin, video ratio, ids and exit listener; the constructor reads
     * its scene directly, so it must not be null.
     */
    public RedPackRequest redPackRequest;

    public AppConfig appConfig;
    /**
     * After the constructor this is never null: the else branch assigns the new ApiContainer to
     * it.
     */
    public ILetoContainer letoContainer;
    public ApiContainer apiContainer;
    /**
     * Set only when a feed ad loads in onApiSuccess, and released and cleared in
     * onDetachedFromWindow.
     */
    public FeedAd feedAd;

    public View rootView;
    public View titleContainer;
    public TextView titleView;
    public ImageView iconView;
    public TextView msgView;
    public TextView openButton;
    public ImageView claimView;
    public TextView bottomMsgView;
    public FrameLayout buttonContainer;
    public ImageView openAnimView;
    public ImageView abortView;
    public AnimationDrawable openAnim;
    public ImageView handView;
    public View resultContainer;
    public View middleSep;
    public FrameLayout extraContainer;
    public View dialogContainer;
    public String loadingText;
    public String addCoinFailedText;
    public View rookieView;

    public CashRedPackDialog(Context context, RedPackRequest redPackRequest) {
       super(context, MResource.getIdByName(context, "R.style.LetoCustomDialog"));

        this.redPackRequest = redPackRequest;

        if (context instanceof ILetoContainer) {
            letoContainer = (ILetoContainer) context;
        } else if (context instanceof ILetoContainerProvider) {
            letoContainer = ((ILetoContainerProvider) context).getLetoContainer();
        }

        if (letoContainer != null) {
            appConfig = letoContainer.getAppConfig();
            // With a host container, the ApiContainer shares its context, config and ad container.
            apiContainer = new ApiContainer(letoContainer.getLetoContext(), appConfig, letoContainer.getAdContainer());
        } else {
            appConfig = new AppConfig(BaseAppUtil.getChannelID(context), LoginManager.getUserId(context));
            apiContainer = new ApiContainer(context);
            letoContainer = apiContainer;
        }
        // The video scene is set from the request's scene before any ad call is made through this
        // container.
        apiContainer.setVideoScene(CoinDialogScene.getVideoScene(redPackRequest.scene));

        rootView = LayoutInflater.from(context).inflate(MResource.getIdByName(context, "R.layout.leto_red_pack_dialog"), null);
        titleContainer = rootView.findViewById(MResource.getIdByName(context, "R.id.title_container"));
        titleView = rootView.findViewById(MResource.getIdByName(context, "R.id.title"));
        iconView = rootView.findViewById(MResource.getIdByName(context, "R.id.icon"));
        msgView = rootView.findViewById(MResource.getIdByName(context, "R.id.msg"));
        openButton = rootView.findViewById(MResource.getIdByName(context, "R.id.open"));
        claimView = rootView.findViewById(MResource.getIdByName(context, "R.id.claim"));
        bottomMsgView = rootView.findViewById(MResource.getIdByName(context, "R.id.bottom_msg"));
        buttonContainer = rootView.findViewById(MResource.getIdByName(context, "R.id.button_container"));
        openAnimView = rootView.findViewById(MResource.getIdByName(context, "R.id.open_anim"));
        abortView = rootView.findViewById(MResource.getIdByName(context, "R.id.abort"));
        // The open_anim background must be an AnimationDrawable or this cast throws; a missing
        // background leaves openAnim null, which playOpenAnim checks for.
        openAnim = (AnimationDrawable) openAnimView.getBackground();
        handView = rootView.findViewById(MResource.getIdByName(context, "R.id.hand"));
        resultContainer = rootView.findViewById(MResource.getIdByName(context, "R.id.result_container"));
        extraContainer = rootView.findViewById(MResource.getIdByName(context, "R.id.extra_container"));
        dialogContainer = rootView.findViewById(MResource.getIdByName(context, "R.id.dialog_container"));
        middleSep = rootView.findViewById(MResource.getIdByName(context, "R.id.middle_sep"));
        rookieView = rootView.findViewById(MResource.getIdByName(context, "R.id.rookie_view"));
        loadingText = context.getString(MResource.getIdByName(context, "R.string.loading"));
        addCoinFailedText = context.getString(MResource.getIdByName(context, "R.string.leto_mgc_video_add_coin_failed"));

        if (AdPreloader.getInstance(context).isFeedAdEnabled()) {
            middleSep.setVisibility(View.VISIBLE);
            extraContainer.setVisibility(View.VISIBLE);
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            // A square screen counts as portrait here, so only a strictly wider screen resizes the
            // dialog.
            boolean isLandscape = dm.widthPixels > dm.heightPixels;
            if (isLandscape) {
                Point point = AdPreloader.getInstance(context).getFeedAdSize();
                ViewGroup.LayoutParams dialogLayoutParams = dialogContainer.getLayoutParams();
                int padding = DensityUtil.dip2px(context, 6);
                // The dialog and the feed-ad area are both made 6dp (converted to pixels) wider
                // than the preloaded feed ad, so the ad fits with a small margin.
                dialogLayoutParams.width = padding + point.x;
                dialogContainer.setLayoutParams(dialogLayoutParams);
                ViewGroup.LayoutParams extraLayoutParams = extraContainer.getLayoutParams();
                extraLayoutParams.width = padding + point.x;
                extraContainer.setLayoutParams(extraLayoutParams);
            }
        } else {
            middleSep.setVisibility(View.GONE);
            extraContainer.setVisibility(View.GONE);
        }

        resultContainer.setVisibility(View.INVISIBLE);
        claimView.setVisibility(View.INVISIBLE);
        bottomMsgView.setText("可提现");
        // With an icon URL the title shows the game name; without one the icon is hidden, a larger
        // generic title and message are used, and the title block is pushed 33dp down to fill the
        // space.
        if (appConfig != null && !TextUtils.isEmpty(appConfig.getIconUrl())) {
            loadIcon(appConfig.getIconUrl());
            titleView.setText(appConfig.getGameName());
        } else {
            iconView.setVisibility(View.GONE);
            titleView.setText("恭喜您!");
            titleView.setTextSize(30);
            msgView.setText("获得一个现金红包");
            ((ViewGroup.MarginLayoutParams) titleContainer.getLayoutParams()).topMargin = DensityUtil.dip2px(context, 33);
        }

        // The rookie scene drops the whole title block and instead shows its own message, colour
        // and the rookie view.
        if (redPackRequest.scene == CoinDialogScene.ROOKIE_LOCAL_LIMIT) {
            titleContainer.setVisibility(View.GONE);
            ((ViewGroup.MarginLayoutParams) msgView.getLayoutParams()).topMargin = DensityUtil.dip2px(context, 43);
            msgView.setText("玩游戏挣金币");
            msgView.setTextColor(ColorUtil.parseColor("#FFF5F8BF"));
            msgView.setTextSize(18);
            rookieView.setVisibility(View.VISIBLE);
        } else {
            rookieView.setVisibility(View.GONE);
        }

        openButton.setOnClickListener(new ClickGuard.GuardedOnClickListener() {
            @Override
            public boolean onClicked() {
                if (CashRedPackDialog.this.redPackRequest != null) {
                    String benefitType = CoinDialogScene.getBenefitTypeByScene(CashRedPackDialog.this.redPackRequest.scene);
                    GameStatisticManager.statisticBenefitLog(getContext(),
                            appConfig.getAppId(), StatisticEvent.LETO_BENEFITS_SCENE_RED_PACK_DIALOG_CLICK_GET_COIN.ordinal(),
                            0, 0, 0, 0, benefitType, getRewardId(CashRedPackDialog.this.redPackRequest));
                }

                // Disabling the button stops a second tap from queueing another video dialog
                // during the delay, and hiding abort stops the user from aborting mid-open.
                openButton.setEnabled(false);
                abortView.setVisibility(View.INVISIBLE);
                playOpenAnim();

                // open the video coin dialog after a random delay of 500-1000 ms
                MainHandler.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The video dialog is shown before this one is dismissed; it is built on
                        // the container's context rather than on this dialog.
                        showVideoCoinDialog();
                        dismiss();
                    }
                }, (int) (Math.random() * 500 + 500));

                return true;
            }
        });

        abortView.setOnClickListener(new ClickGuard.GuardedOnClickListener() {

            @Override
            public boolean onClicked() {
                // When an interstitial is ready, the abort is reported only after the ad finishes
                // or fails, in onApiSuccess or onApiFailed.
                if (AdPreloader.isInterstitialPreloaded()) {
                    // 展示插屏
                    apiContainer.presentInterstitialAd(CashRedPackDialog.this, true);
                    // The content is hidden rather than dismissed, so the dialog stays alive as
                    // the listener for the interstitial result.
                    rootView.setVisibility(View.INVISIBLE);
                } else {
                    notifyResult(false, true, 0);
                    exit();
                }
                return true;
            }
        });

        // The hand bobs 20px up and back, 300ms each way, repeating until the dialog is dismissed.
        ObjectAnimator animator = ObjectAnimator.ofFloat(handView, "translationY", 0, -20);
        animator.setDuration(300);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.start();
        // The animator repeats forever, so it must be cancelled on dismiss to stop it running on a
        // dismissed view.
        setOnDismissListener(dialog -> animator.cancel());

        this.setContentView(rootView);
        this.setCanceledOnTouchOutside(false);
        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        // The window width is taken from the device width, as reported by DeviceInfo.
        attributes.width = DeviceInfo.getWidth(context);
    }

    /**
     * Used on abort paths: tells the request's listener it exited without reward (false, 0), then
     * closes the dialog.
     */
    private void exit() {
        IMGCCoinDialogListener listener = redPackRequest.listener;
        if (listener != null) {
            listener.onExit(false, 0);
        }
        dismiss();
    }

    /**
     * Every call in this file passes success false and add_coin 0; abort is false only on the
     * no-container path in onAttachedToWindow.
     */
    private void notifyResult(boolean success, boolean abort, int addCoin) {
        if (abort) {
            // Aborts are logged with the request's coin, video ratio and the scene mapped by
            // getScene(scene, true).
            GameStatisticManager.statisticBenefitLog(getContext(),
                    appConfig.getAppId(), StatisticEvent.LETO_BENEFITS_SCENE_RED_PACK_DIALOG_ABORT.ordinal(),
                    redPackRequest.coin, 0, redPackRequest.videoRatio, CoinDialogScene.getScene(redPackRequest.scene, true),
                    CoinDialogScene.getBenefitTypeByScene(redPackRequest.scene), getRewardId(redPackRequest));
        }

        // The close event is sent only for a redPackId of zero or more; for redPackId 3 after an
        // abort the payload is {"success":false,"abort":true,"add_coin":0,"redPackId":3}.
        if (letoContainer != null && redPackRequest.redPackId >= 0) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("success", success);
                jsonObject.put("abort", abort);
                jsonObject.put("add_coin", addCoin);
                jsonObject.put("redPackId", redPackRequest.redPackId);
                letoContainer.notifyServiceSubscribeHandler("onAppRedPackClose", jsonObject.toString(), 0);
            } catch (JSONException e) {
            }
        }
    }

    /**
     * Passes the request's coin, ratio, scene and listener on, so the video dialog reports to the
     * same listener as exit.
     */
    private void showVideoCoinDialog() {
        CustomVideoCoinDialog videoCoinDialog = new CustomVideoCoinDialog(letoContainer.getLetoContext(), null,
                redPackRequest.coin, redPackRequest.videoRatio, redPackRequest.scene, redPackRequest.listener);
        switch (redPackRequest.scene) {
            // Level-pass scenes use the pass id as the coin order id, so passGift must be set for
            // them.
            case PASS_LEVEL:
                videoCoinDialog.setCoinOrderId(redPackRequest.passGift.getPass_id());
                break;
            // Upgrade scenes use the level list id as the order id, so levelReward must be set.
            case GAME_UPGRADE:
                videoCoinDialog.setCoinOrderId(redPackRequest.levelReward.level_list_id);
                break;
            // Event scenes pass a credit instead of an order id; any other scene adds nothing.
            case SCENE_EVENT:
                videoCoinDialog.setCredit(redPackRequest.credit);
                break;
            default:
                break;
        }
        videoCoinDialog.show();
    }

    private void playOpenAnim() {
        // Starting only when not already running avoids restarting the frame animation on a
        // repeated call.
        if (openAnim != null && !openAnim.isRunning()) {
            openAnim.start();
        }
    }

    /**
     * Returns 0 for a null request or for any mode other than PASS_REMOTE or UPGRADE_REMOTE; the
     * mode comes from the argument but the ids come from this dialog's own request, and every call
     * here passes that same request.
     */
    public int getRewardId(RedPackRequest redPackRequest) {
        if (redPackRequest == null) return 0;
        int reward_id = 0;
        switch (redPackRequest.mode) {
            case PASS_REMOTE:
                reward_id = this.redPackRequest.passGift.getPass_id();
                break;
            case UPGRADE_REMOTE:
                reward_id = this.redPackRequest.levelReward.level_list_id;
                break;
        }
        return reward_id;
    }

    /**
     * A null or empty URL changes nothing, leaving the icon's visibility as it was; otherwise the
     * icon is shown and loaded with corner radius 10.
     */
    public void loadIcon(String url) {
        if (iconView == null) {
            return;
        }
        if (!TextUtils.isEmpty(url)) {
            iconView.setVisibility(View.VISIBLE);
            GlideUtil.loadRoundedCorner(getContext(), url, iconView, 10);
        }
    }

    @Override
    public void onApiSuccess(ApiContainer.ApiName apiName, Object data) {
        // A finished interstitial closes the dialog as an abort, the same as having no
        // interstitial.
        if (apiName == ApiContainer.ApiName.PRESENT_INTERSTITIAL_AD) {
            notifyResult(false, true, 0);
            exit();
        } else if (apiName == ApiContainer.ApiName.LOAD_FEED_AD) {
            // For LOAD_FEED_AD the data is the ad id, which must be an Integer for this cast to
            // work.
            int adId = (int) data;
            feedAd = apiContainer.getFeedAd(adId);
            if (feedAd != null) {
                FeedAdView feedAdView = feedAd.getView();
                if (feedAdView != null) {
                    // The ad view is detached from any earlier parent before it goes into
                    // extraContainer at full width and wrapped height.
                    feedAdView.removeFromSuperview();
                    extraContainer.addView(feedAdView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
                }
            }
        }
    }

    @Override
    public void onApiFailed(ApiContainer.ApiName apiName, boolean fromBuffer) {
        // A failed interstitial still ends the dialog as an abort, so the user is never left with
        // hidden content.
        if (apiName == ApiContainer.ApiName.PRESENT_INTERSTITIAL_AD) {
            notifyResult(false, true, 0);
            exit();
        } else if (apiName == ApiContainer.ApiName.LOAD_FEED_AD) {
            // A failed feed ad collapses the area that the constructor opened for it.
            middleSep.setVisibility(View.GONE);
            extraContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // This branch would report a non-abort close and exit without ever logging the show.
        if (letoContainer == null) {
            notifyResult(false, false, 0);
            exit();
            return;
        }

        GameStatisticManager.statisticBenefitLog(getContext(),
                appConfig.getAppId(), StatisticEvent.LETO_BENEFITS_SCENE_RED_PACK_DIALOG_SHOW.ordinal(),
                0, 0, 0, 0, CoinDialogScene.getBenefitTypeByScene(redPackRequest.scene), getRewardId(redPackRequest));

        if (AdPreloader.getInstance(getContext()).isFeedAdEnabled()) {
            // The feed ad is requested only when it is enabled, which is the same check the
            // constructor used to show its area.
            apiContainer.loadFeedAd(this, -1);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The feed ad is released both through the container and directly, then cleared, and only
        // while the container still exists.
        if (feedAd != null) {
            if (apiContainer != null) {
                apiContainer.destroyFeedAd(this, feedAd.getAdId());
                feedAd.destroy();
                feedAd = null;
            }
        }
        if (apiContainer != null) {
            // The container is destroyed and nulled last, after the feed ad that depends on it has
            // been released.
            apiContainer.destroy();
            apiContainer = null;
        }
    }
}
