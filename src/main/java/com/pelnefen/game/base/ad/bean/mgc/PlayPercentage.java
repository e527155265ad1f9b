package com.pelnefen.game.base.ad.bean.mgc;

import java.util.List;

/** The trackers fired when a video has played this share of its length (0 start, 1 end). */
public class PlayPercentage {
    public double checkpoint;
    public List<String> trackers;
}
