/*
 * Answers getSystemInfo with a JSON snapshot of device, display and notch metrics that onCreate
 * computes once. getSystemInfo only copies fields, so the reply reflects the state at onCreate
 * time. Sizes are in density-independent units: pixels divided by display density, truncated.
 * onCreate casts the context to Activity, so the module needs an Activity context. The permission
 * and enabled flags are set to true.
 */
package com.vallavan.lib.leto.api.device;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import com.vallavan.lib.leto.api.AbsModule;
import com.vallavan.lib.leto.api.LetoApi;
import com.vallavan.lib.leto.interfaces.IApiCallback;
import com.vallavan.lib.leto.interfaces.ILetoContainer;
import com.vallavan.lib.leto.interfaces.ILetoContainerProvider;
import com.vallavan.lib.leto.trace.LetoTrace;
import com.vallavan.lib.leto.utils.notch.NotchHelper;
import com.pelnefen.game.base.http.SdkConstant;
import com.pelnefen.game.base.util.BaseAppUtil;
import com.pelnefen.game.base.util.DensityUtil;
import com.pelnefen.game.base.util.StatusBarUtil;

import app.net.DeviceInfo;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

@LetoApi(names = {"getSystemInfo"})
public class SystemInfoModule extends AbsModule {

    // Screen and window sizes are in dp; fontSizeSetting is in pixels.
    public int statusBarHeight;
    public int screenWidth;
    public int screenHeight;
    public int windowWidth;
    public int windowHeight;
    public int fontSizeSetting;
    public int benchmarkLevel;

    public String brand;
    public String model;
    public String language;
    public String osVersion;
    public String systemName;
    public String platform;
    public String sdkVersion;
    public String imei;
    public float pixelRatio;

    public boolean albumAuthorized;
    public boolean cameraAuthorized;
    public boolean locationAuthorized;
    public boolean microphoneAuthorized;
    public boolean notificationAuthorized;
    public boolean notificationAlertAuthorized;
    public boolean notificationBadgeAuthorized;
    public boolean notificationSoundAuthorized;
    public boolean bluetoothEnabled;
    public boolean locationEnabled;
    public boolean wifiEnabled;
    // Built in onCreate; holds the notch-free area in the same dp units as the real screen size.
    public JSONObject safeArea;

    // Real display size in dp, including system bars; it falls back to the screen size plus the
    // notch when unavailable.
    public int realScreenWidth;				//API4.2可以获取真实屏幕高度.
    public int realScreenHeight;
    public boolean notchScreen;           //是否刘海屏
    public int notchHeight;                //刘海高度
    public boolean notchUsed;             //有无启用

    public SystemInfoModule(Context context) {
        super(context);
    }

    // On a JSONException, replies with code 1 and whatever fields were added before the failure.
    public void getSystemInfo(String apiName, String params, IApiCallback callback) {
        JSONObject systemInfo = new JSONObject();
        try {
            systemInfo.put("brand", brand);
            systemInfo.put("model", model);
            systemInfo.put("pixelRatio", pixelRatio);
            systemInfo.put("devicePixelRatio", pixelRatio);
            systemInfo.put("screenWidth", screenWidth);
            systemInfo.put("screenHeight", screenHeight);
            systemInfo.put("windowWidth", windowWidth);
            systemInfo.put("windowHeight", windowHeight);
            systemInfo.put("statusBarHeight", statusBarHeight);
            systemInfo.put("language", language);
            systemInfo.put("version", osVersion);
            systemInfo.put("system", systemName);
            systemInfo.put("platform", platform);
            systemInfo.put("fontSizeSetting", fontSizeSetting);
            systemInfo.put("SDKVersion", sdkVersion);
            systemInfo.put("benchmarkLevel", benchmarkLevel);
            systemInfo.put("albumAuthorized", albumAuthorized);
            systemInfo.put("cameraAuthorized", cameraAuthorized);
            systemInfo.put("locationAuthorized", locationAuthorized);
            systemInfo.put("microphoneAuthorized", microphoneAuthorized);
            systemInfo.put("notificationAuthorized", notificationAuthorized);
            systemInfo.put("notificationAlertAuthorized", notificationAlertAuthorized);
            systemInfo.put("notificationBadgeAuthorized", notificationBadgeAuthorized);
            systemInfo.put("notificationSoundAuthorized", notificationSoundAuthorized);
            systemInfo.put("bluetoothEnabled", bluetoothEnabled);
            systemInfo.put("locationEnabled", locationEnabled);
            systemInfo.put("wifiEnabled", wifiEnabled);
            systemInfo.put("inLeto", true);
            systemInfo.put("inGameBox", BaseAppUtil.getMetaBooleanValue(mContext, "MGC_BOX"));
            systemInfo.put("LetoVersion", SdkConstant.SDK_VERSION);
            systemInfo.put("deviceId", SdkConstant.deviceMd5);
            systemInfo.put("IMEI", imei);
            systemInfo.put("safeArea", safeArea);
            systemInfo.put("realScreenWidth", realScreenWidth);
            systemInfo.put("realScreenHeight", realScreenHeight);
            systemInfo.put("isNotchScreen",notchScreen);
            systemInfo.put("notchHeight",notchHeight);
            systemInfo.put("isNotchUsed", notchUsed);
            callback.onResult(AbsModule.packageResultData(apiName, 0, systemInfo));
        } catch (JSONException e) {
            LetoTrace.e("JsApi", "systemInfo to json exception!");
            callback.onResult(AbsModule.packageResultData(apiName, 1, systemInfo));
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Resources resources = getContext().getResources();
        // The status bar height comes from the platform dimen resource; if the resource is missing
        // (id 0), it stays 0.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = resources.getDimensionPixelSize(resourceId);
        }

        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        brand = Build.BRAND;
        model = Build.MODEL;

        pixelRatio = dm.density;
        // For 1080x2340 px at density 2.75, the screen is 392 x 850 dp, since the int casts
        // truncate 392.7 and 850.9.
        screenWidth = (int) (dm.widthPixels / pixelRatio);
        screenHeight = (int) (dm.heightPixels / pixelRatio);
        windowWidth = screenWidth;
        // Status bar and soft-button heights are subtracted in pixels before dividing. For
        // example, (2340 - 66 - 0) / 2.75 gives 826 dp.
        windowHeight = (int) ((dm.heightPixels - statusBarHeight - StatusBarUtil.getSoftButtonsBarHeight((Activity) mContext))/ dm.density);
        language = Locale.getDefault().getLanguage();
        osVersion = Build.VERSION.RELEASE;
        systemName = String.format("Android %s", osVersion);
        platform = "android";
        // Reports the pixel size of 14sp, which follows the user's font scale.
        fontSizeSetting = DensityUtil.sp2px(mContext, 14.0F);
        benchmarkLevel = -1;
        //以下授权状态基本默认授权，如需适配。请自行适配
        albumAuthorized = true;
        cameraAuthorized = true;
        locationAuthorized = true;
        microphoneAuthorized = true;
        notificationAuthorized = true;
        notificationAlertAuthorized = true;
        notificationBadgeAuthorized = true;
        notificationSoundAuthorized = true;
        bluetoothEnabled = true;
        locationEnabled = true;
        wifiEnabled = true;

        // The framework version is read from the container, directly or through a provider;
        // otherwise a fixed string is used.
        if (mContext instanceof ILetoContainer) {
            sdkVersion = ((ILetoContainer) mContext).getFrameworkVersion();
        } else
        if (mContext instanceof ILetoContainerProvider) {
            ILetoContainer container = ((ILetoContainerProvider)mContext).getLetoContainer();
            sdkVersion = container.getFrameworkVersion();
        } else {
            sdkVersion = "3.1.7";
        }

        imei = DeviceInfo.getIMEI(mContext);

        notchUsed = false;
        notchScreen = false;
        notchHeight = 0;

        Window w = ((Activity)mContext).getWindow();
        if (w != null) {
            NotchHelper notchHelper = NotchHelper.getInstance();
            notchScreen = notchHelper.isNotchScreen(w);
            notchUsed = notchHelper.isNotchUsed(w);
            notchHeight = notchHelper.getNotchHeight(w);
            // The notch height is converted from pixels to dp to match the other sizes.
            notchHeight = DensityUtil.px2dip(mContext, notchHeight);
        }

        realScreenWidth = 0;
        realScreenHeight = 0;
        boolean landscape = false;

        // Display.getRealSize needs API 17 (JELLY_BEAN_MR1).
        if  (w != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            WindowManager wm = w.getWindowManager();
            if (wm != null) {
                Display d = wm.getDefaultDisplay();
                if  (d != null) {
                    Point pt = new Point();
                    d.getRealSize(pt);

                    // The compound division truncates to int, like the screen sizes above.
                    pt.x /= pixelRatio;
                    pt.y /= pixelRatio;

                    landscape = screenWidth > screenHeight;
                    //swap
                    if  ((pt.x > pt.y) != landscape) {
                        int tmp = pt.x;
                        pt.x = pt.y;
                        pt.y = tmp;
                    }

                    // The real size is accepted only if it is at least the screen size in both
                    // dimensions; otherwise both stay 0 and the fallback below applies.
                    if (pt.x >= screenWidth && pt.y >= screenHeight) {
                        realScreenWidth = pt.x;
                        realScreenHeight = pt.y;
                    }
                }

            }
        }

        landscape = screenWidth > screenHeight;

        // The fallback adds the notch height along the long axis: to the width in landscape, to
        // the height in portrait.
        if (realScreenWidth <= 0 || realScreenHeight <= 0) {
            if (landscape) {
                realScreenWidth = screenWidth + notchHeight;
                realScreenHeight = screenHeight;
            } else {
                realScreenWidth = screenWidth;
                realScreenHeight = screenHeight + notchHeight;
            }
        }

        try {
            safeArea = new JSONObject();

            // The notch is cut from the left in landscape and from the top in portrait. For a
            // portrait real size of 392x872 with notchHeight 30, this gives top 30, bottom 872,
            // width 392 and height 842.
            safeArea.put("left", landscape ? notchHeight : 0);
            safeArea.put("right", realScreenWidth);
            safeArea.put("top", landscape ? 0 : notchHeight);
            safeArea.put("bottom", realScreenHeight);

            safeArea.put("width", landscape ? realScreenWidth - notchHeight : realScreenWidth);
            safeArea.put("height", landscape ? realScreenHeight : realScreenHeight - notchHeight);
        } catch (Throwable v) {

        }
    }
}
