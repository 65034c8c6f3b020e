/*
 * Stand-in for the AdMob SDK's InterstitialAd: no ad server here. A load with an ad unit id
 * succeeds, without one it fails; show() of a loaded ad plays opened then closed, as a viewer
 * who closes it would. All callbacks are posted on the main looper.
 */
package com.google.android.gms.ads;

import android.content.Context;

import standin.PlaceholderAd;

public final class InterstitialAd {
    private final PlaceholderAd ad = new PlaceholderAd();
    private String adUnitId;
    private AdListener listener;

    /** Nothing is drawn, so the context is not needed. */
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        // Without an ad unit id, this reports onAdFailedToLoad; the real InterstitialAd throws
        // IllegalStateException.
        final boolean found = PlaceholderAd.hasId(adUnitId);
        ad.load(found, () -> {
            if (listener != null && found) {
                listener.onAdLoaded();
            } else if (listener != null) {
                listener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
            }
        });
    }

    /** Shows a loaded ad once; does nothing otherwise. */
    public void show() {
        ad.show(() -> {
            if (listener != null) {
                listener.onAdOpened();
                listener.onAdClosed();
            }
        });
    }
}
