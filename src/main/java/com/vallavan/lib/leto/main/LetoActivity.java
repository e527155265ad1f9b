package com.vallavan.lib.leto.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

/** The screen that hosts the game center page or a game. */
public class LetoActivity extends AppCompatActivity {

    /** Opens the game center (pageUrl set) or the game appId. */
    public static void start(Context context, String srcAppId, String appId, String pageUrl, int scene, String clientKey) {
        Intent intent = new Intent(context, LetoActivity.class)
                .putExtra("srcAppId", srcAppId)
                .putExtra("appId", appId)
                .putExtra("pageUrl", pageUrl)
                .putExtra("scene", scene)
                .putExtra("clientKey", clientKey);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
