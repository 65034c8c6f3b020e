/*
 * Stand-in for the Amazon SDK's InterstitialAd: no ad server here. A load succeeds once an app
 * key is set with AdRegistration and fails without one; showAd() of a loaded ad reports its
 * dismissal, as a viewer who closes it would. All callbacks are posted on the main looper.
 */
package com.amazon.device.ads;

import android.content.Context;

import standin.PlaceholderAd;

public final class InterstitialAd implements Ad {
    private final PlaceholderAd ad = new PlaceholderAd();
    private AdListener listener;

    /** Nothing is drawn, so the context is not needed. */
    public InterstitialAd(Context context) {
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        final boolean found = PlaceholderAd.hasId(AdRegistration.appKey);
        ad.load(found, () -> {
            if (listener != null && found) {
                listener.onAdLoaded(this, new AdProperties());
            } else if (listener != null) {
                listener.onAdFailedToLoad(this, new AdError());
            }
        });
    }

    /** Shows a loaded ad once; does nothing otherwise. */
    public void showAd() {
        ad.show(() -> {
            if (listener != null) {
                listener.onAdDismissed(this);
            }
        });
    }
}
