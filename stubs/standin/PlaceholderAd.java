/*
 * Shared by the ad-network stand-ins (AdMob, Amazon, Audience Network, MoPub, Unity Ads): there is
 * no ad server here, so an ad is found when the request has what the network needs, results are
 * posted on the main looper, and a loaded banner's placeholder is a solid colour with the
 * network's name. A PlaceholderAd is one ad's state: only its latest load reports.
 */
package standin;

import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public final class PlaceholderAd {
    private boolean loaded;
    /** Bumped by each load and destroy, so a posted load that was overtaken is dropped. */
    private int generation;

    public static boolean hasId(String id) {
        return id != null && !id.isEmpty();
    }

    public static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }

    /**
     * Loads a full-screen ad: it is not loaded until the main looper runs the load, then it is if
     * found, and result runs.
     */
    public void load(boolean found, Runnable result) {
        loaded = false;
        postIfLatest(() -> {
            loaded = found;
            result.run();
        });
    }

    /** Shows a loaded full-screen ad once, posting shown; does nothing otherwise. */
    public void show(Runnable shown) {
        if (loaded) {
            loaded = false;
            post(shown);
        }
    }

    /**
     * Loads a banner: when the main looper runs the load, a found ad replaces the banner's content
     * with the placeholder (until then, or when none is found, the banner keeps what it shows);
     * result runs then either way.
     */
    public void loadBanner(FrameLayout banner, boolean found, int background, String name, int textColor,
            Runnable result) {
        postIfLatest(() -> {
            if (found) {
                loaded = true;
                banner.removeAllViews();
                banner.setBackgroundColor(background);
                TextView label = new TextView(banner.getContext());
                label.setText(name);
                label.setTextColor(textColor);
                label.setGravity(Gravity.CENTER);
                banner.addView(label, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            result.run();
        });
    }

    /** Removes a banner's ad; the banner shows nothing until loaded again. */
    public void destroyBanner(FrameLayout banner) {
        generation++;
        loaded = false;
        banner.removeAllViews();
        banner.setBackground(null);
    }

    /**
     * Exact measure spec for one side of a banner: 0 while it has no ad (it is then 0x0, and
     * empty); with one, dp > 0 is that size within the parent's limit, else all the room given.
     */
    public int side(View banner, int dp, int spec) {
        float density = banner.getResources().getDisplayMetrics().density;
        int px = !loaded ? 0
                : dp > 0 ? View.resolveSize(Math.round(dp * density), spec) : View.MeasureSpec.getSize(spec);
        return View.MeasureSpec.makeMeasureSpec(px, View.MeasureSpec.EXACTLY);
    }

    /** Posts result on the main looper, where it runs unless a later load or destroy came first. */
    private void postIfLatest(Runnable result) {
        final int current = ++generation;
        post(() -> {
            if (current == generation) {
                result.run();
            }
        });
    }
}
