/*
 * Shared by the Amazon stand-ins (no ad server here): the app key given to AdRegistration is all
 * a request needs, results are posted on the main looper, and a loaded banner is a solid orange
 * box reading "Amazon".
 */
package com.amazon.device.ads;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

final class AmazonStandIn {
    private static final int BACKGROUND = 0xFFFF9900;

    private AmazonStandIn() {
    }

    static boolean hasAppKey() {
        String key = AdRegistration.appKey;
        return key != null && !key.isEmpty();
    }

    static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }

    static AdError missingKey() {
        return new AdError("No app key set with AdRegistration.setAppKey");
    }

    /** Replaces the banner's content with the placeholder ad. */
    static void showPlaceholder(FrameLayout banner) {
        banner.removeAllViews();
        banner.setBackgroundColor(BACKGROUND);
        TextView label = new TextView(banner.getContext());
        label.setText("Amazon");
        label.setTextColor(Color.BLACK);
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
