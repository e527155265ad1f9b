/*
 * Shows the player's coin count, its cash value and a round avatar as one clickable icon.
 * initViews finds the child views by resource name, clips the avatar and loads it from the stored
 * login info, and sends clicks on the whole view to onIconClick. refreshMoney then fills both text
 * views from the static coin fields of MGCSharedModel, so it relies on initViews having set them
 * first.
 */
package com.vallavan.lib.leto.api.mgc;

import android.content.Context;
import android.graphics.Outline;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallavan.lib.leto.mgc.model.MGCSharedModel;
import com.vallavan.lib.leto.widget.ClickGuard;
import com.pelnefen.game.base.bean.LoginResultBean;
import com.pelnefen.game.base.login.LoginManager;
import com.pelnefen.game.base.util.DensityUtil;
import com.pelnefen.game.base.util.GlideUtil;
import com.pelnefen.game.base.util.MResource;

public class WithdrawIconViewStyle1 extends BaseWithdrawIconView {
    public TextView moneyText;
    public TextView coinText;

    public ImageView avatarView;

    public WithdrawIconViewStyle1(Context context) {
        super(context);
    }

    public WithdrawIconViewStyle1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WithdrawIconViewStyle1(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDockable(boolean dockable) {		//do nothing
    }

    public void setDraggable(boolean draggable) {
        // do nothing
    }

    @Override
    public void initViews() {
        Context context = getContext();
        coinText = findViewById(MResource.getIdByName(context, "R.id.coin"));
        moneyText = findViewById(MResource.getIdByName(context, "R.id.money"));

        avatarView = findViewById(MResource.getIdByName(context, "R.id.avatar"));

        // The check is strictly greater, so API 21 itself gets no clipping; only API 22 and above
        // show a round avatar.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            avatarView.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    // A corner radius of half the width turns a square view into a circle, e.g.
                    // 80×80 px gives radius 40; the size is read on each call, so the outline
                    // follows layout.
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), view.getWidth() / 2);
                }
            });

            avatarView.setClipToOutline(true);
        }

        LoginResultBean loginBean = LoginManager.getUserLoginInfo(context);
        // With no login info or an empty portrait URL, the avatar keeps whatever the layout gives
        // it.
        if (loginBean != null && !TextUtils.isEmpty(loginBean.getPortrait())) {
            GlideUtil.load(context, loginBean.getPortrait(), avatarView, MResource.getIdByName(context, "R.drawable.leto_mgc_default_avatar"));
        }

        setOnClickListener(new ClickGuard.GuardedOnClickListener() {
            @Override
            public boolean onClicked() {
                onIconClick();
                return true;
            }
        });
    }

    @Override
    public void refreshMoney() {
        coinText.setText(String.valueOf(MGCSharedModel.myCoin));
        // Float division, e.g. 2500 coins at a ratio of 1000 gives 2.5, shown as "2.50元"; a ratio
        // of 0 yields Infinity or NaN rather than an exception.
        float rmb = (float) MGCSharedModel.myCoin / (float) MGCSharedModel.coinRmbRatio;
        moneyText.setText(String.format("%.02f元", rmb));
    }

    @Override
    public int getPixelHeight() {
        // 52 dp converted to pixels for the current screen density.
        return DensityUtil.dip2px(getContext(), 52);
    }
}
