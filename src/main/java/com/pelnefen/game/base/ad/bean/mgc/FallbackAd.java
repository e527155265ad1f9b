package com.pelnefen.game.base.ad.bean.mgc;

/** The SDK ad a network names to show in its place. */
public class FallbackAd {
    public String platform;
    public String appId;
    public String posId;
}
