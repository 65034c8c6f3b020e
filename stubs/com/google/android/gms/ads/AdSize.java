/*
 * Stand-in for the AdMob SDK's AdSize: the banner sizes the callers pick, in dp.
 */
package com.google.android.gms.ads;

import android.util.DisplayMetrics;

public final class AdSize {
    private static final int FULL_WIDTH = -1;
    private static final int AUTO_HEIGHT = -2;

    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize FULL_BANNER = new AdSize(468, 60);
    public static final AdSize LEADERBOARD = new AdSize(728, 90);
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);
    public static final AdSize SMART_BANNER = new AdSize(FULL_WIDTH, AUTO_HEIGHT);

    /** Width in dp; FULL_WIDTH takes the width given. */
    final int width;
    private final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** Height in dp; a smart banner's follows the screen height (32, 50 or 90 dp). */
    int heightDp(DisplayMetrics metrics) {
        if (height != AUTO_HEIGHT) {
            return height;
        }
        float screenDp = metrics.heightPixels / metrics.density;
        return screenDp <= 400 ? 32 : screenDp <= 720 ? 50 : 90;
    }
}
