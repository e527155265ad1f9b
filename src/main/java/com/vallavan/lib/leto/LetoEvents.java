/*
 * Static slots where the host app registers its listeners for rewarded video events and its own
 * minting, which the SDK reads through the getters. Each slot holds one object, so a second set
 * replaces the first, and a getter gives null until its slot is set.
 */
package com.vallavan.lib.leto;

import com.vallavan.lib.leto.mgc.thirdparty.IMintage;

/** What the host app hears of the SDK's ads, and the host's own coin minting; each is set by the host. */
public class LetoEvents {
    /**
     * Static, so a listener stays for the life of the process along with whatever it references.
     */
    private static ApiEventListener apiEventListener;
    private static LetoAdRewardListener letoAdRewardListener;
    private static IMintage thirdpartyMintage;

    public interface ApiEventListener {
        void onRewardedVideoAdLoaded();

        void onRewardedVideoAdShown();

        void onRewardedVideoAdClosed(boolean isEnded);
    }

    public interface LetoAdRewardListener {
        void onVideoAdClick(String platform, String appId);

        void onVideoAdComplete(String platform, String appId);
    }

    public static ApiEventListener getApiEventListener() {
        return apiEventListener;
    }

    public static void setApiEventListener(ApiEventListener listener) {
        apiEventListener = listener;
    }

    public static LetoAdRewardListener getLetoAdRewardListener() {
        return letoAdRewardListener;
    }

    public static void setLetoAdRewardListener(LetoAdRewardListener listener) {
        letoAdRewardListener = listener;
    }

    public static IMintage getThirdpartyMintage() {
        return thirdpartyMintage;
    }

    public static void setThirdpartyMintage(IMintage mintage) {
        thirdpartyMintage = mintage;
    }
}
