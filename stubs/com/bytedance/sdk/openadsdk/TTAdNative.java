// Stand-in for the Pangle ad SDK (an ad network, not rebuilt): a load answers later on the main
// looper, as the network does, with an ad while ads fill and with an error when they don't.
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;

public class TTAdNative {

    /** Ads fill unless a test turns this off. */
    public static boolean fill = true;

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();

        void onRewardVideoCached(TTRewardVideoAd ad);
    }

    public void loadRewardVideoAd(final AdSlot adSlot, final RewardVideoAdListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (!fill) {
                    listener.onError(20001, "no fill");
                    return;
                }
                TTRewardVideoAd ad = new TTRewardVideoAd(adSlot);
                listener.onRewardVideoAdLoad(ad);
                listener.onRewardVideoCached(ad);
                listener.onRewardVideoCached();
            }
        });
    }
}
