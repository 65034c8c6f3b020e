/*
 * Stand-in for the AdMob SDK's rewarded video object: no ad server here. A load with an ad unit
 * id succeeds, without one it fails; show() of a loaded video plays opened, started, rewarded,
 * closed, as a viewer who watches to the end would. All callbacks are posted on the main looper.
 */
package com.google.android.gms.ads;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import standin.PlaceholderAd;

final class PlaceholderRewardedVideoAd implements RewardedVideoAd {
    private static final RewardItem REWARD = new RewardItem() {
    };

    private final PlaceholderAd ad = new PlaceholderAd();
    private RewardedVideoAdListener listener;

    @Override
    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void loadAd(String adUnitId, AdRequest request) {
        final boolean found = PlaceholderAd.hasId(adUnitId);
        ad.load(found, () -> {
            if (listener != null && found) {
                listener.onRewardedVideoAdLoaded();
            } else if (listener != null) {
                listener.onRewardedVideoAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
            }
        });
    }

    @Override
    public void show() {
        // onRewardedVideoAdLeftApplication is never called here; the real ad calls it when the
        // viewer clicks through.
        ad.show(() -> {
            if (listener != null) {
                listener.onRewardedVideoAdOpened();
                listener.onRewardedVideoStarted();
                listener.onRewarded(REWARD);
                listener.onRewardedVideoAdClosed();
            }
        });
    }
}
