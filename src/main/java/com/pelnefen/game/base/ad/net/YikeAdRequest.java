/*
 * Requests ads from the Yike endpoint named in an AdConfig and delivers them as MgcAdBean lists.
 * loadYikeBanner and loadYikeVideo each pick the banner or the video position ID and token, and
 * both call requestYikeAd. requestYikeAd adds a request ID and an MD5-based auth value to
 * YikeUtil's common parameters, then posts them as JSON with the device user agent. A successful
 * reply is converted through YikeUtil, and results reach IAdCallback from the OkHttp Callback
 * handed to OkHttpUtil.enqueue.
 */
package com.pelnefen.game.base.ad.net;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.pelnefen.game.base.ad.bean.AdConfig;
import com.pelnefen.game.base.ad.bean.mgc.MgcAdBean;
import com.pelnefen.game.base.ad.bean.yike.YikeAdResult;
import com.pelnefen.game.base.ad.util.YikeUtil;
import com.pelnefen.game.base.util.MD5;
import com.pelnefen.game.base.util.OkHttpUtil;

import app.net.DeviceInfo;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class YikeAdRequest {

    public static void loadYikeBanner(Context context, AdConfig adConfig, IAdCallback adCallback) {
        // A null config fails at once with -1. The URL, token and position ID inside the config
        // are not checked here.
        if (adConfig != null) {
            String adPlatformId = adConfig.getBanner_pos_id();
            String hostUrl = adConfig.url;
            String adPlatformKey = adConfig.bannerToken;
            requestYikeAd(context, adCallback, hostUrl, adPlatformKey, adPlatformId);

        } else {
            if (adCallback != null) {
                adCallback.onFail(-1, "dismiss yk ad platform config");
            }
        }
    }

    public static void requestYikeAd(final Context context, final IAdCallback adCallback, String hostUrl, String adPlatformKey, String adPlatformId) {
        // 生成组装请求参数
        Map params = YikeUtil.buildCommonParams(context);
        if (params != null) {
            // The request ID is the position ID followed by the current time in milliseconds; for
            // example, position "12" at 1000 ms gives "121000". auth is the MD5 helper's result
            // for that ID followed by the token, upper-cased.
            String requestId = adPlatformId + String.valueOf(System.currentTimeMillis());
            String auth = MD5.md5(requestId + adPlatformKey).toUpperCase();
            params.put("auth", auth);
            params.put("requestId", requestId);
        } else {
            if (adCallback != null) {
                adCallback.onFail(-1, "ad params exception");
            }
            return;
        }

        // JSON_MEDIA_TYPE is declared at the end of the class, but as a static field it is set
        // during class initialisation, before this method can run.
        RequestBody body = RequestBody.create(JSON_MEDIA_TYPE, new Gson().toJson(params));
        final Request request = new Request.Builder()
                .url(hostUrl)
                .header("User-Agent", DeviceInfo.getUserAgent(context))
                .header("Content-Type", "application/json")
                .post(body)
                .build();

        OkHttpUtil.enqueue(request, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network errors report -1 with the IOException's message.
                if (adCallback != null) {
                    adCallback.onFail(-1, e.getMessage());
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (response != null && response.body() != null) {
                        // The body is read once as a string, so the text that is logged is the
                        // same text that is parsed.
                        String result = response.body().string();
                        Log.d("YiKe", "recieve yike ad: " + result);
                        Gson gson = new Gson();
                        Type type = new TypeToken<YikeAdResult>() {
                        }.getType();
                        YikeAdResult adResult = gson.fromJson(result, type);
                        // Only code 0 counts as success. Any other code gives 1004, and an empty
                        // body or converted list gives 1005.
                        if (adResult == null) {
                            if (adCallback != null) {
                                adCallback.onFail(1005, "yike ad invalid repsonse");
                            }
                        } else if (adResult.code == 0) {
                            List<MgcAdBean> adBeans = YikeUtil.toMgcAdBeanList(context, adResult);
                            if (adBeans != null && !adBeans.isEmpty()) {
                                if (adCallback != null) {
                                    adCallback.onSuccess(adBeans);
                                }
                            } else {
                                if (adCallback != null) {
                                    adCallback.onFail(1005, "yike ad invalid repsonse");
                                }
                            }
                        } else {
                            if (adCallback != null) {
                                adCallback.onFail(1004, "no suitable ad");
                            }
                        }
                    } else {
                        if (adCallback != null) {
                            adCallback.onFail(-1, "服务器无响应");
                        }
                    }
                } catch (JsonSyntaxException e) {
                    if (adCallback != null) {
                        adCallback.onFail(1005, "yike ad invalid repsonse");
                    }
                }
            }
        });
    }

    public static void loadYikeVideo(Context context, AdConfig adConfig, IAdCallback adCallback) {
        if (adConfig != null) {
            String adPlatformId = adConfig.getVideo_pos_id();
            String hostUrl = adConfig.url;
            String adPlatformKey = adConfig.videoToken;
            requestYikeAd(context, adCallback, hostUrl, adPlatformKey, adPlatformId);
        } else {
            if (adCallback != null) {
                adCallback.onFail(-1, "dismiss yk ad platform config");
            }
        }
    }

    /**
     * Shared by every request this class sends, and parsed once when the class loads.
     */
    public static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");
}
