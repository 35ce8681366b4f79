// Stand-in for the Pangle ad SDK (an ad network, not rebuilt): showing plays nothing; it posts
// the callbacks of a video watched to its end (or skipped, when a test says so) to the main looper.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class TTRewardVideoAd {

    private final AdSlot adSlot;
    private RewardAdInteractionListener listener;

    /** Videos are watched to the end unless a test turns this off. */
    public static boolean watched = true;

    TTRewardVideoAd(AdSlot adSlot) {
        this.adSlot = adSlot;
    }

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errCode, String errMsg);

        void onSkippedVideo();
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity, TTAdConstant.RitScenes scene, String scenario) {
        final RewardAdInteractionListener l = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                l.onAdShow();
                if (watched) {
                    l.onVideoComplete();
                    l.onRewardVerify(true, adSlot.rewardAmount, adSlot.rewardName, 0, "");
                } else {
                    l.onSkippedVideo();
                }
                l.onAdClose();
            }
        });
    }
}
