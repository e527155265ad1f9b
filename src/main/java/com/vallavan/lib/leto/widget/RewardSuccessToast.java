/*
 * Holds a context, coin count and message, and show() makes a long toast of the message followed
 * by the coins. Set both before showing, because an unset message prints "null" and an unset coin
 * count prints 0.
 */
package com.vallavan.lib.leto.widget;

import android.content.Context;
import android.widget.Toast;

/** Tells the user the coins a reward gave. */
public class RewardSuccessToast {
    private final Context context;
    private int coin;
    private String message;

    public RewardSuccessToast(Context context) {
        this.context = context;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void show() {
        Toast.makeText(context, message + " +" + coin + "金币", Toast.LENGTH_LONG).show();
    }
}
