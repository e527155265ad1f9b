/*
 * Shows only the cash value of the player's coins, inside a content view that shakes on a loop.
 * initViews finds the views, routes clicks on the content view to onIconClick and starts the
 * shake. performContentClick fires that same listener from code. Both performContentClick and
 * refreshMoney need initViews to have run first, because they use the fields it sets.
 */
package com.vallavan.lib.leto.api.mgc;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.vallavan.lib.leto.mgc.model.MGCSharedModel;
import com.vallavan.lib.leto.widget.ClickGuard;
import com.pelnefen.game.base.util.MResource;

public class WithdrawIconViewStyle2 extends BaseWithdrawIconView {
    public TextView moneyText;


    public WithdrawIconViewStyle2(Context context) {
        super(context);
    }

    public WithdrawIconViewStyle2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WithdrawIconViewStyle2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public View contentView;

    private void startShakeAnimation(final View view, float angle, long duration, boolean repeat) {
        if (view == null)
            return;

        // Keyframe times are fractions of the duration: at 3000 ms the view swings to -angle at
        // about 100 ms, to +angle at 300, to -angle at 500 and to +angle at 700. It is back at 0
        // by 800 ms and holds still for the remaining 2.2 s.
        PropertyValuesHolder rotationValuesHolder = PropertyValuesHolder.
                ofKeyframe(View.ROTATION,
                        Keyframe.ofFloat(0.0f,0.0f),
                        Keyframe.ofFloat(0.033f,-angle),
                        Keyframe.ofFloat(0.100f,angle),
                        Keyframe.ofFloat(0.167f,-angle),
                        Keyframe.ofFloat(0.233f,angle),
                        Keyframe.ofFloat(0.267f,0.0f),
                        Keyframe.ofFloat(1.0f,0.0f));
        ObjectAnimator rotationObject = ObjectAnimator.ofPropertyValuesHolder(view, rotationValuesHolder);
        rotationObject.setDuration(duration);

        if (repeat) {
            // With repeat set, each cycle restarts from the first keyframe, forever.
            rotationObject.setRepeatCount(ObjectAnimator.INFINITE);
            rotationObject.setRepeatMode(ObjectAnimator.RESTART);
        }

        rotationObject.start();
    }

    @Override
    public void performContentClick() {
        contentView.performClick();
    }

    @Override
    public void initViews() {
        Context context = getContext();
        contentView = findViewById(MResource.getIdByName(context, "R.id.content"));
        moneyText = findViewById(MResource.getIdByName(context, "R.id.money"));

        contentView.setOnClickListener(new ClickGuard.GuardedOnClickListener() {
            @Override
            public boolean onClicked() {
                onIconClick();
                return true;
            }
        });

        startShakeAnimation(contentView, 6f, 3000, true);
    }

    @Override
    public void refreshMoney() {
        float rmb = (float) MGCSharedModel.myCoin / (float) MGCSharedModel.coinRmbRatio;
        moneyText.setText(String.format("%.02f元", rmb));
    }

    @Override
    public int getPixelHeight() {
        // Returned as a raw pixel count, with no density conversion.
        return 156;
    }
}
