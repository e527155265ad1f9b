package com.vallavan.lib.leto.api.ad;

import app.net.DeviceInfo;
import app.net.HttpClient;

/** Fires an ad's tracking url (a GET; the answer is not read), with the device's user agent when a provider is given. */
public class AdReporter {
    public static void report(String url, AdViewProvider provider) {
        HttpClient.get(url, provider == null ? null : DeviceInfo.getUserAgent(provider.context), null);
    }
}
