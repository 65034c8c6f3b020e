/*
 * Stand-in for the AdMob SDK's InterstitialAd: no ad server here. A load with an ad unit id
 * succeeds, without one it fails; show() of a loaded ad plays opened then closed, as a viewer
 * who closes it would. All callbacks are posted on the main looper.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    private String adUnitId;
    private AdListener listener;
    private boolean loaded;
    /** Bumped by each load, so only the latest one reports. */
    private int generation;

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
                listener.onAdLoaded();
            } else {
                listener.onAdFailedToLoad(AdMobStandIn.ERROR_CODE_INVALID_REQUEST);
            }
        });
    }

    /** Shows a loaded ad once; does nothing otherwise. */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        AdMobStandIn.post(() -> {
            if (listener != null) {
                listener.onAdOpened();
                listener.onAdClosed();
            }
        });
    }
}
