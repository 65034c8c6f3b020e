/*
 * Wraps a Facebook Audience Network AdView in a vertical, transparent LinearLayout. For rectangles
 * it can also show a grey "Sponsored Links" header above the ad. The constructors call
 * createAdView, which sets the shared fields theoricalWidth, params and adView, and then they add
 * the children. Later lifecycle calls from AdLayout (show, requery, and resume while visible) go
 * through sendRequest. That method clears the children, re-adds them with any margins and calls
 * loadAd. Smart banners are rebuilt on configuration change because their size depends on the
 * current screen width.
 */
package up;

import android.content.res.Configuration;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

public final class AdLayout_Facebook extends AdLayout
{
    private String adBannerId;
    private AdView adView;
    /**
     * Layout params for adView. createAdView replaces them each time it runs, and sendRequest adds
     * the margins.
     */
    private LinearLayout.LayoutParams params;
    private TextView adLink;
    private LinearLayout.LayoutParams adLink_params;

    /**
     * Position variant: the position code goes into adPos. createAdView must run before addView,
     * because it creates adView and params and sets theoricalWidth, which createAdLink reads.
     */
    public AdLayout_Facebook(String adBannerId_, int theAdType_, int position_)
    {
        super(Core.activity);
        if (Config.debug) Debug.v("AdLayout_Facebook.createView");
        setBackgroundColor(Color.TRANSPARENT);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL);
        adPos = position_;
        adType = AdType.get(theAdType_);
        adBannerId = adBannerId_;
        createAdView(adType);
        if (useHeader())
        {
            createAdLink();
            addView(adLink, adLink_params);
        }
        addView(adView, params);
    }
    /**
     * Margin variant: the margins are only stored here. They reach params when sendRequest runs.
     */
    public AdLayout_Facebook(String adBannerId_, int theAdType_, int marginLeft_, int marginTop_)
    {
        super(Core.activity);
        if (Config.debug) Debug.v("AdLayout_Facebook.createView");
        setBackgroundColor(Color.TRANSPARENT);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL);
        adType = AdType.get(theAdType_);
        adBannerId = adBannerId_;
        createAdView(adType);
        marginLeft = marginLeft_;
        marginTop = marginTop_;
        if (useHeader())
        {
            createAdLink();
            addView(adLink, adLink_params);
        }
        addView(adView, params);
    }
    /**
     * Builds the header only once, so later calls from sendRequest reuse the same TextView and
     * params. The width is theoricalWidth in dp: a rectangle (300) at density 2 gives 600 px wide
     * and 40 px tall. A width of zero or less fills the parent.
     */
    private void createAdLink()
    {
        if (adLink == null)
        {
            adLink = new TextView(getContext());
            adLink.setText("Sponsored Links");
            adLink.setGravity(Gravity.CENTER);
            adLink.setTextColor(0xFFb0b0b0);
            adLink.setBackgroundColor(0xFF0e0e0e);
            adLink_params = new LinearLayout.LayoutParams(0, 0);
            if (theoricalWidth <= 0)
                adLink_params.width = ViewGroup.LayoutParams.FILL_PARENT;
            else adLink_params.width = (int)(theoricalWidth * Core.screenDensity);
            adLink_params.height = (int)(20 * Core.screenDensity);
        }
    }
    /**
     * Maps adType to a theoretical dp size, a layout height converted by Core.getDPI and a library
     * AdSize. Widths wrap content, except for smart banners, which fill the parent. Any other type
     * throws.
     */
    private void createAdView(AdType adType)
    {
        if (adType == AdType.BANNER)
        {
            theoricalWidth = 320;
            theoricalHeight = 50;
            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int)Core.getDPI(50));
            adView = new AdView(getContext(), adBannerId, com.facebook.ads.AdSize.BANNER_320_50);
        }
        else if (adType == AdType.RECTANGLE)
        {
            theoricalWidth = 300;
            theoricalHeight = 250;
            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int)Core.getDPI(250));
            adView = new AdView(getContext(), adBannerId, com.facebook.ads.AdSize.RECTANGLE_HEIGHT_250);
        }
        else if (adType == AdType.LEADERBOARD)
        {
            theoricalWidth = 728;
            theoricalHeight = 90;
            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int)Core.getDPI(90));
            adView = new AdView(getContext(), adBannerId, com.facebook.ads.AdSize.BANNER_HEIGHT_90);
        }
        else if (adType == AdType.LARGE_BANNER)
        {
            theoricalWidth = 468;
            theoricalHeight = 60;
            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int)Core.getDPI(60));
            adView = new AdView(getContext(), adBannerId, com.facebook.ads.AdSize.BANNER_320_50);
        }
        else if (adType == AdType.SMARTBANNER)
        {
            // FILL_PARENT is negative, so width checks of the form "<= 0" treat a smart banner as
            // full width.
            theoricalWidth = ViewGroup.LayoutParams.FILL_PARENT;
            theoricalHeight = ViewGroup.LayoutParams.FILL_PARENT;
            float w;
            // Converts the screen width to dp, falling back to raw pixels when density is zero to
            // avoid dividing by it. Example: 1080 px at 2.625 gives about 411 dp, which takes the
            // last branch (50 dp, 320x50). 1536 px at 2.0 gives 768 dp, which takes the 90 dp
            // branch.
            if (Core.screenDensity != 0)
                w = Core.screenWidth / Core.screenDensity;
            else w = Core.screenWidth;
            if (w >= 1024)
            {
                params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, (int)Core.getDPI(50));
                adView = new AdView(getContext(), adBannerId, com.facebook.ads.AdSize.BANNER_HEIGHT_50);
            }
            else if (w >= 728)
            {
                params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, (int)Core.getDPI(90));
                adView = new AdView(getContext(), adBannerId, com.facebook.ads.AdSize.BANNER_HEIGHT_90);
            }
            else if (w >= 600)
            {
                params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, (int)Core.getDPI(90));
                adView = new AdView(getContext(), adBannerId, com.facebook.ads.AdSize.BANNER_HEIGHT_90);
            }
            else
            {
                params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, (int)Core.getDPI(50));
                adView = new AdView(getContext(), adBannerId, com.facebook.ads.AdSize.BANNER_320_50);
            }
        }
        else throw new RuntimeException("Bad AdType : " + adType);
        // The listener only logs, and only in debug builds; load results do not change the layout.
        adView.setAdListener(new com.facebook.ads.AdListener()
        {
            @Override
            public void onAdClicked(Ad ad)
            {
                if (Config.debug) Debug.v("AdLayout_Facebook.onAdClicked");
            }
            @Override
            public void onAdLoaded(Ad ad)
            {
                if (Config.debug) Debug.v("AdLayout_Facebook.onAdLoaded");
            }
            @Override
            public void onError(Ad ad, AdError error)
            {
                 if (Config.debug) Debug.v("AdLayout_Facebook.onError " + error.getErrorMessage());
            }
            @Override
            public void onLoggingImpression(Ad ad)
            {
                 if (Config.debug) Debug.v("AdLayout_Facebook.onLoggingImpression");
            }
         });
         // Applied to every newly built AdView, including those rebuilt on rotation.
         Core.featureWrapper().setLayerTypeSoftware(adView);
    }
    /**
     * removeAllViews clears the header as well as the ad, so sendRequest re-adds both.
     */
    private void deleteAllView()
    {
        if (adView != null)
        {
            removeAllViews();
        }
    }
    /**
     * The header appears only for rectangles, and only when Adskit enables it.
     */
    private boolean useHeader()
    {
        return Adskit.getUseHeader() && adType == AdType.RECTANGLE;
    }
    @Override
    public void onAdConfigurationChanged(Configuration conf)
    {
        if (Config.debug) Debug.v("AdLayout_Facebook.onAdConfigurationChanged");
        // Only smart banners depend on screen width. The old view is detached and destroyed before
        // a new one is built, and sendRequest then attaches it and loads an ad.
        if (adType == AdType.SMARTBANNER)
        {
            removeAllViews();
            adView.destroy();
            adView = null;
            createAdView(adType);
            sendRequest();
        }
    }
    @Override
    public void onDestroy()
    {
        if (Config.debug) Debug.v("AdLayout_Facebook.onDestroy");
        deleteAllView();
        adView.destroy();
    }
    @Override
    public void onPause()
    {
        if (Config.debug) Debug.v("AdLayout_Facebook.onPause");
        // Only detaches the views; adView is kept so that onResume can re-add it through
        // sendRequest.
        deleteAllView();
    }
    @Override
    protected void onRequery()
    {
        if (Config.debug) Debug.v("AdLayout_Facebook.onRequery");
        super.onRequery();
        sendRequest();
    }
    @Override
    public void onResume()
    {
        if (Config.debug) Debug.v("AdLayout_Facebook.onResume");
        // visible is flipped by show and hide, so a hidden ad does not reload on resume.
        if (visible)
            sendRequest();
    }
    @Override
    protected void onShowCallback()
    {
        if (Config.debug) Debug.v("AdLayout_Facebook.onShowCallback");
        super.onShowCallback();
        sendRequest();
    }
    public void sendRequest() // called on requery, show, resume and configuration change.
    {
        if (Config.debug) Debug.v("AdLayout_Facebook.sendRequest");
        if (adView != null) // check if the object has been created.
        {
            // Clearing first keeps repeated calls from adding a view that already has a parent,
            // which Android rejects with IllegalStateException.
            deleteAllView();
            if (Config.debug) Debug.w("AdLayout_Facebook.sendRequest (ok)");
            // Margins go into the params that addView below gives the view, so a view rebuilt on
            // rotation gets them too.
            if (marginLeft != 0 || marginTop != 0)
            {
                params.setMargins(marginLeft, marginTop, 0, 0);
            }
            if (useHeader())
            {
                createAdLink();
                addView(adLink, adLink_params);
            }
            addView(adView, params);
            // The ad is loaded only after the view is attached with its final params.
            adView.loadAd();
        }
        else if (Config.debug) Debug.w("AdLayout_Facebook.sendRequest (no adview)");
    }
}
