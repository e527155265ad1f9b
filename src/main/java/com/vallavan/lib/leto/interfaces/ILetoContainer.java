package com.vallavan.lib.leto.interfaces;

import android.content.Context;
import android.view.ViewGroup;
import android.webkit.ValueCallback;

import com.vallavan.lib.leto.api.ApiPermissionRequest;
import com.vallavan.lib.leto.api.PermissionRequestCallback;
import com.vallavan.lib.leto.config.AppConfig;

/** What hosts a running game for its modules. */
public interface ILetoContainer {
    /** Pushes an event with its data to the game's page. */
    void notifyServiceSubscribeHandler(String event, String data, int webviewId);

    /** Pushes an event and hears the page's answer; a container without a page answers at once. */
    default void notifyServiceSubscribeHandler(String event, String data, ValueCallback<String> answered) {
        notifyServiceSubscribeHandler(event, data, 0);
        answered.onReceiveValue(null);
    }

    /** Asks the user for permissions, then runs the request's call again or answers it with a failure. */
    void onPermissionRequested(String[] permissions, ApiPermissionRequest request);

    void onPermissionRequested(String[] permissions, PermissionRequestCallback request);

    /** An event that is pushed without being logged. */
    void disableLogEvent(String event);

    String getFrameworkVersion();

    AppConfig getAppConfig();

    /** The view over the game that banners show in. */
    ViewGroup getAdContainer();

    Context getLetoContext();

    /** Pauses the game while something covers it. */
    void pauseContainer();

    void resumeContainer();
}
