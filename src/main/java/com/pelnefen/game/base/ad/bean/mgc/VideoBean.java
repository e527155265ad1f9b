package com.pelnefen.game.base.ad.bean.mgc;

import java.util.List;

/** A video ad: a VAST document (xmltype 1) or a video url, its end card, and trackers. duration in seconds. */
public class VideoBean {
    public int xmltype;
    public String vastxml;
    public String videourl;
    public String iconurl;
    public String title;
    public String desc;
    public int duration;
    public int width;
    public int height;
    public VideoExt ext;
    public List<PlayPercentage> playPercentage;
    public List<String> playmonurls;
    public List<String> loadedtrackers;
    public String endhtml;
    public String endurl;
    public String endimg;
}
