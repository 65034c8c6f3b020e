/*
 * Stand-in for the Audience Network's RewardedVideoAd: no ad server here. A load with a placement
 * id succeeds, without one it fails; show() of a loaded video plays the impression, completion
 * and closing, as a viewer who watches to the end would. All callbacks are posted on the main
 * looper.
 */
package com.facebook.ads;

import android.content.Context;

public final class RewardedVideoAd implements Ad {
    private final String placementId;
    private RewardedVideoAdListener listener;
    private boolean loaded;
    /** Bumped by each load, so only the latest one reports. */
    private int generation;

    /** Nothing is drawn, so the context is not needed. */
    public RewardedVideoAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void loadAd() {
        final int current = ++generation;
        final boolean found = FacebookStandIn.hasId(placementId);
        loaded = false;
        FacebookStandIn.post(() -> {
            if (current != generation) {
                return;
            }
            loaded = found;
            if (listener == null) {
                return;
            }
            if (found) {
                listener.onAdLoaded(this);
            } else {
                listener.onError(this, FacebookStandIn.missingId());
            }
        });
    }

    /** Shows a loaded video once; does nothing otherwise. */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        FacebookStandIn.post(() -> {
            if (listener != null) {
                listener.onLoggingImpression(this);
                listener.onRewardedVideoCompleted();
                listener.onRewardedVideoClosed();
            }
        });
    }
}
