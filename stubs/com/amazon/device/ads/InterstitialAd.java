/*
 * Stand-in for the Amazon SDK's InterstitialAd: no ad server here. A load succeeds once an app
 * key is set with AdRegistration and fails without one; showAd() of a loaded ad reports its
 * dismissal, as a viewer who closes it would. All callbacks are posted on the main looper.
 */
package com.amazon.device.ads;

import android.content.Context;

public final class InterstitialAd implements Ad {
    private AdListener listener;
    private boolean loaded;
    /** Bumped by each load, so only the latest one reports. */
    private int generation;

    /** Nothing is drawn, so the context is not needed. */
    public InterstitialAd(Context context) {
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    @Override
    public void loadAd() {
        final int current = ++generation;
        final boolean found = AmazonStandIn.hasAppKey();
        loaded = false;
        AmazonStandIn.post(() -> {
            if (current != generation) {
                return;
            }
            loaded = found;
            if (listener == null) {
                return;
            }
            if (found) {
                listener.onAdLoaded(this, new AdProperties());
            } else {
                listener.onAdFailedToLoad(this, AmazonStandIn.missingKey());
            }
        });
    }

    /** Shows a loaded ad once; does nothing otherwise. */
    public void showAd() {
        if (!loaded) {
            return;
        }
        loaded = false;
        AmazonStandIn.post(() -> {
            if (listener != null) {
                listener.onAdDismissed(this);
            }
        });
    }
}
