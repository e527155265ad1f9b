/*
 * Builds one instance of each listed module for a page, maps every API name the modules declare to
 * that instance, and routes each page call to a public method found by reflection. A call arrives
 * on a WebView thread, is moved to the main thread by invoke, is resolved by dispatch through the
 * registry and findMethod, and its result goes back through callJs as a two-argument script call.
 * The registry and the module list are filled once, in the constructor, and only read afterwards.
 */
package com.vallavan.lib.leto.api;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.vallavan.lib.leto.api.ad.BannerAdModule;
import com.vallavan.lib.leto.api.ad.InterstitialAdModule;
import com.vallavan.lib.leto.api.ad.RewardedVideoModule;
import com.vallavan.lib.leto.api.device.BatteryInfoModule;
import com.vallavan.lib.leto.api.device.LocationModule;
import com.vallavan.lib.leto.api.device.PhoneCallModule;
import com.vallavan.lib.leto.api.device.ScreenModule;
import com.vallavan.lib.leto.api.device.SensorModule;
import com.vallavan.lib.leto.api.device.SystemInfoModule;
import com.vallavan.lib.leto.api.download.DownloadTaskModule;
import com.vallavan.lib.leto.api.download.RequestTaskModule;
import com.vallavan.lib.leto.api.download.SocketModule;
import com.vallavan.lib.leto.api.download.UploadTaskModule;
import com.vallavan.lib.leto.api.user.UserModule;
import com.vallavan.lib.leto.api.filesystem.FileSystemModule;
import com.vallavan.lib.leto.api.image.GetImageInfoModule;
import com.vallavan.lib.leto.api.storage.StorageModule;
import com.vallavan.lib.leto.api.update.SubpackageModule;
import com.vallavan.lib.leto.api.update.UpdateModule;
import com.vallavan.lib.leto.interfaces.IApiCallback;

import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves a game page's calls. The page calls LetoBridge.invoke(name, paramsJson, callbackId) and gets
 * leto.onResult(callbackId, resultJson); events come as leto.onEvent(event, dataJson).
 */
public class ApiDispatcher {
    public static final String NAME = "LetoBridge";

    /** Every module, in one list (Android cannot scan classes). A name two modules claim goes to the first. */
    private static final List<Class<? extends AbsModule>> MODULES = Arrays.asList(
            BatteryInfoModule.class,
            LocationModule.class,
            PhoneCallModule.class,
            ScreenModule.class,
            SensorModule.class,
            SystemInfoModule.class,
            UserModule.class,
            StorageModule.class,
            FileSystemModule.class,
            GetImageInfoModule.class,
            UpdateModule.class,
            SubpackageModule.class,
            InterstitialAdModule.class,
            BannerAdModule.class,
            RewardedVideoModule.class,
            DownloadTaskModule.class,
            RequestTaskModule.class,
            SocketModule.class,
            UploadTaskModule.class
    );

    /**
     * Each module created in the constructor, in MODULES order; one instance serves all of its
     * names.
     */
    private final List<AbsModule> modules = new ArrayList<>();
    /**
     * API name to the module that serves it; a name stays with the first module that declares it,
     * so a later module cannot take it over.
     */
    private final Map<String, AbsModule> registry = new HashMap<>();
    private final WebView webView;

    public ApiDispatcher(Context context, WebView webView) {
        this.webView = webView;
        for (Class<? extends AbsModule> type : MODULES) {
            AbsModule module;
            try {
                // Each module needs a public constructor taking a Context; without one, building
                // the dispatcher fails with an IllegalStateException instead of leaving some names
                // unserved.
                module = type.getConstructor(Context.class).newInstance(context);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            // onCreate runs before the module is registered, so it is ready before any call can
            // reach it.
            module.onCreate();
            modules.add(module);
            for (String name : type.getAnnotation(LetoApi.class).names()) {
                if (!registry.containsKey(name)) {
                    registry.put(name, module);
                }
            }
        }
    }

    public List<AbsModule> getModules() {
        return modules;
    }

    @JavascriptInterface
    public void invoke(final String name, final String params, final String callbackId) {
        // JavascriptInterface methods run on a WebView background thread; posting moves the lookup
        // and the module's work to the main thread, and the result returns as
        // leto.onResult(callbackId, result).
        AbsModule.HANDLER.post(() -> dispatch(name, params, result -> callJs("leto.onResult", callbackId, result, null)));
    }

    /** Runs the call on its module's method, named after the last "_" (a trailing "Sync" dropped). */
    public void dispatch(String name, String params, IApiCallback callback) {
        AbsModule module = registry.get(name);
        // The registry is keyed by the full name and the method by its tail: "BannerAd_create"
        // finds the banner module and its create method; a name with no "_" is used whole, since
        // lastIndexOf gives -1 and the substring starts at 0.
        Method method = module == null ? null : findMethod(module.getClass(), name.substring(name.lastIndexOf('_') + 1));
        if (method == null) {
            // An unknown name, or a module lacking the method, is answered at once, e.g. errMsg
            // "foo:fail not supported".
            callback.onResult(AbsModule.packageResultData(name, 1, error("not supported")));
            return;
        }
        try {
            // The module gets the full API name as its first argument, so its answer can carry
            // that name in errMsg.
            method.invoke(module, name, params, callback);
        } catch (ReflectiveOperationException e) {
            // An exception thrown inside the module arrives wrapped in InvocationTargetException;
            // its cause is reported, so the page sees the module's own message after "name:fail ".
            callback.onResult(AbsModule.packageResultData(name, 1, error(String.valueOf(e.getCause() == null ? e : e.getCause()))));
        }
    }

    private static Method findMethod(Class<?> type, String method) {
        try {
            // Only public methods taking exactly (String, String, IApiCallback) match; getMethod
            // also finds inherited ones.
            return type.getMethod(method, String.class, String.class, IApiCallback.class);
        } catch (NoSuchMethodException e) {
            // For "getSystemInfoSync", "getSystemInfoSync" is tried first and then
            // "getSystemInfo", so a sync name falls back to the async handler; the recursion stops
            // once no "Sync" suffix is left.
            return method.endsWith("Sync") ? findMethod(type, method.substring(0, method.length() - 4)) : null;
        }
    }

    private static JSONObject error(String msg) {
        return new JSONObject(Collections.singletonMap("errMsg", msg));
    }

    /** Calls the page's function with two strings, on the UI thread; the page's answer goes to the callback (if any). */
    public void callJs(final String function, final String first, final String second, final ValueCallback<String> answered) {
        // Each string is quoted as a JSON string literal, so quotes and line breaks cannot break
        // the script: "7" and {"a":1} give leto.onResult("7","{\"a\":1}"). evaluateJavascript has
        // to run on the main thread, hence the post.
        AbsModule.HANDLER.post(() -> webView.evaluateJavascript(function + "(" + JSONObject.quote(first) + "," + JSONObject.quote(second) + ")", answered));
    }
}
