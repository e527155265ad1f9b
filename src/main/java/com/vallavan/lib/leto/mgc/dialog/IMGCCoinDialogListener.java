package com.vallavan.lib.leto.mgc.dialog;

/** A coin dialog closed: whether its video was played, and the coins the user got. */
public interface IMGCCoinDialogListener {
    void onExit(boolean videoStarted, int coin);
}
