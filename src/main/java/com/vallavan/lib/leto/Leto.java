/*
 * Holds the single SDK instance made by init, which also fills GameConfig with the app id and
 * channel from the manifest, sets the device id and starts the ads. The other calls go through
 * getInstance, which is null until init has run. Games open through LetoActivity: the game center
 * with its URL and the DEFAULT scene, a given game with the caller's scene ordinal, and a restart
 * with the values its event carries.
 */
package com.vallavan.lib.leto;

import android.content.Context;

import com.pelnefen.game.base.ad.AdManager;
import com.pelnefen.game.base.event.MoreGameEvent;
import com.pelnefen.game.base.event.RestartGameEvent;
import com.pelnefen.game.base.http.SdkApi;
import com.pelnefen.game.base.http.SdkConstant;
import com.pelnefen.game.base.listener.ILoginListener;
import com.pelnefen.game.base.util.BaseAppUtil;
import com.vallavan.lib.leto.main.LetoActivity;

import app.config.GameConfig;
import app.net.DeviceInfo;

/** The SDK's entry: started once by the app (Leto.init), then opens the game center and the games. */
public class Leto {

    /**
     * Returned by getVersion, which LetoCore gives as both the SDK and the framework version.
     */
    private static final String VERSION = "3.1.7";

    private static Leto instance;

    private final Context context;
    private LoginCallBack loginCallBack;

    /** A host that logs its users in itself shows its login here. */
    public interface LoginCallBack {
        void showLogin(Context context, ILoginListener listener);
    }

    private Leto(Context context) {
        this.context = context;
    }

    /** Called by the app at its start: the app id and channel come from the manifest's meta-data. */
    public static void init(Context context) {
        // Only the application context is kept, so the static instance holds no activity.
        instance = new Leto(context.getApplicationContext());
        // The app id is whatever BaseAppUtil.getChannelID returns.
        GameConfig.appId = BaseAppUtil.getChannelID(context);
        GameConfig.channel = BaseAppUtil.getMetaValue(context, "MGC_CHANNEL");
        SdkConstant.deviceMd5 = DeviceInfo.getDeviceId(context);
        AdManager.init(context);
    }

    public static Leto getInstance() {
        return instance;
    }

    public static String getVersion() {
        return VERSION;
    }

    public void startGameCenter(Context context) {
        // Opened under the host's own app id, with no game id and the game center's URL.
        LetoActivity.start(context, GameConfig.appId, null, SdkApi.getGameCenterUrl(), LetoScene.DEFAULT.ordinal(), null);
    }

    public void jumpMiniGameWithAppId(Context context, String srcAppId, String appId, LetoScene scene) {
        LetoActivity.start(context, srcAppId, appId, null, scene.ordinal(), null);
    }

    public void onMoreGame(Context context, MoreGameEvent event) {
        // The event's content is not read, so any more-games request opens the game center.
        startGameCenter(context);
    }

    public void onRestartGame(RestartGameEvent event) {
        // Starts from the application context kept at init, as no caller context is passed here.
        LetoActivity.start(context, event.getSrcAppId(), event.getAppId(), null, event.getScene(), event.getClientKey());
    }

    public void setLoginCallBack(LoginCallBack loginCallBack) {
        this.loginCallBack = loginCallBack;
    }

    public LoginCallBack getLoginCallBack() {
        return loginCallBack;
    }

    public void showCustomLogin(Context context, ILoginListener listener) {
        // Throws NullPointerException when no LoginCallBack has been set.
        loginCallBack.showLogin(context, listener);
    }
}
