/*
 * Fetches or builds MgcAdBean lists for fallback ad sources, and picks one ad from such a list.
 * loadDefaultVideo sends the channel ID as a JSON body and converts the AdViewAdResult reply with
 * AdViewUtil. loadIntegralTaskAds queries the integral-wall task list and turns each task into an
 * MgcAdBean through convertIntegralTask. Both loaders report through IAdCallback with code -1 on
 * every failure; null or failed replies use the localized ad_no_data text. selectAvailableAd
 * chooses one bean, skipping download ads whose package is empty or already installed.
 */
package com.pelnefen.game.base.ad.net;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vallavan.lib.leto.trace.LetoTrace;
import com.pelnefen.game.base.ad.bean.adview.AdViewAdResult;
import com.pelnefen.game.base.ad.bean.mgc.MgcAdBean;
import com.pelnefen.game.base.ad.bean.mgc.VideoBean;
import com.pelnefen.game.base.ad.bean.mgc.VideoExt;
import com.pelnefen.game.base.ad.util.AdViewUtil;
import com.pelnefen.game.base.bean.BaseRequestBean;
import com.pelnefen.game.base.bean.MgcIntegralTaskResultBean;
import com.pelnefen.game.base.http.HttpCallbackDecode;
import com.pelnefen.game.base.http.HttpParamsBuild;
import com.pelnefen.game.base.http.SdkApi;
import com.pelnefen.game.base.util.BaseAppUtil;
import com.pelnefen.game.base.util.MResource;
import com.pelnefen.game.base.util.NetUtil;

import app.http.Volley;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AdRequestHelper {
    /***
     * 跳过包名为空或已安装的下载类广告，没有合适的时取第一条
     */
    public static MgcAdBean selectAvailableAd(Context context, List<MgcAdBean> adBeans) {
        // Null or empty input gives null, so callers must handle a null result. A non-empty list
        // always yields a bean because of the fallback below.
        if (adBeans == null || adBeans.size() == 0) {
            return null;
        }

        MgcAdBean selAdBean = null;
        for (Iterator<MgcAdBean> iterator = adBeans.iterator(); iterator.hasNext(); ) {
            MgcAdBean adBean = iterator.next();
            // Type 2 is treated as an app download and is taken only when its package name is set
            // and that package is not installed. Any other type is taken at once, so the first
            // non-download ad wins. Example: for [download ad for an installed package, ad of type
            // 1], the second element is returned.
            if (adBean.adActionType == 2) {
                String pkgName = adBean.dappPkgName;
                if (!TextUtils.isEmpty(pkgName) && !BaseAppUtil.isInstallApp(context, pkgName)) {
                    selAdBean = adBean;
                    break;
                }
            } else {
                selAdBean = adBean;
                break;
            }
        }

        // If every entry is a download ad with an empty or installed package, the first element is
        // returned anyway, so the result can still point at an installed app.
        if (selAdBean == null) {
            selAdBean = adBeans.get(0);
        }

        return selAdBean;
    }

    /***
     * 获取默认视频广告
     */
    public static void loadDefaultVideo(Context context, IAdCallback adCallback) {
        try {
            if (NetUtil.isNetWorkConneted(context)) {
                // The request body is the JSON form of a BaseRequestBean that carries only the
                // channel ID as app_id.
                BaseRequestBean baseRequestBean = new BaseRequestBean();
                baseRequestBean.setApp_id(BaseAppUtil.getChannelID(context));
                HttpParamsBuild httpParamsBuild = new HttpParamsBuild(new Gson().toJson(baseRequestBean));

                HttpCallbackDecode<AdViewAdResult> httpCallbackDecode = new HttpCallbackDecode<AdViewAdResult>(context, null) {
                    @Override
                    public void onDataSuccess(AdViewAdResult data) {
                        try {
                            // A null reply is reported like a failure. A non-null reply is passed
                            // to onSuccess with whatever AdViewUtil returns, without checking
                            // whether that list is empty.
                            if(data != null)
                            {
                                List<MgcAdBean> adBeans = AdViewUtil.toMgcAdBeanList(data);
                                if(adCallback != null)
                                {
                                    adCallback.onSuccess(adBeans);
                                }
                            }
                            else
                            {
                                if(adCallback != null) {
                                    String txt = context.getResources().getString(MResource.getIdByName(context, "R.string.ad_no_data"));
                                    adCallback.onFail(-1, txt);
                                }
                            }
                        } catch (Exception e) {
                            // Catches errors from the conversion or from the resource lookup, so a
                            // bad reply ends in onFail instead of escaping the callback.
                            e.printStackTrace();
                            if(adCallback != null) {
                                adCallback.onFail(-1, e.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        // The server's code and message are discarded; the caller always sees -1
                        // with the ad_no_data text.
                        if(adCallback != null) {
                            String txt = context.getResources().getString(MResource.getIdByName(context, "R.string.ad_no_data"));
                            adCallback.onFail(-1, txt);
                        }
                    }

                };

                // The loading UI is switched off, but the loading message is still looked up. If
                // that lookup throws, the outer catch handles it.
                httpCallbackDecode.setShowTs(false);
                httpCallbackDecode.setLoadingCancel(false);
                httpCallbackDecode.setShowLoading(false);
                httpCallbackDecode.setLoadMsg(context.getResources().getString(MResource.getIdByName(context, "R.string.loading")));

                // The context also serves as the request tag.
                new Volley.RequestBuilder()
                        .setUrl(SdkApi.getDefaultVideo())
                        .setParams(httpParamsBuild.getHttpParams())
                        .setMethod(1)
                        .setCallback(httpCallbackDecode)
                        .setTag(context)
                        .execute();
            }
            else
            {
                LetoTrace.e("MGC_AD_DEFAULT", "Unable to connect to the network");
                if(adCallback != null)
                {
                    adCallback.onFail(-1, "Unable to connect to the network");
                }
            }
        } catch (Exception e) {
            // Any exception thrown before the request is sent reports -1 with the exception
            // message, which can be null.
            e.printStackTrace();
            if(adCallback != null) {
                adCallback.onFail(-1, e.getMessage());
            }
        }
    }

    /***
     * 转换积分任务
     */
    public static MgcAdBean convertIntegralTask(MgcIntegralTaskResultBean  integralTaskResultBean)
    {
        // Maps one integral-wall task onto an MgcAdBean, always with adType 5 and a video part.
        // The input and its mAdType must be non-null, because equalsIgnoreCase is called on
        // mAdType.
        MgcAdBean adBean = new MgcAdBean();
        adBean.adIcon = integralTaskResultBean.mIconUrl;
        adBean.adIconUrl = integralTaskResultBean.mIconUrl;
        adBean.adId = integralTaskResultBean.mUniqueKey;
        adBean.adTitle= integralTaskResultBean.mMainTitle;
        adBean.adSubtitle = integralTaskResultBean.mSubTitle;
        adBean.adType = 5;
        // The match ignores case, so "app" and "APP" both take the download branch. That branch
        // sets adActionType 2 and the package name, leaves clickUrl empty and uses the download
        // URL as the alternate. Any other value keeps the default adActionType and uses the jump
        // URL for both click fields.
        if(integralTaskResultBean.mAdType.equalsIgnoreCase("APP"))
        {
            adBean.adActionType = 2;
            adBean.dappPkgName = integralTaskResultBean.mPkgName;
            adBean.clickUrl = "";
            adBean.dappName = integralTaskResultBean.mSubTitle;
            adBean.alternateClickUrl = integralTaskResultBean.mDownloadUrl;
        }
        else
        {
            adBean.clickUrl = integralTaskResultBean.mJumpUrl;
            adBean.alternateClickUrl = adBean.clickUrl;
        }

        //video
        adBean.video = new VideoBean();
        // Apart from the video URL, the icon and the end-card text taken from the task, the video
        // part is filled with empty strings and zero sizes.
        adBean.video.xmltype = 2;
        adBean.video.vastxml = "";
        adBean.video.videourl = integralTaskResultBean.mVideoUrl;
        adBean.video.iconurl = integralTaskResultBean.mIconUrl;
        adBean.video.title = "";
        adBean.video.desc = "";
        adBean.video.duration = 0;
        adBean.video.width = 0;
        adBean.video.height = 0;
        adBean.video.ext = new VideoExt();
        adBean.video.ext.preimgurl = "";
        adBean.video.ext.endhtml = "";
        adBean.video.ext.endimgurl = "";
        adBean.video.ext.endiconurl = integralTaskResultBean.mIconUrl;
        adBean.video.ext.endtitle = integralTaskResultBean.mMainTitle;
        adBean.video.ext.enddesc = integralTaskResultBean.mSubTitle;
        // Copied after the branch above, so it holds the download URL for app tasks and the jump
        // URL otherwise. Moving this line before the branch would leave it null.
        adBean.video.ext.endbuttonurl = adBean.alternateClickUrl;
        adBean.video.ext.endbutton = integralTaskResultBean.mBtnText;
        // A random comment count in [5000, 15000). For example, Math.random() returning 0.25 gives
        // 5000 + 2500 = 7500. The count changes on every call, so two conversions of the same task
        // differ on this field.
        adBean.video.ext.endcomments = (long)(5000 + Math.random() * 10000);
        adBean.video.ext.endrating = 5;
        return adBean;
    }

    /***
     * 积分墙任务列表
     */
    public static void loadIntegralTaskAds(Context context, IAdCallback adCallback) {
        try {
            if (NetUtil.isNetWorkConneted(context)) {
                StringBuilder urlBuilder = new StringBuilder();
                urlBuilder.append(SdkApi.getIntegralWallTaskList())
                        .append("?")
                        .append("open_token=").append("YOUR_OPEN_TOKEN")
                        .append("&channel_id=").append(BaseAppUtil.getChannelID(context))
                        .append("&packagename=").append(context.getPackageName());
                // The TypeToken gives the decoder the full List<MgcIntegralTaskResultBean> type,
                // which a plain Class object cannot carry under erasure.
                HttpCallbackDecode<List<MgcIntegralTaskResultBean>> httpCallbackDecode = new HttpCallbackDecode<List<MgcIntegralTaskResultBean>>(context, null, new TypeToken<List<MgcIntegralTaskResultBean>>() {
                }.getType()) {
                    @Override
                    public void onDataSuccess(List<MgcIntegralTaskResultBean>  data) {
                        try {
                            if(data != null)
                            {
                                // Tasks keep their server order. An empty list still reaches
                                // onSuccess as an empty list. A null task, or a conversion that
                                // throws, aborts the whole batch into onFail.
                                List<MgcAdBean> adBeans = new ArrayList<MgcAdBean>();
                                for(MgcIntegralTaskResultBean integralTaskResultBean : data)
                                {
                                    MgcAdBean adBean =  convertIntegralTask(integralTaskResultBean);
                                    adBeans.add(adBean);
                                }
                                if(adCallback != null)
                                {
                                    adCallback.onSuccess(adBeans);
                                }
                            }
                            else
                            {
                                if(adCallback != null) {
                                    String txt = context.getResources().getString(MResource.getIdByName(context, "R.string.ad_no_data"));
                                    adCallback.onFail(-1, txt);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if(adCallback != null) {
                                adCallback.onFail(-1, e.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        if(adCallback != null) {
                            String txt = context.getResources().getString(MResource.getIdByName(context, "R.string.ad_no_data"));
                            adCallback.onFail(-1, txt);
                        }
                    }
                };
                httpCallbackDecode.setShowTs(false);
                httpCallbackDecode.setLoadingCancel(false);
                httpCallbackDecode.setShowLoading(false);
                httpCallbackDecode.setLoadMsg(context.getResources().getString(MResource.getIdByName(context, "R.string.loading")));
                // Unlike loadDefaultVideo, this request sends its parameters in the URL query and
                // sets no tag.
                Volley.get(urlBuilder.toString(), httpCallbackDecode);
            }
            else
            {
                LetoTrace.e("MGC_AD_DEFAULT", "Unable to connect to the network");
                if(adCallback != null)
                {
                    adCallback.onFail(-1, "Unable to connect to the network");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if(adCallback != null) {
                adCallback.onFail(-1, e.getMessage());
            }
        }
    }
}
