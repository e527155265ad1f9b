package com.pelnefen.game.base.ad.bean.mgc;

import java.util.List;
import java.util.Map;

/**
 * One ad as the SDK shows it, whatever network served it. adActionType 2: a download ad.
 * finalAdFrom: 1 an API network, 2 an ad SDK, 3 the default ad, 4 a TM video, 6/7 an integral-wall task, 8 a pushed app.
 */
public class MgcAdBean {
    public int adActionType;
    public int adType;
    public int finalAdFrom;
    public int width;
    public int height;
    public String adId;
    public String adIcon;
    public String adIconUrl;
    public String adTitle;
    public String adSubtitle;
    public String clickUrl;
    public String alternateClickUrl;
    public String appId;
    public String posId;
    public String platform;
    public String dappPkgName;
    public String dappName;
    public String dappIconUrl;
    public long dappSize;
    public long loadTime;
    public List<String> dappStartDownloadReportUrls;
    public List<String> dappDownloadedReportUrls;
    public List<String> dappInstalledReportUrls;
    public List<String> dappOpenedReportUrls;
    public List<String> clickReportUrls;
    public Map<String, List<String>> exposeReportUrls;
    public String mgcExposeReportUrl;
    public String mgcClickReportUrl;
    public FallbackAd fallbackAd;
    public VideoBean video;
}
