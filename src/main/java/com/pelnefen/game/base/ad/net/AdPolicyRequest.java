/*
 * Fetches the ad policy for this app and user and reports it through a PolicyCallback.
 * loadAdPolicy checks connectivity first. It then builds a query on the SdkApi address from the
 * open token, channel ID, package name, user ID and the two Leto versions, and passes the decoded
 * MgcAdNewPolicy to onPolicy. A missing network, a null result, a request failure or a thrown
 * exception each end in onError with code "-1".
 */
package com.pelnefen.game.base.ad.net;

import android.content.Context;

import com.google.gson.Gson;
import com.vallavan.lib.leto.LetoCore;
import com.vallavan.lib.leto.trace.LetoTrace;
import com.pelnefen.game.base.ad.bean.MgcAdNewPolicy;
import com.pelnefen.game.base.http.HttpCallbackDecode;
import com.pelnefen.game.base.http.SdkApi;
import com.pelnefen.game.base.login.LoginManager;
import com.pelnefen.game.base.util.BaseAppUtil;
import com.pelnefen.game.base.util.NetUtil;

import app.http.Volley;

public class AdPolicyRequest {

    public static void loadAdPolicy(Context context, final PolicyCallback callback) {
        try {
            if (NetUtil.isNetWorkConneted(context)) {
                StringBuilder sb = new StringBuilder();
                sb.append(SdkApi.getAdSettingInfoByMobile())
                        .append("?")
                        .append("open_token=").append("YOUR_OPEN_TOKEN")
                        .append("&app_id=").append(BaseAppUtil.getChannelID(context))
                        .append("&packagename=").append(context.getPackageName())
                        .append("&mobile=").append(LoginManager.getUserId(context))
                        .append("&leto_version=").append(LetoCore.getVersion())
                        .append("&framework_version=").append(LetoCore.getFrameworkVersion());
                String url = sb.toString();
                // The failure path drops the server's own code: onFailure always passes "-1" and
                // keeps only the message.
                Volley.get(url, new HttpCallbackDecode<MgcAdNewPolicy>(context, null) {
                    @Override
                    public void onDataSuccess(final MgcAdNewPolicy data) {
                        if (data != null) {
                            // The whole policy is serialised to JSON for the log before the
                            // callback runs.
                            LetoTrace.d("AdConfig", "getNewAdConfig: " + new Gson().toJson(data));
                            if (callback != null) {
                                callback.onPolicy(data);
                            }
                        } else {
                            if (callback != null) {
                                callback.onError("-1", "no data");
                            }
                        }
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        if (callback != null) {
                            callback.onError("-1", msg);
                        }
                    }
                });
            } else {
                LetoTrace.w("MGC_AD_CONFIG", "Unable to connect to the network");
                if (callback != null) {
                    callback.onError("-1", "Unable to connect to the network");
                }
            }

        } catch (Exception e) {
            // Catches exceptions raised while building the URL or starting the request. The
            // callback then receives e.getMessage(), which may be null.
            e.printStackTrace();
            if (callback != null) {
                callback.onError("-1", e.getMessage());
            }
        }
    }

    /**
     * Every error path here reports code "-1". A null callback is accepted everywhere and is
     * simply skipped.
     */
    public interface PolicyCallback {
        public void onPolicy(MgcAdNewPolicy adConfig);

        public void onError(String code, String msg);
    }
}
