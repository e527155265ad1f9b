/*
 * Callbacks that MgcJsBridge hands the page's calls to on the UI thread, one method per bridge
 * call, with the two pay methods carrying a purchase's outcome and coin amount.
 */
package com.vallavan.lib.leto.api.payment;

/** What the page's "mgc" calls ask of the screen. */
public interface IMgcListener {
    void getRecentList();

    void getFavoritesList();

    void addFavorites(String appId);

    void cancelFavorites(String appId);

    void syncUserInfo();

    void checkUser();

    void getCode();

    void verificationUser();

    void downloadApk(String url);

    void startGame(String gameId);

    void payFail(int code, float payCoinAmount, String msg);

    void paySuccess(String orderId, String cpOrderId, float payCoinAmount);
}
