/*
 * Asks the user whether to download the game's app, putting the game's name in the message.
 * Download calls onConfirm and Exit calls onCancel. Because the dialog cannot be cancelled, back
 * and outside taps do not dismiss it, so each showing ends in exactly one of the two callbacks.
 */
package com.vallavan.lib.leto.widget;

import android.app.Activity;
import android.app.AlertDialog;

import com.pelnefen.game.base.bean.GameModel;

/** Offers the game's app for download when the user leaves the game. */
public class DownloadGameDialog {

    public interface DownloadGameListener {
        void onConfirm();

        void onCancel();
    }

    public void show(Activity activity, GameModel game, final DownloadGameListener listener) {
        new AlertDialog.Builder(activity)
                .setMessage("下载「" + game.getName() + "」，随时都能玩")
                .setPositiveButton("下载", (dialog, which) -> listener.onConfirm())
                .setNegativeButton("退出", (dialog, which) -> listener.onCancel())
                .setCancelable(false)
                .show();
    }
}
