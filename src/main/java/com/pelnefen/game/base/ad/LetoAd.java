package com.pelnefen.game.base.ad;

/** The host's ad options. */
public class LetoAd {
    private static boolean disableLandingPage;

    /** Whether an ad's click opens the browser instead of the SDK's landing page. */
    public static boolean isDisableLandingPage() {
        return disableLandingPage;
    }

    public static void setDisableLandingPage(boolean disable) {
        disableLandingPage = disable;
    }
}
