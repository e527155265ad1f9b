/*
 * Builds the profile tab. initViews binds the views, sends every clickable view to onClick,
 * creates the ad loader and subscribes to EventBus. initState fills the header and the two
 * balances from the login flag in SPUtil and the shared Constants.mUserInfoBean. onClick either
 * opens another screen or, when the flag is false, the login screen. It also copies the user name.
 * loadData requests one banner ad, and its listeners put the rendered view into mAdLayout or clear
 * it on dislike or error. String events re-run initState, refreshGold adds transferred gold to the
 * shared account, and onDestroy releases the ad and the EventBus subscription.
 */
package com.veldelor.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.veldelor.R;
import com.veldelor.activity.ActivityHealthIndex;
import com.veldelor.activity.ActivityLogin;
import com.veldelor.activity.ActivityNotify;
import com.veldelor.activity.ActivityPersonalCenter;
import com.veldelor.activity.ActivitySet;
import com.veldelor.activity.ActivityWallet;
import com.veldelor.activity.ActivityWithdraw;
import com.veldelor.base.BaseFragment;
import com.veldelor.bean.StepTransferReslutBean;
import com.veldelor.config.TTAdManagerHolder;
import com.veldelor.dialog.DislikeDialog;
import com.veldelor.utils.ArithUtil;
import com.veldelor.utils.Constants;
import com.veldelor.utils.SPUtil;
import com.veldelor.utils.ScreenUtils;
import com.veldelor.utils.ShowToast;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 我的
 */
public class MyFragment extends BaseFragment implements View.OnClickListener {

    private TextView mTvMessage, mTvSet, mTvHealth,
            mTvState, mTvNickName, mTvWalletNum, mTvWithdrawNum;
    private ImageView mIvHeader;
    private RelativeLayout mLayoutHeaderR;
    private LinearLayout mLayoutWallet, mLayoutWithdraw;

    /**
     * Container for the banner; every ad path clears it first, so it holds at most the latest
     * rendered ad view.
     */
    private FrameLayout mAdLayout;
    private TTAdNative mTTAdNative;
    /**
     * The last loaded banner, kept so onDestroy can destroy it; it stays null if no load
     * succeeded.
     */
    private TTNativeExpressAd mTTAd;
    /**
     * Set to the moment render is requested; nothing in this class reads it back.
     */
    private long startTime = 0;

    /**
     * Guards the download toast so it appears only once per fragment instance; it is never reset.
     */
    private boolean mHasShowDownloadActive = false;

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_my;
    }

    @Override
    public void loadData(Context context) {
        loadBannerAd();
    }

    @Override
    protected void initViews(View view) {
        mAdLayout = view.findViewById(R.id.fragment_my_ad);
        mTvWalletNum = view.findViewById(R.id.fragment_my_wallet_num);
        mTvWithdrawNum = view.findViewById(R.id.fragment_my_withdraw_num);
        mTvMessage = view.findViewById(R.id.fragment_my_message);
        mTvSet = view.findViewById(R.id.fragment_my_set);
        mTvHealth = view.findViewById(R.id.fragment_my_health_index);
        mTvState = view.findViewById(R.id.fragment_my_state);
        mTvNickName = view.findViewById(R.id.fragment_my_nickName);
        mIvHeader = view.findViewById(R.id.fragment_my_head);
        mLayoutHeaderR = view.findViewById(R.id.fragment_my_head_r_layout);
        mLayoutWallet = view.findViewById(R.id.fragment_my_wallet);
        mLayoutWithdraw = view.findViewById(R.id.fragment_my_withdraw);
        initState();
        mLayoutHeaderR.setOnClickListener(this);
        mTvSet.setOnClickListener(this);
        mTvHealth.setOnClickListener(this);
        mTvState.setOnClickListener(this);
        mIvHeader.setOnClickListener(this);
        mLayoutWallet.setOnClickListener(this);
        mLayoutWithdraw.setOnClickListener(this);
        mTvMessage.setOnClickListener(this);

        // loadBannerAd needs this loader, so initViews must have run before loadData requests an
        // ad.
        mTTAdNative = TTAdManagerHolder.get().createAdNative(getActivity());
        TTAdManagerHolder.get().requestPermissionIfNecessary(getActivity());
        // The matching unregister is in onDestroy; until then subString receives string events
        // posted on the default bus.
        EventBus.getDefault().register(this);
    }

    /**
     * Shows the user data only when both the login flag is set and the shared user bean exists; if
     * either is missing, it shows the placeholder avatar, the default nickname and login text, and
     * zero balances.
     */
    private void initState() {
        if (SPUtil.getInstance().getBoolean("is_login", false) && Constants.mUserInfoBean != null) {
            Glide.with(getContext()).load(Constants.mUserInfoBean.getAvatarUrl()).into(mIvHeader);
            mTvNickName.setText(Constants.mUserInfoBean.getNickName());
            // The label is the user name plus a fixed suffix; the copy branch in onClick strips
            // this exact suffix, so both strings must change together.
            mTvState.setText(Constants.mUserInfoBean.getUserName() + "" + "   点击复制");
            mTvWalletNum.setText(Constants.mUserInfoBean.getGoldAccount().getAmount() + "");
            // The withdraw figure is ArithUtil.div applied to preAmount and 10000.0, not the raw
            // preAmount.
            mTvWithdrawNum.setText(ArithUtil.div(Constants.mUserInfoBean.getGoldAccount().getPreAmount(), 10000.0) + "");
        } else {
            Glide.with(getContext()).load(R.mipmap.touxiang).into(mIvHeader);
            mTvNickName.setText("昵称");
            mTvState.setText("登录");
            mTvWalletNum.setText("0");
            mTvWithdrawNum.setText("0");
        }
    }

    @Override
    public void onClick(View v) {
        // Every entry except settings checks the login flag first. Without login it opens the
        // login screen.
        switch (v.getId()) {
            case R.id.fragment_my_set:
                ActivitySet.startToActivitySet(getContext());
                break;
            case R.id.fragment_my_health_index:
                if (SPUtil.getInstance().getBoolean("is_login", false)) {
                    ActivityHealthIndex.startToActivityHealthIndex(getContext());
                } else {
                    ActivityLogin.startToActivityLogin(getContext());
                }
                break;
            case R.id.fragment_my_wallet:
                if (SPUtil.getInstance().getBoolean("is_login", false)) {
                    ActivityWallet.startToActivityWallet(getContext());
                } else {
                    ActivityLogin.startToActivityLogin(getContext());
                }
                break;
            case R.id.fragment_my_withdraw:
                if (SPUtil.getInstance().getBoolean("is_login", false)) {
                    ActivityWithdraw.startToActivityWithdraw(getContext());
                } else {
                    ActivityLogin.startToActivityLogin(getContext());
                }
                break;
            case R.id.fragment_my_head_r_layout:
            case R.id.fragment_my_head:
                if (SPUtil.getInstance().getBoolean("is_login", false)) {
                    ActivityPersonalCenter.startToActivityPersonalCenter(getContext());
                } else {
                    ActivityLogin.startToActivityLogin(getContext());
                }
                break;
            case R.id.fragment_my_state:
                if (SPUtil.getInstance().getBoolean("is_login", false)) {
                    // Removes the suffix added in initState before copying, e.g. "abc   点击复制"
                    // becomes "abc"; if the suffix text differs, the whole label is copied.
                    copyText(getContext(), mTvState.getText().toString().replace("   点击复制", ""), "复制成功");
                } else {
                    ActivityLogin.startToActivityLogin(getContext());
                }
                break;
            case R.id.fragment_my_message:
                if (SPUtil.getInstance().getBoolean("is_login", false)) {
                    ActivityNotify.start(getContext());
                } else {
                    ActivityLogin.startToActivityLogin(getContext());
                }
                break;
        }
    }

    //复制
    public void copyText(Context context, String text, String hintStr) {
        // Puts the text on the system clipboard as plain text with a null label.
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText(null, text);
        clipboard.setPrimaryClip(clip);
        // An empty or null hint skips the toast, so callers can copy silently.
        if (!TextUtils.isEmpty(hintStr)) {
            ShowToast.showLongToast(hintStr);
        }
    }

    /**
     * Adds the transferred gold to the shared account amount and redraws both balances, e.g.
     * amount 100 plus gold 20 shows 120. Constants.mUserInfoBean and its gold account must be
     * non-null, and preAmount is redrawn unchanged.
     */
    public void refreshGold(StepTransferReslutBean stepTransferReslutBean) {
        Constants.mUserInfoBean.getGoldAccount().setAmount(Constants.mUserInfoBean.getGoldAccount().getAmount() + stepTransferReslutBean.getResult().getGold());
        mTvWalletNum.setText(Constants.mUserInfoBean.getGoldAccount().getAmount() + "");
        mTvWithdrawNum.setText(ArithUtil.div(Constants.mUserInfoBean.getGoldAccount().getPreAmount(), 10000.0) + "");
    }

    /**
     * Each of the three recognised messages reloads the header from the current login state; any
     * other string is ignored.
     */
    @Subscribe
    public void subString(String what) {
        if ("getUserInfo".equals(what)) {
            initState();
        } else if ("login_out".equals(what)) {
            initState();
        } else if ("refreshUser".equals(what)) {
            initState();
        }
    }

    /**
     * Clears any previous ad, then asks for one template banner as wide as the screen and 200
     * tall. The ad is only shown later, in onRenderSuccess.
     */
    private void loadBannerAd() {
        //移除之前的广告view
        mAdLayout.removeAllViews();

        //创建模板Banner广告请求参数AdSlot，setExpressViewAcceptedSize设置广告view的size
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_AD_CODE_ID")
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(ScreenUtils.getScreenWidth(getContext()), 200)
                .build();

        mTTAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int i, String s) {
                // A failed load leaves the slot empty instead of keeping an older ad.
                mAdLayout.removeAllViews();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                // An empty or null result returns without touching mTTAd, so any earlier ad
                // reference stays in place.
                if (list == null || list.size() == 0) {
                    return;
                }
                mTTAd = list.get(0);
                // Listeners are bound before render so the render callback can reach them and
                // place the view.
                bindAdListener(mTTAd);
                startTime = System.currentTimeMillis();
                mTTAd.render();
            }
        });
    }

    /**
     * The custom branch only installs a DislikeDialog when the ad has filter words; otherwise it
     * returns without any dislike handling. The default branch uses the SDK callback tied to the
     * host activity. Both branches clear the ad slot when a reason is picked.
     */
    private void bindDislike(TTNativeExpressAd ad, boolean customizeDislike) {
        if (customizeDislike) {
            //自定义样式
            List<FilterWord> words = ad.getFilterWords();
            if (words == null || words.isEmpty()) {
                return;
            }

            final DislikeDialog dislikeDialog = new DislikeDialog(getContext(), words);
            dislikeDialog.setOnDislikeItemClick(new DislikeDialog.OnDislikeItemClick() {
                @Override
                public void onItemClick(FilterWord filterWord) {
                    //屏蔽广告
                    mAdLayout.removeAllViews();
                }
            });
            ad.setDislikeDialog(dislikeDialog);
            return;
        }

        // Cancelling the dislike choice keeps the ad on screen; only a selected reason removes it.
        ad.setDislikeCallback(getActivity(), new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value) {
                //用户选择不喜欢原因后，移除广告展示
                mAdLayout.removeAllViews();
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Registers the render listener, which swaps the rendered view into mAdLayout, and always uses
     * the SDK dislike style. It adds a download listener only for download-type ads, whose single
     * action is the first-progress toast.
     */
    private void bindAdListener(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int i) {
            }

            @Override
            public void onAdShow(View view, int i) {
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                // Clears before adding, so a repeat render never stacks two ad views.
                mAdLayout.removeAllViews();
                mAdLayout.addView(view);
            }
        });
        //dislike设置
        bindDislike(ad, false);
        // 只有下载类广告才设置下载监听
        if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            return;
        }
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                if (!mHasShowDownloadActive) {
                    mHasShowDownloadActive = true;
                    ShowToast.showShortToast("下载中，点击暂停");
                }

            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
            }

            @Override
            public void onInstalled(String fileName, String appName) {
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // mTTAd is null when no ad ever loaded, so it is only destroyed if one exists.
        if (mTTAd != null) {
            mTTAd.destroy();
        }

        EventBus.getDefault().unregister(this);
    }
}
