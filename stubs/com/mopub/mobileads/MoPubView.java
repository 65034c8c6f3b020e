/*
 * Stand-in for the MoPub SDK's banner MoPubView: no ad server here. loadAd with an ad unit id
 * shows a 320x50 dp placeholder (solid purple, "MoPub") when the main looper runs; without an id
 * nothing loads and the view stays empty and 0x0. MoPub picks the size per ad unit on its server,
 * so the placeholder takes the standard banner size.
 */
package com.mopub.mobileads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public final class MoPubView extends FrameLayout {
    private static final int BACKGROUND = 0xFF6A1B9A;
    private static final int WIDTH_DP = 320;
    private static final int HEIGHT_DP = 50;

    private String adUnitId;
    private String keywords;
    private boolean loaded;
    /** Bumped by each load and destroy, so a posted load that was overtaken is dropped. */
    private int generation;

    public MoPubView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Comma-separated targeting keywords; kept, they do not change the placeholder. */
    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public void loadAd() {
        final int current = ++generation;
        final boolean found = adUnitId != null && !adUnitId.isEmpty();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (current == generation && found) {
                loaded = true;
                showPlaceholder();
            }
        });
    }

    /** Removes the ad; the view shows nothing until loaded again. */
    public void destroy() {
        generation++;
        loaded = false;
        removeAllViews();
        setBackground(null);
    }

    private void showPlaceholder() {
        removeAllViews();
        setBackgroundColor(BACKGROUND);
        TextView label = new TextView(getContext());
        label.setText("MoPub");
        label.setTextColor(Color.WHITE);
        label.setGravity(Gravity.CENTER);
        addView(label, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (!loaded) {
            setMeasuredDimension(0, 0);
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        int width = resolveSize(Math.round(WIDTH_DP * density), widthSpec);
        int height = resolveSize(Math.round(HEIGHT_DP * density), heightSpec);
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
