/*
 * Requests banner or video ads from the AdView open API and passes them on as MgcAdBean lists.
 * Both loaders build the common parameter map through AdViewUtil from the app ID and the class
 * key. They then add the position ID, position type and size, append everything to the address as
 * query parameters, and parse the JSON reply into AdViewAdResult. Only res == 1 together with a
 * non-empty converted list reaches onSuccess. Other outcomes reach onFail: -2 for a transport
 * failure, 1004 for a rejected reply, -1 for null content or a parse error. An empty converted
 * list gives 1004 for banners and 1005 for video.
 */
package com.pelnefen.game.base.ad.net;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelnefen.game.base.ad.bean.adview.AdViewAdResult;
import com.pelnefen.game.base.ad.bean.mgc.MgcAdBean;
import com.pelnefen.game.base.ad.util.AdViewUtil;
import com.pelnefen.game.base.util.OkHttpUtil;

import app.http.Volley;
import app.http.client.HttpResponseListener;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class AdViewApi {
    /**
     * Public and not final, so it can be reassigned at runtime. Each load reads it at call time,
     * unless the setting leto.adview_url names another.
     */
    public static String AD_VIEW_URL = "https://open.adview.cn/agent/openRequest.do";
    private static final String KEY_AD_VIEW = "YOUR_ADVIEW_SECRET_KEY";


    /***
     * 通过adview获取广告 banner
     */
    public static void loadAdViewBanner(Context context, String appId, String posId, final IAdCallback adCallback) {
        String url = System.getProperty("leto.adview_url", AD_VIEW_URL);
        // Built outside the try block, so an exception from AdViewUtil here reaches the caller
        // instead of the callback.
        Map<String, String> params = AdViewUtil.buildRequestParams(context, appId, KEY_AD_VIEW);
        params.put("posId", posId);
        // 位置类型 0-banner，5-视频
        params.put("pt", "0");
        // Banner requests ask for 320 by 50, while loadAdViewVideo asks for 640 by 360.
        params.put("w", "320");
        params.put("h", "50");

        try {
            String targetUrl = OkHttpUtil.appendUrlParams(url, params);
            Volley.get(targetUrl, new HttpResponseListener() {

                @Override
                public void onFailure(int statusCode, String msg, String content) {
                    if (adCallback != null) {
                        // A blank transport message is replaced with the fixed text; the status
                        // code and the response body are not passed on.
                        adCallback.onFail(-2, TextUtils.isEmpty(msg) ? "未知错误" : msg);
                    }
                }

                @Override
                public void onSuccess(String content) {
                    try {
                        if (content != null) {
                            Gson gson = new Gson();

                            Type type = new TypeToken<AdViewAdResult>() {
                            }.getType();
                            // Any throwable from parsing or conversion is caught below and
                            // reported as -1 with its message.
                            AdViewAdResult result = gson.fromJson(content, type);
                            // res == 1 is the only accepted reply. Anything else gives 1004, and
                            // for banners an accepted reply with no usable beans also gives 1004.
                            if (result.res == 1) {
                                List<MgcAdBean> adBeans = AdViewUtil.toMgcAdBeanList(result);
                                if (adBeans != null && adBeans.size() > 0) {
                                    if (adCallback != null) {
                                        adCallback.onSuccess(adBeans);
                                    }
                                } else {
                                    if (adCallback != null) {
                                        adCallback.onFail(1004, "暂无广告, 数据异常");
                                    }
                                }
                            } else {
                                if (adCallback != null) {
                                    adCallback.onFail(1004, "无合适广告");
                                }
                            }
                        } else {
                            if (adCallback != null) {
                                adCallback.onFail(-1, "no data");
                            }
                        }
                    } catch (Throwable th) {
                        // Because Throwable is caught, an error thrown by the callback's own
                        // onSuccess also comes back as an onFail call, so one request can reach
                        // the callback twice.
                        if (adCallback != null) {
                            adCallback.onFail(-1, th.getMessage());
                        }
                    }
                }
            });
        } catch (Exception e) {
            // Only failures while building the URL or starting the request reach this catch, and
            // they are reported as 1004 rather than -1.
            e.printStackTrace();
            if (adCallback != null) {
                adCallback.onFail(1004, "无合适广告");
            }
        }
    }

    /***
     * 通过AdView获取视频广告
     */
    public static void loadAdViewVideo(Context context, String appId, String posId, final IAdCallback adCallback) {
        String url = System.getProperty("leto.adview_url", AD_VIEW_URL);
        Map<String, String> params = AdViewUtil.buildRequestParams(context, appId, KEY_AD_VIEW);
        params.put("posId", posId);
        // 位置类型 0-banner，5-视频
        params.put("pt", "5");
        params.put("w", "640");
        params.put("h", "360");

        try {
            final String targetUrl = OkHttpUtil.appendUrlParams(url, params);
            Volley.get(targetUrl, new HttpResponseListener() {
                @Override
                public void onFailure(int statusCode, String msg, String content) {
                    if (adCallback != null) {
                        adCallback.onFail(-2, TextUtils.isEmpty(msg) ? "未知错误" : msg);
                    }
                }

                @Override
                public void onSuccess(String content) {
                    try {
                        if (content != null) {
                            Gson gson = new Gson();
                            Type type = new TypeToken<AdViewAdResult>() {
                            }.getType();
                            AdViewAdResult result = gson.fromJson(content, type);

                            if (result.res == 1) {
                                List<MgcAdBean> adBeans = AdViewUtil.toMgcAdBeanList(result);
                                if (adBeans != null && adBeans.size() > 0) {
                                    if (adCallback != null) {
                                        adCallback.onSuccess(adBeans);
                                    }
                                } else {
                                    if (adCallback != null) {
                                        // An empty converted video list gives 1005 here, unlike
                                        // the 1004 that the banner loader uses.
                                        adCallback.onFail(1005, "暂无广告数据异常");
                                    }
                                }
                            }
                            else
                            {
                                if (adCallback != null) {
                                    adCallback.onFail(1004, "无合适广告");
                                }
                            }
                        } else {
                            if (adCallback != null) {
                                adCallback.onFail(-1, "no data");
                            }
                        }
                    } catch (Throwable th) {
                        if (adCallback != null) {
                            adCallback.onFail(-1, th.getMessage());
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // As with banners, a failure before the request starts is reported as 1004.
            if (adCallback != null) {
                adCallback.onFail(1004, "无合适广告");
            }
        }
    }
}
