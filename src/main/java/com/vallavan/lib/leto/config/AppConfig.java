package com.vallavan.lib.leto.config;

import android.content.Context;
import android.text.TextUtils;

import com.pelnefen.game.base.login.LoginManager;
import com.pelnefen.game.base.util.StorageUtil;

import org.json.JSONObject;

import java.io.File;
import java.util.Collections;

/** One running game's settings and folders. A game names its files "wdfile://name" (temp files "wdfile://tmp_..."). */
public class AppConfig {
    public static final String FILE_PREFIX = "wdfile://";

    /**
     * Both are fixed at construction, and the storage folders below are built from them.
     */
    private final String appId;
    private final String userId;
    private String orientation;
    private String clientKey;
    private int scene;
    private int packageType;
    private String mgcVersion;
    private int compact;
    private boolean adEnabled;
    private int highrewardcoin;
    private String code;
    private String userToken;
    private int sdkMode;
    private String gameName;
    private String iconUrl;

    public AppConfig(String appId, String userId) {
        this.appId = appId;
        this.userId = userId;
    }

    public String getAppId() {
        return appId;
    }

    public String getUserId() {
        return userId;
    }

    public String getRequestedOrientation() {
        return orientation;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    public String getClientKey() {
        return clientKey;
    }

    public void setClientKey(String clientKey) {
        this.clientKey = clientKey;
    }

    public int getScene() {
        return scene;
    }

    public void setScene(int scene) {
        this.scene = scene;
    }

    public int getPackageType() {
        return packageType;
    }

    public void setPackageType(int packageType) {
        this.packageType = packageType;
    }

    public String getMgcGameVersion() {
        return mgcVersion;
    }

    public void setMgcVersion(String mgcVersion) {
        this.mgcVersion = mgcVersion;
    }

    public int getCompact() {
        return compact;
    }

    public void setCompact(int compact) {
        this.compact = compact;
    }

    public boolean isAdEnabled() {
        return adEnabled;
    }

    public void setAdEnabled(boolean adEnabled) {
        this.adEnabled = adEnabled;
    }

    public String getGameName() {
        return gameName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    /** The game's name and icon, from its game info. */
    public void setGame(String gameName, String iconUrl) {
        this.gameName = gameName;
        this.iconUrl = iconUrl;
    }

    /** What the game was started with, given back to it when it shows again. */
    public JSONObject getLaunchInfo() {
        // Only the scene is included; for example, scene 1001 gives {"scene":1001}.
        return new JSONObject(Collections.singletonMap("scene", scene));
    }

    public void setHighrewardcoin(int highrewardcoin) {
        this.highrewardcoin = highrewardcoin;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getUserToken(Context context) {
        // A token set on this config wins; when it is null or empty, the token LoginManager holds
        // for the context is used instead.
        return TextUtils.isEmpty(userToken) ? LoginManager.getUserToken(context) : userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    /** 1 when the game's own files are on its server rather than on the device. */
    public int getSdkMode() {
        return sdkMode;
    }

    public String getMiniAppSourcePath(Context context) {
        return StorageUtil.getMiniAppSourceDir(context, appId).getPath();
    }

    /**
     * The folder name includes userId, so each user of a game gets a separate store, and a null
     * userId yields the name "store/null".
     */
    public String getMiniAppStorePath(Context context) {
        return dir(context.getFilesDir(), "store/" + userId);
    }

    /**
     * The temp folder is shared by every user of the game and sits under the cache dir, which the
     * system may clear.
     */
    public String getMiniAppTempPath(Context context) {
        return dir(context.getCacheDir(), "tmp");
    }

    private String dir(File root, String name) {
        return StorageUtil.getGameDir(root, appId, name).getPath();
    }

    /** The file behind a game's path: wdfile:// names in the temp or store folder, others in the game's source. */
    public String resolveRealPath(Context context, String path) {
        // Anything beginning with "http" is returned untouched and is never resolved to a local
        // file.
        if (path.startsWith("http")) {
            return path;
        }
        if (path.startsWith(FILE_PREFIX)) {
            String name = path.substring(FILE_PREFIX.length());
            return new File(name.startsWith("tmp_") ? getMiniAppTempPath(context) : getMiniAppStorePath(context), name).getPath();
        }
        // A game asset path such as img/bg.png becomes <source dir>/img/bg.png.
        return new File(getMiniAppSourcePath(context), path).getPath();
    }

    /** Null for a file on a server. */
    public File resolveRealFile(Context context, String path) {
        String realPath = resolveRealPath(context, path);
        return realPath.startsWith("http") ? null : new File(realPath);
    }

    public String resolveRealPathUrl(Context context, String path) {
        String realPath = resolveRealPath(context, path);
        return realPath.startsWith("http") ? realPath : "file://" + realPath;
    }
}
