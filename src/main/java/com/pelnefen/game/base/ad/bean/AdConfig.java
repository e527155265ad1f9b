package com.pelnefen.game.base.ad.bean;

/**
 * One ad source of the ad policy: type 1 an ad SDK, 2 an API network (AdView, Yike), 3 a TM video,
 * 4/5 a TM download task, 6/7 an integral-wall task, 8 a pushed app; the platform, its app id, slot
 * ids and tokens, and the place the game asked for.
 */
public class AdConfig {
    public int id;
    public int type;
    public String app_id;
    public String banner_pos_id;
    public String video_pos_id;
    public String video_horizontal_pos_id;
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
    public int skipVideoNum;
    public int task_success_coins;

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

    public void setVideo_pos_id(String video_pos_id) {
        this.video_pos_id = video_pos_id;
    }

    /** The ads a finished task lets the user skip. */
    public int getSkipVideoNum() {
        return skipVideoNum;
    }

    /** The coins a finished task gives. */
    public int getTask_success_coins() {
        return task_success_coins;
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
