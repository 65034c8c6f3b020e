package up;

import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;

/**
 * Keeps the banners in the order they were first added and places them in the Adskit container.
 * An ad's index is its place in that order; remove only detaches it, so moveAds keeps the index.
 */
final class AdManager {
	/**
	 * AdPos flags and the RelativeLayout rule each one sets; 0 leaves the ad at the top left.
	 */
	private static final int[][] RULES = {
		{ AdPos.LEFT, RelativeLayout.ALIGN_PARENT_LEFT },
		{ AdPos.TOP, RelativeLayout.ALIGN_PARENT_TOP },
		{ AdPos.RIGHT, RelativeLayout.ALIGN_PARENT_RIGHT },
		{ AdPos.BOTTOM, RelativeLayout.ALIGN_PARENT_BOTTOM },
		{ AdPos.CENTER_VERTICAL, RelativeLayout.CENTER_VERTICAL },
		{ AdPos.CENTER_HORIZONTAL, RelativeLayout.CENTER_HORIZONTAL },
		{ AdPos.CENTER, RelativeLayout.CENTER_IN_PARENT },
	};

	/**
	 * This is null before onInitialize and after onTerminate, and every entry point checks for
	 * that.
	 */
	private static ArrayList<AdLayout> ads;
	private static RelativeLayout container;

	private AdManager() {
	}

	protected static final void onInitialize() {
		ads = new ArrayList<AdLayout>();
	}

	protected static final void onTerminate() {
		ads = null;
		container = null;
	}

	/**
	 * Ads added before the container existed are attached to it now.
	 */
	protected static final void onCreate(RelativeLayout layout) {
		container = layout;
		if (ads != null) {
			for (AdLayout ad : ads) {
				// attach skips ads already hooked, so calling onCreate again does not add a view
				// twice.
				attach(ad);
			}
		}
	}

	protected static final void add(AdLayout ad) {
		if (ads == null || ad == null) return;
		// An ad already in the list keeps its index and gets no second onCreate; it is only
		// attached again.
		if (!ads.contains(ad)) {
			ads.add(ad);
			ad.onCreate();
		}
		attach(ad);
	}

	protected static final void remove(AdLayout ad) {
		if (ad != null && ad.hooked) {
			((ViewGroup) ad.getParent()).removeView(ad);
			ad.hooked = false;
		}
	}

	/**
	 * Returns null when no ad has that index.
	 */
	protected static final AdLayout get(int index) {
		return (ads != null && index >= 0 && index < ads.size()) ? ads.get(index) : null;
	}

	/**
	 * Places the ad by its AdPos flags; it shows only once AdLayout.show has made it visible.
	 */
	private static void attach(AdLayout ad) {
		if (container == null || ad.hooked) return;
		// Fresh params drop the rules of the old position. After a move from BOTTOM to TOP,
		// ALIGN_PARENT_BOTTOM reads 0.
		ad.lParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		for (int[] rule : RULES) {
			if ((ad.adPos & rule[0]) != 0) ad.lParams.addRule(rule[1]);
		}
		// The ad's own flag decides, so attaching again does not show a hidden ad.
		ad.setVisibility(ad.visible ? View.VISIBLE : View.GONE);
		container.addView(ad, ad.lParams);
		ad.hooked = true;
	}

	protected static final void OnConfigurationChanged(Configuration newConfig) {
		if (ads != null) for (AdLayout ad : ads) ad.onAdConfigurationChanged(newConfig);
	}

	protected static final void onPause() {
		if (ads != null) for (AdLayout ad : ads) ad.onPause();
	}

	protected static final void onResume() {
		if (ads != null) for (AdLayout ad : ads) ad.onResume();
	}

	protected static final void onStart() {
		if (ads != null) for (AdLayout ad : ads) ad.onStart();
	}

	protected static final void onStop() {
		if (ads != null) for (AdLayout ad : ads) ad.onStop();
	}

	/**
	 * The ads belong to the destroyed activity, so they are detached and forgotten.
	 */
	protected static final void onDestroy() {
		if (ads == null) return;
		for (AdLayout ad : ads) {
			// The ad is destroyed first; remove only detaches the view and leaves the list
			// untouched during the loop.
			ad.onDestroy();
			remove(ad);
		}
		ads.clear();
		// A later container arrives through onCreate, but the list is empty by then.
		container = null;
	}
}
