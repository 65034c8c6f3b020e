/*
 * Shared by the AdMob stand-ins (no ad server here): an ad unit id is all a request needs,
 * results are posted on the main looper, and a loaded banner is a solid green box reading "AdMob".
 */
package com.google.android.gms.ads;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

final class AdMobStandIn {
    /** Error code for a request without an ad unit id (an invalid request). */
    static final int ERROR_CODE_INVALID_REQUEST = 1;

    private static final int BACKGROUND = 0xFF1B5E20;

    private AdMobStandIn() {
    }

    static boolean hasId(String id) {
        return id != null && !id.isEmpty();
    }

    static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }

    /** Replaces the banner's content with the placeholder ad. */
    static void showPlaceholder(FrameLayout banner) {
        banner.removeAllViews();
        banner.setBackgroundColor(BACKGROUND);
        TextView label = new TextView(banner.getContext());
        label.setText("AdMob");
        label.setTextColor(Color.WHITE);
        label.setGravity(Gravity.CENTER);
        banner.addView(label, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    static void clear(FrameLayout banner) {
        banner.removeAllViews();
        banner.setBackground(null);
    }

    /** Exact measure spec for one side: dp > 0 is that size within the parent's limit, else all the room given. */
    static int side(int dp, int spec, float density) {
        int px = dp > 0 ? View.resolveSize(Math.round(dp * density), spec) : View.MeasureSpec.getSize(spec);
        return View.MeasureSpec.makeMeasureSpec(px, View.MeasureSpec.EXACTLY);
    }
}
