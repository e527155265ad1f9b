package com.pelnefen.game.base.ad.bean;

/**
 * One ad source of the ad policy: type 1 an ad SDK, 2 an API network (AdView, Yike); the platform,
 * its app id, slot ids and tokens, and the place the game asked for.
 */
public class AdConfig {
    public int id;
    public int type;
    public String app_id;
    public String banner_pos_id;
    public String video_pos_id;
    public String interstitial_pos_id;
    public String feed_pos_id;
    public String platform;
    public String url;
    public String bannerToken;
    public String videoToken;
    public int adType;
    public int mgcAdInterval;
    public int mgcLeft;
    public int mgcTop;
    public int mgcWidth;
    public int mgcHeight;

    public String getApp_id() {
        return app_id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public String getBanner_pos_id() {
        return banner_pos_id;
    }

    public void setBanner_pos_id(String banner_pos_id) {
        this.banner_pos_id = banner_pos_id;
    }

    public String getVideo_pos_id() {
        return video_pos_id;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public void setMgcAdInterval(int mgcAdInterval) {
        this.mgcAdInterval = mgcAdInterval;
    }

    public void setMgcLeft(int mgcLeft) {
        this.mgcLeft = mgcLeft;
    }

    public void setMgcTop(int mgcTop) {
        this.mgcTop = mgcTop;
    }

    public void setMgcWidth(int mgcWidth) {
        this.mgcWidth = mgcWidth;
    }

    public void setMgcHeight(int mgcHeight) {
        this.mgcHeight = mgcHeight;
    }
}
