/*
 * Stand-in for the AdMob SDK's AdView: no ad server here. loadAd with an ad unit id shows a
 * placeholder (solid green, "AdMob") at the set size once the main looper runs; without an id
 * nothing loads and the view stays empty and 0x0.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

import standin.PlaceholderAd;

public final class AdView extends FrameLayout {
    private final PlaceholderAd ad = new PlaceholderAd();
    private AdSize adSize;
    private String adUnitId;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
        // Without an ad unit id, this loads nothing and reports nothing; the real AdView throws
        // IllegalStateException.
        ad.loadBanner(this, PlaceholderAd.hasId(adUnitId), 0xFF1B5E20, "AdMob", Color.WHITE, () -> { });
    }

    /** Removes the ad; the view shows nothing until loaded again. */
    public void destroy() {
        ad.destroyBanner(this);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (adSize == null) {
            setMeasuredDimension(0, 0);
            return;
        }
        super.onMeasure(ad.side(this, adSize.width, widthSpec),
                ad.side(this, adSize.heightDp(getResources().getDisplayMetrics()), heightSpec));
    }
}
