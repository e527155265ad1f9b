package com.pelnefen.game.base.ad.bean.yike;

import com.pelnefen.game.base.ad.bean.mgc.FallbackAd;

import java.util.List;

/** The Yike network's answer: code 0 with its ads. */
public class YikeAdResult {
    public int code;
    public List<Ad> ads;

    /** action: 1 opens clickurl, 2 downloads the app pkg. fallback: an SDK ad to show instead. */
    public static class Ad {
        public String adid;
        public String title;
        public String desc;
        public String icon;
        public String clickurl;
        public int action;
        public String pkg;
        public List<String> imptrackers;
        public List<String> clktrackers;
        public Video video;
        public FallbackAd fallback;
    }

    /** A video and what shows when it ends: a page (endhtml), a link (endurl) or an image (endimg). */
    public static class Video {
        public String url;
        public int duration;
        public String endhtml;
        public String endurl;
        public String endimg;
        public List<String> loadedtrackers;
    }
}
