/*
 * Stand-in for the AdMob SDK's MobileAds entry point: no ad server to set up; each
 * getRewardedVideoAdInstance call hands out a new placeholder rewarded video.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public final class MobileAds {
    private MobileAds() {
    }

    /** Nothing to initialise without an ad server. */
    public static void initialize(Context context) {
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        // This gives a new object on each call; the real one is a singleton.
        return new PlaceholderRewardedVideoAd();
    }
}
