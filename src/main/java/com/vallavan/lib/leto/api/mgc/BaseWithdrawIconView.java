package com.vallavan.lib.leto.api.mgc;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.pelnefen.game.base.event.GetCoinEvent;
import com.pelnefen.game.base.http.HttpCallbackDecode;
import com.pelnefen.game.base.util.MResource;
import com.vallavan.lib.leto.mgc.ExchangeActivity;
import com.vallavan.lib.leto.mgc.bean.GetUserCoinResultBean;
import com.vallavan.lib.leto.mgc.util.MGCApiUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.Locale;

/**
 * The withdraw icon over a game: the user's coins and money (fetched when shown and whenever coins
 * were added), opening the exchange screen when tapped. Each style's layout is named after its class
 * (R.layout.leto_withdrawiconviewstyle1 ...).
 */
public abstract class BaseWithdrawIconView extends FrameLayout {

    public BaseWithdrawIconView(Context context) {
        this(context, null);
    }

    public BaseWithdrawIconView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseWithdrawIconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, MResource.getIdByName(context, "R.layout.leto_" + getClass().getSimpleName().toLowerCase(Locale.ROOT)), this);
        initViews();
        refreshMoney();
    }

    public abstract void initViews();

    public abstract void refreshMoney();

    public abstract int getPixelHeight();

    public void performContentClick() {
        performClick();
    }

    public void onIconClick() {
        ExchangeActivity.start(getContext());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
        onGetCoin(null);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onGetCoin(GetCoinEvent event) {
        MGCApiUtil.getUserCoin(getContext(), new HttpCallbackDecode<GetUserCoinResultBean>(getContext(), null) {
            @Override
            public void onDataSuccess(GetUserCoinResultBean data) {
                refreshMoney();
            }
        });
    }
}
