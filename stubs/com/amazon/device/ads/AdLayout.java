/*
 * Stand-in for the Amazon SDK's banner view, AdLayout: no ad server here. Once an app key is set
 * with AdRegistration, loadAd shows a placeholder (solid orange, "Amazon") at the view's size
 * when the main looper runs; without a key nothing loads and the view stays empty and 0x0.
 */
package com.amazon.device.ads;

import android.content.Context;
import android.widget.FrameLayout;

public final class AdLayout extends FrameLayout implements Ad {
    private final AdSize adSize;
    private boolean loaded;
    /** Bumped by each load and destroy, so a posted load that was overtaken is dropped. */
    private int generation;

    public AdLayout(Context context, AdSize adSize) {
        super(context);
        this.adSize = adSize;
    }

    @Override
    public void loadAd() {
        final int current = ++generation;
        final boolean found = AmazonStandIn.hasAppKey();
        AmazonStandIn.post(() -> {
            if (current == generation && found) {
                loaded = true;
                AmazonStandIn.showPlaceholder(this);
            }
        });
    }

    /** Removes the ad; the view shows nothing until loaded again. */
    public void destroy() {
        generation++;
        loaded = false;
        AmazonStandIn.clear(this);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (!loaded) {
            setMeasuredDimension(0, 0);
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        super.onMeasure(AmazonStandIn.side(adSize.width, widthSpec, density),
                AmazonStandIn.side(adSize.height, heightSpec, density));
    }
}
