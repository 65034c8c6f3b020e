/*
 * Stand-in for the Audience Network's banner AdView: no ad server here. loadAd with a placement
 * id shows a placeholder (solid blue, "Facebook") at the view's size and reports onAdLoaded when
 * the main looper runs; without an id it reports onError and the view stays empty and 0x0.
 */
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public final class AdView extends FrameLayout implements Ad {
    private final String placementId;
    private final AdSize adSize;
    private AdListener listener;
    private boolean loaded;
    /** Bumped by each load and destroy, so a posted load that was overtaken is dropped. */
    private int generation;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        this.adSize = adSize;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    @Override
    public void loadAd() {
        final int current = ++generation;
        final boolean found = FacebookStandIn.hasId(placementId);
        FacebookStandIn.post(() -> {
            if (current != generation) {
                return;
            }
            if (found) {
                loaded = true;
                FacebookStandIn.showPlaceholder(this);
                if (listener != null) {
                    listener.onAdLoaded(this);
                }
            } else if (listener != null) {
                listener.onError(this, FacebookStandIn.missingId());
            }
        });
    }

    /** Removes the ad; the view shows nothing until loaded again. */
    public void destroy() {
        generation++;
        loaded = false;
        FacebookStandIn.clear(this);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (!loaded) {
            setMeasuredDimension(0, 0);
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        super.onMeasure(FacebookStandIn.side(adSize.width, widthSpec, density),
                FacebookStandIn.side(adSize.height, heightSpec, density));
    }
}
