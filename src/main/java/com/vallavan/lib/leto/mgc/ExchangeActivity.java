/*
 * Screen for exchanging rewards. It shows a white status bar, a back button, a title and a history
 * button, and hosts an ExchangeFragment in its content area. Layout and view ids are resolved by
 * name through MResource, not through generated R constants.
 */
package com.vallavan.lib.leto.mgc;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.vallavan.lib.leto.mgc.model.MGCSharedModel;
import com.pelnefen.game.base.util.ColorUtil;
import com.pelnefen.game.base.util.MResource;
import com.pelnefen.game.base.util.StatusBarUtil;

/**
 * 兑换
 */
public class ExchangeActivity extends AppCompatActivity {

    public ImageView backButton;
    public TextView historyButton;
    public TextView titleView;

    /**
     * Does nothing when context is null.
     */
    public static void start(Context context) {
        if (context != null) {
            context.startActivity(new Intent(context, ExchangeActivity.class));
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The status bar colour is set only on Android 5.0 (Lollipop) and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StatusBarUtil.setStatusBarColor(this, ColorUtil.parseColor("#ffffff"));
        }

        setContentView(MResource.getIdByName(this, "R.layout.leto_mgc_exchange_activity"));

        backButton = findViewById(MResource.getIdByName(this, "R.id.back"));
        historyButton = findViewById(MResource.getIdByName(this, "R.id.history"));
        titleView = findViewById(MResource.getIdByName(this, "R.id.title"));

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        historyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WithdrawHistoryActivity.start(ExchangeActivity.this);
            }
        });
        // The history button is hidden when MGCSharedModel.withdrawV2 is set, so
        // WithdrawHistoryActivity is reachable from here only when it is not.
        historyButton.setVisibility(MGCSharedModel.withdrawV2 ? View.GONE : View.VISIBLE);
        // 添加Fragment
        ExchangeFragment fragment = ExchangeFragment.create();
        // The fragment is attached into the container whose id is looked up by the name
        // "R.id.content".
        getSupportFragmentManager()
                .beginTransaction()
                .add(MResource.getIdByName(this, "R.id.content"), fragment)
                .commit();
    }
}
