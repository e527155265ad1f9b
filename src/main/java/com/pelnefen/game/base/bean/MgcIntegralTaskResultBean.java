package com.pelnefen.game.base.bean;

/** An integral-wall task: an app to download (mAdType "APP") or a page to open, with its video and texts. */
public class MgcIntegralTaskResultBean {
    public String mIconUrl;
    public String mUniqueKey;
    public String mMainTitle;
    public String mSubTitle;
    public String mAdType;
    public String mPkgName;
    public String mDownloadUrl;
    public String mJumpUrl;
    public String mVideoUrl;
    public String mBtnText;
}
