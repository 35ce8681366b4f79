// Stand-in for the Pangle ad SDK (an ad network, not rebuilt): the game initialises the SDK at
// launch, so it reports itself ready.
package com.bytedance.sdk.openadsdk;

public class TTAdSdk {

    private static final TTAdManager AD_MANAGER = new TTAdManager();

    public static boolean isInitSuccess() {
        return true;
    }

    public static TTAdManager getAdManager() {
        return AD_MANAGER;
    }
}
