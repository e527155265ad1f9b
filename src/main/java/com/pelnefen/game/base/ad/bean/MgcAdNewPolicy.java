/*
 * Holds an ad policy as plain data: a top-level strategy string and a list of AdStragtegy entries.
 * Each entry carries credentials, identifiers, red-packet coin settings and its own list of Ads
 * slots. AdPolicyRequest passes an instance, decoded from the policy response, to
 * PolicyCallback.onPolicy and logs it through Gson. There is no logic or validation. Every field
 * is public, so direct field access and the getters and setters read and write the same state. A
 * field that is never set keeps its Java default (null or 0), or the banner sizes given below.
 */
package com.pelnefen.game.base.ad.bean;

import java.util.List;

public class MgcAdNewPolicy {

    /**
     * Null until it is set or filled from the response, so code that iterates it needs a null
     * check first.
     */
    public List<AdStragtegy> adstrategyinfo;
    /**
     * 策略
     */
    public String adstrategy;

    public String getAdstrategy() {
        return adstrategy;
    }

    public void setAdstrategy(String adstrategy) {
        this.adstrategy = adstrategy;
    }

    public List<AdStragtegy> getAdstrategyinfo() {
        return adstrategyinfo;
    }

    public void setAdstrategyinfo(List<AdStragtegy> adstrategyinfo) {
        this.adstrategyinfo = adstrategyinfo;
    }

    /**
     * One entry of the policy list. SDKKEY and SDKTOKEN are stored as received and returned
     * unchanged by their getters. The int fields default to 0 and the String fields to null when
     * they are absent.
     */
    public static class AdStragtegy {
        public List<Ads> ads;
        public String app_name;
        public String pack;
        public String SDKKEY;
        public String SDKTOKEN;
        public int adstrategy;
        public int jointype;
        public String name;
        public int id;

        public int is_open_hb;
        /**
         * Stored apart from hb_max_coins; nothing in this class checks that the minimum is at most
         * the maximum.
         */
        public int hb_min_coins;// 红包最小金币
        public int hb_max_coins;// 红包最大金币
        /**
         * A double, so a fractional rate such as 0.5 is kept as it is.
         */
        public double hb_rate; // 红包得分率

        public List<Ads> getAds() {
            return ads;
        }

        public int getAdstrategy() {
            return adstrategy;
        }

        public String getApp_name() {
            return app_name;
        }

        public String getSDKKEY() {
            return SDKKEY;
        }

        public String getSDKTOKEN() {
            return SDKTOKEN;
        }

        public int getIs_open_hb() {
            return is_open_hb;
        }

        public int getHb_min_coins() {
            return hb_min_coins;
        }

        public int getHb_max_coins() {
            return hb_max_coins;
        }

        public double getHb_rate() {
            return hb_rate;
        }

        public int getJointype() {
            return jointype;
        }

        public String getName() {
            return name;
        }

        public int getId() {
            return id;
        }

        public String getPack() {
            return pack;
        }

        /***
         * 对应广告渠道 广告数据
         */
        public static class Ads {
            /**
             * posId, url and token are plain strings with no format check, and they are null until
             * assigned.
             */
            public String posId;
            public String name; //名称
            public String url; //url
            public String token; //token
            public int type;
            public int id;

            public int task_success_coins; // 任务成功金币

            /**
             * These are field initialisers, so every Ads built through its constructor starts at
             * 640 by 100 and keeps those values unless a setter or an assigned value replaces
             * them.
             */
            public int banner_width = 640; // 宽度
            public int banner_height = 100; // 高度

            public int first_show_num;
            /**
             * An array of int arrays whose inner lengths are not fixed here. The getter returns
             * this same array, so edits made through it change this object.
             */
            public int[][] first_show_time;// 观看时长区间

            public int skip_ad_time; // 跳过广告时间

            public int getTask_success_coins() {
                return task_success_coins;
            }

            public int getBanner_width() {
                return banner_width;
            }

            public int getBanner_height() {
                return banner_height;
            }

            public int getFirst_show_num() {
                return first_show_num;
            }

            public int[][] getFirst_show_time() {
                return first_show_time;
            }

            public int getSkip_ad_time() {
                return skip_ad_time;
            }

            public String getPosId() {
                return posId;
            }

            public String getName() {
                return name;
            }

            public String getUrl() {
                return url;
            }

            public String getToken() {
                return token;
            }

            public int getType() {
                return type;
            }

            public int getId() {
                return id;
            }

            public void setTask_success_coins(int task_success_coins) {
                this.task_success_coins = task_success_coins;
            }

            public void setBanner_width(int banner_width) {
                this.banner_width = banner_width;
            }

            public void setBanner_height(int banner_height) {
                this.banner_height = banner_height;
            }

            public void setPosId(String posId) {
                this.posId = posId;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public void setToken(String token) {
                this.token = token;
            }

            public void setType(int type) {
                this.type = type;
            }

            public void setFirst_show_num(int first_show_num) {
                this.first_show_num = first_show_num;
            }

            /**
             * Stores the reference it is given without copying, so later edits by the caller show
             * up here.
             */
            public void setFirst_show_time(int[][] first_show_time) {
                this.first_show_time = first_show_time;
            }

            public void setSkip_ad_time(int skip_ad_time) {
                this.skip_ad_time = skip_ad_time;
            }

            public void setId(int id) {
                this.id = id;
            }
        }

        /**
         * AdStragtegy's setters come after the nested Ads class; they assign straight to the
         * public fields with no checks.
         */
        public void setAds(List<Ads> ads) {
            this.ads = ads;
        }

        public void setAdstrategy(int adstrategy) {
            this.adstrategy = adstrategy;
        }

        public void setApp_name(String app_name) {
            this.app_name = app_name;
        }

        public void setPack(String pack) {
            this.pack = pack;
        }

        public void setSDKKEY(String SDKKEY) {
            this.SDKKEY = SDKKEY;
        }

        public void setSDKTOKEN(String SDKTOKEN) {
            this.SDKTOKEN = SDKTOKEN;
        }

        public void setJointype(int jointype) {
            this.jointype = jointype;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setIs_open_hb(int is_open_hb) {
            this.is_open_hb = is_open_hb;
        }

        public void setHb_min_coins(int hb_min_coins) {
            this.hb_min_coins = hb_min_coins;
        }

        public void setHb_max_coins(int hb_max_coins) {
            this.hb_max_coins = hb_max_coins;
        }

        public void setHb_rate(double hb_rate) {
            this.hb_rate = hb_rate;
        }
    }
}
