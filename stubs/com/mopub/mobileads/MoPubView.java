/*
 * Stand-in for the MoPub SDK's banner MoPubView: no ad server here. loadAd with an ad unit id
 * shows a 320x50 dp placeholder (solid purple, "MoPub") when the main looper runs; without an id
 * nothing loads and the view stays empty and 0x0. MoPub picks the size per ad unit on its server,
 * so the placeholder takes the standard banner size.
 */
package com.mopub.mobileads;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

import standin.PlaceholderAd;

public final class MoPubView extends FrameLayout {
    private static final int WIDTH_DP = 320;
    private static final int HEIGHT_DP = 50;

    private final PlaceholderAd ad = new PlaceholderAd();
    private String adUnitId;

    public MoPubView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Comma-separated targeting keywords; they do not change the placeholder. */
    public void setKeywords(String keywords) {
    }

    public void loadAd() {
        ad.loadBanner(this, PlaceholderAd.hasId(adUnitId), 0xFF6A1B9A, "MoPub", Color.WHITE, () -> { });
    }

    /** Removes the ad; the view shows nothing until loaded again. */
    public void destroy() {
        ad.destroyBanner(this);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(ad.side(this, WIDTH_DP, widthSpec), ad.side(this, HEIGHT_DP, heightSpec));
    }
}
