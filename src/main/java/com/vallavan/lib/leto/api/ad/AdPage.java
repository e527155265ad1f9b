package com.vallavan.lib.leto.api.ad;

import android.content.Context;

import org.json.JSONObject;

/** Where a banner lives: its module, which runs on the game's UI thread and tells the game its events. */
public interface AdPage {
    Context getContext();

    void runOnUiThread(Runnable runnable);

    void notifyServiceSubscribeHandlerInUi(String event, JSONObject data);
}
