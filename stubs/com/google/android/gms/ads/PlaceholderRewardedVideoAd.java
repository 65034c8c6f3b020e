/*
 * Stand-in for the AdMob SDK's rewarded video object: no ad server here. A load with an ad unit
 * id succeeds, without one it fails; show() of a loaded video plays opened, started, rewarded,
 * closed, as a viewer who watches to the end would. All callbacks are posted on the main looper.
 */
package com.google.android.gms.ads;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

final class PlaceholderRewardedVideoAd implements RewardedVideoAd {
    private static final RewardItem REWARD = new RewardItem() {
    };

    private RewardedVideoAdListener listener;
    private boolean loaded;
    /** Bumped by each load, so only the latest one reports. */
    private int generation;

    @Override
    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void loadAd(String adUnitId, AdRequest request) {
        final int current = ++generation;
        final boolean found = AdMobStandIn.hasId(adUnitId);
        loaded = false;
        AdMobStandIn.post(() -> {
            if (current != generation) {
                return;
            }
            loaded = found;
            if (listener == null) {
                return;
            }
            if (found) {
                listener.onRewardedVideoAdLoaded();
            } else {
                listener.onRewardedVideoAdFailedToLoad(AdMobStandIn.ERROR_CODE_INVALID_REQUEST);
            }
        });
    }

    @Override
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        AdMobStandIn.post(() -> {
            if (listener != null) {
                listener.onRewardedVideoAdOpened();
                listener.onRewardedVideoStarted();
                listener.onRewarded(REWARD);
                listener.onRewardedVideoAdClosed();
            }
        });
    }
}
