/*
 * Shows the user's withdrawals as plain text rows in a scrolling vertical list under a heading
 * row. onCreate builds the list, then posts the withdraw-history request for the current user,
 * with no app id and zero coins. When the reply arrives, the callback appends one row per record,
 * or a placeholder row when there are none. Every row comes from line(), so all rows look the
 * same.
 */
package com.vallavan.lib.leto.mgc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.pelnefen.game.base.http.HttpCallbackDecode;
import com.pelnefen.game.base.http.SdkApi;
import com.vallavan.lib.leto.mgc.util.MGCApiUtil;

import java.util.List;
import java.util.Map;

/** The user's withdrawals, newest first, as the coin server lists them. */
public class WithdrawHistoryActivity extends Activity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, WithdrawHistoryActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Final because the anonymous callback appends to this same layout after onCreate has
        // returned.
        final LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        list.addView(line("提现记录"));
        ScrollView scroll = new ScrollView(this);
        scroll.addView(list);
        setContentView(scroll);
        // The anonymous TypeToken subclass gives the decoder the full generic type
        // List<Map<String, String>>, which erasure would otherwise lose.
        SdkApi.post(this, SdkApi.getWithdrawHistory(), MGCApiUtil.request(this, null, 0), new HttpCallbackDecode<List<Map<String, String>>>(this, null,
                new TypeToken<List<Map<String, String>>>() {
                }.getType()) {
            @Override
            public void onDataSuccess(List<Map<String, String>> records) {
                for (Map<String, String> record : records) {
                    // Each row is time, amount in yuan and status; a key missing from a record
                    // shows as "null", since string concatenation turns null into that word.
                    list.addView(line(record.get("time") + "  提现" + record.get("money") + "元  " + record.get("status")));
                }
                // Checked after the loop, so the placeholder appears only when the server returned
                // an empty list.
                if (records.isEmpty()) {
                    list.addView(line("暂无提现记录"));
                }
            }
        });
    }

    private TextView line(String text) {
        TextView view = new TextView(this);
        view.setText(text);
        // Padding is in pixels, not dp.
        view.setPadding(32, 24, 32, 24);
        return view;
    }
}
