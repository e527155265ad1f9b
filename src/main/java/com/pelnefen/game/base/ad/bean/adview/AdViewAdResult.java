package com.pelnefen.game.base.ad.bean.adview;

import com.pelnefen.game.base.ad.bean.mgc.VideoBean;

import java.util.List;
import java.util.Map;

/** The AdView network's answer: res 1 with its ads. */
public class AdViewAdResult {
    public int res;
    public List<Ad> ad;

    /** act: 1 opens link, 2 downloads the app pkg. es: exposure trackers by second shown; ec: click trackers. */
    public static class Ad {
        public String adid;
        public String title;
        public String desc;
        public String icon;
        public String link;
        public int act;
        public String pkg;
        public Map<String, List<String>> es;
        public List<String> ec;
        public VideoBean video;
    }
}
