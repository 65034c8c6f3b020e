/*
 * Wraps one MoPubView in the AdLayout container on Core.activity, sized by an AdType code, and
 * reloads it on lifecycle events. Both constructors build the view and its wrap-content params
 * through createAdView, then attach it. One constructor stores a position code and the other
 * stores left and top margins. sendRequest is the shared reload path: it detaches the view,
 * applies margins and keywords, calls loadAd and attaches the view again. Pausing only detaches
 * the view, and on a configuration change only a smart banner is destroyed, rebuilt and requested
 * again.
 */
package up;

import android.content.res.Configuration;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.mopub.mobileads.MoPubView;

public final class AdLayout_MoPub extends AdLayout {

	private MoPubView adView;
	private String adBannerId;
	/**
	 * Recreated by each createAdView call, so any margins on an older instance are gone until
	 * sendRequest sets them again.
	 */
	private LinearLayout.LayoutParams params;

	/** AdLayout MoPub avec position */
	public AdLayout_MoPub(String id, int type, int pos) {

		// The layout uses Core.activity as its context, so Core.activity must be set before either
		// constructor runs.
		super(Core.activity);

		if (Config.debug) Debug.v("AdLayoutMoPub.createView");

		// super
		this.setBackgroundColor(Color.TRANSPARENT);
		this.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		// Only this constructor stores a position; the margin constructor leaves adPos untouched.
		this.adPos = pos;

		// ad type
		adType = AdType.get(type);

		// initialization
		adBannerId = id;
		// Must run before addView, because it assigns both adView and params, and it needs
		// adBannerId already set.
		createAdView(adType);

		// add view
		addView(adView, params);
	}

	/** AdLayout MoPub avec marge */
	public AdLayout_MoPub(String id, int type, int x, int y) {

		super(Core.activity);

		if (Config.debug) Debug.v("AdLayoutMoPub.createView");

		// super
		this.setBackgroundColor(Color.TRANSPARENT);
		this.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

		// ad type
		adType = AdType.get(type);

		// initialization
		adBannerId = id;
		createAdView(adType);
		// Margins are only stored here; they reach params in sendRequest, not in the first addView
		// below.
		marginLeft = x;
		marginTop = y;

		// add
		addView(adView, params);
	}

	/** Create adview */
	private void createAdView(AdType adType) {

		// Each branch records the nominal size, e.g. 320 by 50 for BANNER, creates a fresh
		// wrap-content params and makes a new MoPubView for adBannerId.
		if (adType == AdType.BANNER) {
			theoricalWidth = 320;
			theoricalHeight = 50;
			params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			adView = new MoPubView(getContext());
			adView.setAdUnitId(adBannerId);
			}
		else if (adType == AdType.RECTANGLE) {
			theoricalWidth = 300;
			theoricalHeight = 250;
			params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			adView = new MoPubView(getContext());
			adView.setAdUnitId(adBannerId);
			}
		else if (adType == AdType.LEADERBOARD) {
			theoricalWidth = 728;
			theoricalHeight = 90;
			params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			adView = new MoPubView(getContext());
			adView.setAdUnitId(adBannerId);
			}
		else if (adType == AdType.LARGE_BANNER) {
			theoricalWidth = 468;
			theoricalHeight = 60;
			params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			adView = new MoPubView(getContext());
			adView.setAdUnitId(adBannerId);
			}
		else if (adType == AdType.SMARTBANNER) {
			// -1 matches AdType.SMARTBANNER, whose pixel getters turn it into 0.
			theoricalWidth = -1;
			theoricalHeight = -1;
			params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			adView = new MoPubView(getContext());
			adView.setAdUnitId(adBannerId);
			}
		else {
			// FULL_BANNER and WIDE_SKYSCRAPER have no branch, so passing either one ends
			// construction with this exception.
			throw new RuntimeException("Bad AdType : "+adType.getName());
		}

		// software rendering for the ad view
		Core.featureWrapper().setLayerTypeSoftware(adView);
	}

	/** Supprime les vues */
	private void deleteAllView() {

		// Removes every child of this layout, not only adView, and does nothing before an adView
		// exists.
		if (adView != null) {
            removeAllViews();
		}
	}

	@Override
	public void onAdConfigurationChanged(Configuration newConfig) {

		if (Config.debug) Debug.v("AdLayoutMoPub.onAdConfigurationChanged");

		// The old view is detached and destroyed before createAdView replaces adView and params.
		// sendRequest then puts the margins back and reloads.
		if (adType == AdType.SMARTBANNER) {
			removeAllViews();
			adView.destroy();
			adView = null;
			createAdView(adType);
			sendRequest();
		}
	}

	@Override
	public void onDestroy() {

		if (Config.debug) Debug.v("AdLayoutMoPub.onDestroy");

		deleteAllView();
		// The view is detached from this layout before it is destroyed.
		adView.destroy();
	}

	@Override
	public void onPause() {

		if (Config.debug) Debug.v("AdLayoutMoPub.onPause");

		// No reload happens here; the view stays detached until onResume, onRequery or
		// onShowCallback calls sendRequest.
		deleteAllView();
	}

	@Override
	protected void onRequery() {

		if (Config.debug) Debug.v("AdLayoutMoPub.onRequery");

		super.onRequery();
		sendRequest();
	}

	@Override
	public void onResume() {

		if (Config.debug) Debug.v("AdLayoutMoPub.onResume");

		// visible is inherited state; a hidden layout stays detached after resume.
		if (visible) {
			sendRequest();
		}
	}

	@Override
	protected void onShowCallback() {

		if (Config.debug) Debug.v("AdLayoutMoPub.onShowCallback");

		super.onShowCallback();
		sendRequest();
	}

	public void sendRequest() {

		if (Config.debug) Debug.v("AdLayoutMoPub.sendRequest");

		// error
		if (adView == null) {
			if (Config.debug) Debug.w("AdLayoutMoPub.sendRequest (no adview)");
			return;
		}

		// clean up
		deleteAllView();

		if (Config.debug) Debug.w("AdLayoutMoPub.sendRequest (ok)");

		// Margins go into the params that addView below gives the view, so a view rebuilt on
		// rotation gets them too.
		if ((marginLeft != 0) || (marginTop != 0)) {
			params.setMargins(marginLeft, marginTop, 0, 0);
		}

		if (keywords != null) {
			// Joins keywords with commas, e.g. {"a","b"} becomes "a,b". An empty array sets an
			// empty string, and a null array leaves the view's keywords unchanged.
			String sKeywords = "";
			for (int i = 0; i < keywords.length; ++i) {
				if (i > 0) sKeywords += ",";
				sKeywords += keywords[i];
			}
			adView.setKeywords(sKeywords);
		}

		// The ad is requested while the view is detached, and the view is attached right after.
		adView.loadAd();
		// Uses the params field from createAdView, holding the margins set above.
		addView(adView, params);
	}
}
