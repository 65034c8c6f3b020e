/*
 * Picks one provider-specific AdLayout at construction and nests it as its only child. It copies
 * that child's theoretical size and forwards lifecycle, visibility and keyword calls to it. The
 * constructor arguments are kept in fields so that createAdView can choose between the position
 * and the margin variant of each child constructor. Core.IsAmazon() forces AdLayout_Amazon
 * whatever the provider. Outside that case, debug builds replace the provider with
 * AdProvider.DEBUG.
 */
package up;

import android.content.res.Configuration;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public final class AdLayout_Hub extends AdLayout
{
    /**
     * The nested layout that does the real work; every forwarding method checks it for null.
     */
    private AdLayout ads;
    private String adKey;
    /**
     * The raw type code passed to the child constructors; adType holds the decoded AdType used
     * locally.
     */
    private int adT;
    private int adX;
    private int adY;
    private boolean adM; // true when built with margins instead of a position

    /**
     * Position variant: adX and adY stay unset and adM is false, so createAdView uses the
     * one-argument createAdView2.
     */
    public AdLayout_Hub(String adKey_, int theAdProvider_, int theAdType_, int position_)
    {
        super(Core.activity);
        adType = AdType.get(theAdType_);
        adProvider = theAdProvider_;
        adT = theAdType_;
        adPos = position_;
        adKey = adKey_;
        adM = false;
        // debug builds use the debug layout unless running on Amazon
        if (Config.debug)
            if (!Core.IsAmazon())
                adProvider = AdProvider.DEBUG;
        createAdView();
    }
    public AdLayout_Hub(String adKey_, int theAdProvider_, int theAdType_, int margLeft_, int margTop_)
    {
        super(Core.activity);
        adType = AdType.get(theAdType_);
        adProvider = theAdProvider_;
        // In margin mode the position is fixed at 0 and the margins go to the child.
        adPos = 0;
        adKey = adKey_;
        adT = theAdType_;
        adM = true;
        adX = margLeft_;
        adY = margTop_;
        if (Config.debug)
            if (!Core.IsAmazon())
                adProvider = AdProvider.DEBUG;
        createAdView();
    }
    /**
     * Rectangles are never expanded to full width.
     */
    private boolean UseExpand()
    {
        return (Adskit.getUseExpand() && adType != AdType.RECTANGLE);
    }
    private void createAdView()
    {
        if (adM)
            createAdView2(adT, adX, adY);
        else createAdView2(adT);
    }
    private void createAdView2(int theAdType_)
    {
        // This branch wins whenever Core.IsAmazon() is true, whatever adProvider holds. The final
        // else handles AdProvider.DEBUG and any provider code not matched above.
        if (adProvider == AdProvider.AMAZON || Core.IsAmazon())
        {
            if (Config.debug) Debug.v("AdLayoutHub > Using Amazon");
            ads = new AdLayout_Amazon(adKey, theAdType_, adPos);
        }
        else if (adProvider == AdProvider.ADMOBMEDIATION)
        {
            if (Config.debug) Debug.v("AdLayoutHub > Using AdMobMediation");
            ads = new AdLayout_AdMobMediation(adKey, theAdType_, adPos);
        }
        else if (adProvider == AdProvider.MOPUB)
        {
            if (Config.debug) Debug.v("AdLayoutHub > Using MoPub");
            ads = new AdLayout_MoPub(adKey, theAdType_, adPos);
        }
        else if (adProvider == AdProvider.FACEBOOK)
        {
            if (Config.debug) Debug.v("AdLayoutHub > Using Facebook");
            ads = new AdLayout_Facebook(adKey, theAdType_, adPos);
        }
        else
        {
            if (Config.debug) Debug.v("AdLayoutHub > Using Debug");
            ads = new AdLayout_Debug(adKey, theAdType_, adPos);
        }
        if (ads != null)
        {
            // The size must be copied before createLayoutParamsWW, which reads theoricalWidth.
            theoricalWidth = ads.theoricalWidth;
            theoricalHeight = ads.theoricalHeight;
            ads.setVisibility(View.VISIBLE);
            addView(ads, createLayoutParamsWW());
        }
    }
    /**
     * Same choice as the position variant, but passing margins so each child applies them itself.
     */
    private void createAdView2(int theAdType_, int margLeft_, int margTop_)
    {
        if (adProvider == AdProvider.AMAZON || Core.IsAmazon())
        {
            if (Config.debug) Debug.v("AdLayoutHub > Using Amazon");
            ads = new AdLayout_Amazon(adKey, theAdType_, margLeft_, margTop_);
        }
        else if (adProvider == AdProvider.ADMOBMEDIATION)
        {
            if (Config.debug) Debug.v("AdLayoutHub > Using AdMobMediation");
            ads = new AdLayout_AdMobMediation(adKey, theAdType_, margLeft_, margTop_);
        }
        else if (adProvider == AdProvider.MOPUB)
        {
            if (Config.debug) Debug.v("AdLayoutHub > Using MoPub");
            ads = new AdLayout_MoPub(adKey, theAdType_, margLeft_, margTop_);
        }
        else if (adProvider == AdProvider.FACEBOOK)
        {
            if (Config.debug) Debug.v("AdLayoutHub > Using Facebook");
            ads = new AdLayout_Facebook(adKey, theAdType_, margLeft_, margTop_);
        }
        else
        {
            if (Config.debug) Debug.v("AdLayoutHub > Using Debug");
            ads = new AdLayout_Debug(adKey, theAdType_, margLeft_, margTop_);
        }
        if (ads != null)
        {
            theoricalWidth = ads.theoricalWidth;
            theoricalHeight = ads.theoricalHeight;
            ads.setVisibility(View.VISIBLE);
            addView(ads, createLayoutParamsWW());
        }
    }
    /**
     * Also sets this hub's background colour as a side effect. With expand on, the child gets
     * Core.screenWidth pixels wide, a wrapped height and the Adskit expand colour. A rectangle
     * under Core.IsAmazon() gets a fixed 300 dp by 250 dp, or 270 dp when the header is on,
     * leaving room for a 20 dp header. Otherwise both sizes wrap, but a theoretical width of zero
     * or less (a smart banner's -1) fills the parent.
     */
    private LinearLayout.LayoutParams createLayoutParamsWW()
    {
        LinearLayout.LayoutParams lparams;
        if (UseExpand())
        {
            setBackgroundColor(Adskit.getExpandColor());
            lparams = new LinearLayout.LayoutParams(Core.screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        else
        {
            setBackgroundColor(Color.TRANSPARENT);
            if (adType == AdType.RECTANGLE && Core.IsAmazon())
            {
                int h = (int)Core.getDPI(Adskit.getUseHeader() ? 270 : 250);
                lparams = new LinearLayout.LayoutParams((int)Core.getDPI(300), h);
            }
            else
            {
                lparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                if (theoricalWidth <= 0)
                    lparams.width = ViewGroup.LayoutParams.FILL_PARENT;
            }
        }
        return lparams;
    }
    public AdLayout getAdLayout()
    {
        if (Config.debug) Debug.v("AdLayoutHub.getAdLayout");
        return ads;
    }
    /**
     * Clears the child's flag before hiding, so a later child onResume skips reloading.
     */
    @Override
    public void hide()
    {
        if (Config.debug) Debug.v("AdLayoutHub.hide");
        if (ads != null)
            ads.visible = false;
        super.hide();
    }
    @Override
    public void onAdConfigurationChanged(Configuration conf)
    {
        if (Config.debug) Debug.v("AdLayoutHub.onAdConfigurationChanged");
        super.onConfigurationChanged(conf);
        if (ads != null)
            ads.onAdConfigurationChanged(conf);
    }
    @Override
    public void onCreate()
    {
        if (Config.debug) Debug.v("AdLayoutHub.onCreate");
        super.onCreate();
        if (ads != null)
            ads.onCreate();
    }
    @Override
    public void onDestroy()
    {
        if (Config.debug) Debug.v("AdLayoutHub.onDestroy");
        if (ads != null)
            ads.onDestroy();
        super.onDestroy();
    }
    @Override
    protected void onHideCallback()
    {
        if (Config.debug) Debug.v("AdLayoutHub.onHideCallback");
        super.onHideCallback();
        if (ads != null)
            ads.onHideCallback();
    }
    @Override
    public void onPause()
    {
        if (Config.debug) Debug.v("AdLayoutHub.onPause");
        super.onPause();
        if (ads != null)
            ads.onPause();
    }
    @Override
    protected void onRequery()
    {
        if (Config.debug) Debug.v("AdLayoutHub.onRequery");
        super.onRequery();
        if (ads != null)
            ads.onRequery();
    }
    @Override
    public void onResume()
    {
        if (Config.debug) Debug.v("AdLayoutHub.onResume");
        super.onResume();
        if (ads != null)
            ads.onResume();
    }
    @Override
    protected void onShowCallback()
    {
        if (Config.debug) Debug.v("AdLayoutHub.onShowCallback");
        super.onShowCallback();
        if (ads != null)
            ads.onShowCallback();
    }
    @Override
    public void onStart()
    {
        if (Config.debug) Debug.v("AdLayoutHub.onStart");
        super.onStart();
        if (ads != null)
            ads.onStart();
    }
    @Override
    public void onStop()
    {
        if (Config.debug) Debug.v("AdLayoutHub.onStop");
        super.onStop();
        if (ads != null)
            ads.onStop();
    }
    /**
     * The nested layout is the one that sends the requests, so it gets the keywords.
     */
    @Override
    public void setKeywords(String[] keywords)
    {
        super.setKeywords(keywords);
        if (ads != null)
            ads.setKeywords(keywords);
    }
    @Override
    public void show()
    {
        if (Config.debug) Debug.v("AdLayoutHub.show");
        if (ads != null)
            ads.visible = true;
        super.show();
    }
}
