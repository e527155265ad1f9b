package com.pelnefen.game.base.util;

import android.net.Uri;

import java.util.Map;

import app.net.HttpClient;
import okhttp3.Callback;
import okhttp3.Request;

public class OkHttpUtil {
    public static String appendUrlParams(String url, Map<String, String> params) {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        params.forEach(builder::appendQueryParameter);
        return builder.build().toString();
    }

    public static void enqueue(Request request, Callback callback) {
        HttpClient.getClient().newCall(request).enqueue(callback);
    }
}
