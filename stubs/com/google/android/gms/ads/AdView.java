/*
 * Stand-in for the AdMob SDK's AdView: no ad server here. loadAd with an ad unit id shows a
 * placeholder (solid green, "AdMob") at the set size once the main looper runs; without an id
 * nothing loads and the view stays empty and 0x0.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.DisplayMetrics;
import android.widget.FrameLayout;

public final class AdView extends FrameLayout {
    private AdSize adSize;
    private String adUnitId;
    private boolean loaded;
    /** Bumped by each load and destroy, so a posted load that was overtaken is dropped. */
    private int generation;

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
        final int current = ++generation;
        final boolean found = AdMobStandIn.hasId(adUnitId);
        AdMobStandIn.post(() -> {
            if (current == generation && found) {
                loaded = true;
                AdMobStandIn.showPlaceholder(this);
            }
        });
    }

    /** Removes the ad; the view shows nothing until loaded again. */
    public void destroy() {
        generation++;
        loaded = false;
        AdMobStandIn.clear(this);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (!loaded || adSize == null) {
            setMeasuredDimension(0, 0);
            return;
        }
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        super.onMeasure(AdMobStandIn.side(adSize.width, widthSpec, metrics.density),
                AdMobStandIn.side(adSize.heightDp(metrics), heightSpec, metrics.density));
    }
}
