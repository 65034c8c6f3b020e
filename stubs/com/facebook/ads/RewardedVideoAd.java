/*
 * Stand-in for the Audience Network's RewardedVideoAd: no ad server here. A load with a placement
 * id succeeds, without one it fails; show() of a loaded video plays the impression, completion
 * and closing, as a viewer who watches to the end would. All callbacks are posted on the main
 * looper.
 */
package com.facebook.ads;

import android.content.Context;

import standin.PlaceholderAd;

public final class RewardedVideoAd implements Ad {
    private final PlaceholderAd ad = new PlaceholderAd();
    private final String placementId;
    private RewardedVideoAdListener listener;

    /** Nothing is drawn, so the context is not needed. */
    public RewardedVideoAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        final boolean found = PlaceholderAd.hasId(placementId);
        ad.load(found, () -> {
            if (listener != null && found) {
                listener.onAdLoaded(this);
            } else if (listener != null) {
                listener.onError(this, AdError.missingId());
            }
        });
    }

    /** Shows a loaded video once; does nothing otherwise. */
    public void show() {
        // Unlike the real show(), which returns whether the video was shown, this one silently
        // drops a call made before a load.
        ad.show(() -> {
            if (listener != null) {
                listener.onLoggingImpression(this);
                listener.onRewardedVideoCompleted();
                listener.onRewardedVideoClosed();
            }
        });
    }
}
