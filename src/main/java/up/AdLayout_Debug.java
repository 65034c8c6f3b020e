package up;

import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Banner used in debug builds and for unknown providers: a plain solid placeholder showing the ad
 * key and size, with no network. Sizes per AdType as in the other provider layouts.
 */
public final class AdLayout_Debug extends AdLayout {
    private String adBannerId;
    private TextView adView;
    private LinearLayout.LayoutParams params;

    public AdLayout_Debug(final String bannerId, final int adType, final int adPos) {
        super(Core.activity);
        if (Config.debug) { Debug.v("AdLayout_Debug.createView"); }

        setBackgroundColor(Color.TRANSPARENT);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

        this.adPos = adPos;
        this.adType = AdType.get(adType);
        this.adBannerId = bannerId;
        // createAdView must run before addView, since it builds both the text view and the params
        // added here.
        createAdView(this.adType);

        addView(adView, params);
    }

    public AdLayout_Debug(final String bannerId, final int adType, final int marginLeft, final int marginTop) {
        this(bannerId, adType, 0);
        this.marginLeft = marginLeft;
        this.marginTop = marginTop;
        // These are the params the text view was added with, so the margins apply without adding
        // it again. Position 0 sets no RelativeLayout rule in AdManager.
        params.setMargins(marginLeft, marginTop, 0, 0);
    }

    /**
     * LARGE_BANNER takes the 468x60 size, as in the other layouts; a smart banner fills the
     * screen's width at 50 dp high.
     */
    private void createAdView(final AdType type) {
        if (type == AdType.LARGE_BANNER) {
            theoricalWidth = 468;
            theoricalHeight = 60;
        } else {
            theoricalWidth = type.getWidth();
            theoricalHeight = type.getHeight();
        }
        adView = new TextView(getContext());
        adView.setBackgroundColor(0xFF37474F);
        adView.setTextColor(Color.WHITE);
        adView.setGravity(Gravity.CENTER);
        // The size is shown only when the width is positive. A leaderboard reads
        // "debug-unit\nleaderboard 728x90", while a smart banner ends at its name.
        adView.setText(adBannerId + "\n" + type.getName()
                + (theoricalWidth > 0 ? " " + theoricalWidth + "x" + theoricalHeight : ""));
        // A width of 0 takes the full screen width, and a height of 0 becomes 50 dp. 90 dp at
        // density 2 gives 180 px.
        params = new LinearLayout.LayoutParams(
                theoricalWidth > 0 ? (int) Core.getDPI(theoricalWidth) : Core.screenWidth,
                (int) Core.getDPI(theoricalHeight > 0 ? theoricalHeight : 50));
    }
}
