/*
 * Stand-in for the Audience Network's banner AdView: no ad server here. loadAd with a placement
 * id shows a placeholder (solid blue, "Facebook") at the view's size and reports onAdLoaded when
 * the main looper runs; without an id it reports onError and the view stays empty and 0x0.
 */
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

import standin.PlaceholderAd;

public final class AdView extends FrameLayout implements Ad {
    private final PlaceholderAd ad = new PlaceholderAd();
    private final String placementId;
    private final AdSize adSize;
    private AdListener listener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        this.adSize = adSize;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        final boolean found = PlaceholderAd.hasId(placementId);
        ad.loadBanner(this, found, 0xFF1565C0, "Facebook", Color.WHITE, () -> {
            if (listener != null && found) {
                listener.onAdLoaded(this);
            } else if (listener != null) {
                listener.onError(this, AdError.missingId());
            }
        });
    }

    /** Removes the ad; the view shows nothing until loaded again. */
    public void destroy() {
        ad.destroyBanner(this);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(ad.side(this, adSize.width, widthSpec), ad.side(this, adSize.height, heightSpec));
    }
}
