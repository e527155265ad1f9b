/*
 * Shows the user's coin balance and its money value, and offers a withdrawal of
 * MGCSharedModel.minWithdrawCoin. The balance is fetched when the view is built. One refresh
 * callback handles both that fetch and the withdraw reply: it stores the returned coins in
 * MGCSharedModel.myCoin and redraws both labels. withdraw checks the cached balance locally before
 * it calls the server.
 */
package com.vallavan.lib.leto.mgc;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.pelnefen.game.base.http.HttpCallbackDecode;
import com.pelnefen.game.base.util.ToastUtil;
import com.vallavan.lib.leto.mgc.bean.GetUserCoinResultBean;
import com.vallavan.lib.leto.mgc.model.MGCSharedModel;
import com.vallavan.lib.leto.mgc.util.MGCApiUtil;

/** The user's coins and their money, and the withdrawal of the least amount the server allows. */
public class ExchangeFragment extends Fragment {
    private TextView coinText;
    private Button withdrawButton;

    public static ExchangeFragment create() {
        return new ExchangeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        coinText = new TextView(getContext());
        coinText.setPadding(32, 32, 32, 32);
        root.addView(coinText);
        withdrawButton = new Button(getContext());
        withdrawButton.setOnClickListener(v -> withdraw());
        root.addView(withdrawButton);
        // The text and the button stay empty until this request answers.
        MGCApiUtil.getUserCoin(getContext(), refresh());
        return root;
    }

    private void withdraw() {
        // Uses the cached balance: a minimum of 3000 with 1200 coins gives a lack of 1800, which
        // shows a toast instead of sending a request.
        int lack = MGCSharedModel.minWithdrawCoin - MGCSharedModel.myCoin;
        if (lack > 0) {
            ToastUtil.show(getContext(), String.format("金币不足，还差%d金币", lack));
            return;
        }
        MGCApiUtil.withdraw(getContext(), MGCSharedModel.minWithdrawCoin, refresh());
    }

    /** Shows the coins the server answered (and keeps them in MGCSharedModel). */
    private HttpCallbackDecode<GetUserCoinResultBean> refresh() {
        return new HttpCallbackDecode<GetUserCoinResultBean>(getContext(), null) {
            @Override
            public void onDataSuccess(GetUserCoinResultBean data) {
                // The withdraw reply arrives here too, so after a withdrawal the balance shown is
                // the one the server returns then.
                MGCSharedModel.myCoin = data.coins;
                // The money value is coins divided by coinRmbRatio as a float, shown to two
                // decimals; 12345 coins at a ratio of 10000 show 约1.23元.
                coinText.setText(String.format("我的金币：%d\n约%.02f元", data.coins, data.coins / (float) MGCSharedModel.coinRmbRatio));
                withdrawButton.setText(String.format("提现%.02f元", MGCSharedModel.minWithdrawCoin / (float) MGCSharedModel.coinRmbRatio));
            }

            @Override
            public void onFailure(String code, String msg) {
                // Shows the server's message, and both labels keep their previous text.
                ToastUtil.show(getContext(), msg);
            }
        };
    }
}
