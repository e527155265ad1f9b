package com.pelnefen.game.base.ad.bean.yike;

import com.pelnefen.game.base.ad.bean.adview.AdViewAdResult;
import com.pelnefen.game.base.ad.bean.mgc.FallbackAd;

import java.util.List;

/** The Yike network's answer: code 0 with its ads (AdView's form; a video ends on endhtml, endurl or endimg). */
public class YikeAdResult {
    public int code;
    public List<Ad> ads;

    /** fallback: an SDK ad to show instead. */
    public static class Ad extends AdViewAdResult.Ad {
        public FallbackAd fallback;
    }
}
