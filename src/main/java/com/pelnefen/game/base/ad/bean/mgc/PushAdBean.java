package com.pelnefen.game.base.ad.bean.mgc;

/** An app the SDK server pushes to the user: installed and opened, it stands for a watched video. */
public class PushAdBean {
    public String packageName;
    public String appName;
    public String iconUrl;
    public String downloadUrl;
}
