/*
 * Stand-in for the Amazon SDK's banner view, AdLayout: no ad server here. Once an app key is set
 * with AdRegistration, loadAd shows a placeholder (solid orange, "Amazon") at the view's size
 * when the main looper runs; without a key nothing loads and the view stays empty and 0x0.
 */
package com.amazon.device.ads;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

import standin.PlaceholderAd;

public final class AdLayout extends FrameLayout implements Ad {
    private final PlaceholderAd ad = new PlaceholderAd();
    private final AdSize adSize;

    public AdLayout(Context context, AdSize adSize) {
        super(context);
        this.adSize = adSize;
    }

    public void loadAd() {
        ad.loadBanner(this, PlaceholderAd.hasId(AdRegistration.appKey), 0xFFFF9900, "Amazon", Color.BLACK,
                () -> { });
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
