/*
 * Hosts an Amazon ad view inside the base ad layout, with the same header, show, pause, resume and
 * configuration-change behaviour as the AdMob layout. Static state lets EnsureLoading register the
 * Amazon SDK only once; the constructors here and the Amazon interstitial slot call it before
 * creating ad views. createAdView picks an Amazon size from the AdType and gives each view a fixed
 * height, and smart banners take the largest size that fits the screen width in dp. sendRequest
 * clears the children, adds header and ad view back, and then starts loading.
 */
package up;

import android.content.res.Configuration;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.AdSize;

public final class AdLayout_Amazon extends AdLayout {
    /**
     * Copied from Core.getDebug() at first registration; it turns on SDK logging and testing
     * together.
     */
    private static boolean adDebug = false;
    private static String adKey = null;
    /**
     * Set after the first registration so that later EnsureLoading calls return at once.
     */
    private static boolean adLoaded = false;
    
    
    private String adBannerId;
    private TextView adLink;
    private LinearLayout.LayoutParams adLink_params;
    private com.amazon.device.ads.AdLayout adView;
    private LinearLayout.LayoutParams params;
    
    
    // -----------------------------------------------------------------
    // Constructors
    
    public AdLayout_Amazon(final String bannerId, final int adType, final int adPos) {
        // This constructor records a position code and leaves both margins at zero, so sendRequest
        // never sets margins on the params.
        super(Core.activity);
        
        if (Config.debug) { Debug.v("AdLayoutAmazon.createView"); }
        
        // Runs before any Amazon view is created so that the app key is set first.
        EnsureLoading();
        
        setBackgroundColor(Color.TRANSPARENT);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        
        this.adPos = adPos;
        this.adType = AdType.get(adType);
        this.adBannerId = bannerId;
        createAdView(this.adType);
        
        if (this.useHeader()) {
            createAdLink();
            addView(adLink, adLink_params);
        }
        
        addView(adView, params);
    }
    
    public AdLayout_Amazon(final String bannerId, final int adType, final int marginLeft, final int marginTop) {
        // Unlike the position constructor, this one leaves adPos at 0 and stores margins for
        // sendRequest to apply.
        super(Core.activity);
        
        if (Config.debug) { Debug.v("AdLayoutAmazon.createView"); }
        
        EnsureLoading();
        
        setBackgroundColor(Color.TRANSPARENT);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        
        this.adType = AdType.get(adType);
        this.adBannerId = bannerId;
        createAdView(this.adType);
        
        this.marginLeft = marginLeft;
        this.marginTop = marginTop;

        if (this.useHeader()) {
            createAdLink();
            addView(adLink, adLink_params);
        }

        addView(adView, params);
    }
    
    /**
     * Reads the app key and debug flag only on the first call, so later changes to
     * Core.metaAmazonKey are not applied.
     */
    public static void EnsureLoading() {
        if (adLoaded == false) {
            adKey = Core.metaAmazonKey;
            adDebug = Core.getDebug();
            
            AdRegistration.enableLogging(adDebug);
            AdRegistration.enableTesting(adDebug);
            AdRegistration.setAppKey(AdLayout_Amazon.adKey);
            
            adLoaded = true;
        }
    }
    
    
    // -----------------------------------------------------------------
    // LAYOUT
    
    private void createAdLink() {
        // Built once and reused across requests.
        if (adLink == null) {
            adLink = new TextView(getContext());
            adLink.setText("Sponsored Links");
            adLink.setGravity(Gravity.CENTER);
            adLink.setTextColor(0xFFB0B0B0);
            adLink.setBackgroundColor(0xFF0E0E0E);
            
            adLink_params = new LinearLayout.LayoutParams(0, 0);
            // Width -1 makes the header span the parent; otherwise it matches the ad width in
            // pixels, e.g. 300 dp at density 2 gives 600.
            if (theoricalWidth <= 0) {
                adLink_params.width = LinearLayout.LayoutParams.MATCH_PARENT;
            } else {
                adLink_params.width = (int)(theoricalWidth * Core.screenDensity);
            }
            adLink_params.height = (int)(20 * Core.screenDensity);
        }
    }
    
    private void createAdView(final AdType type) {
        if (type == AdType.BANNER) {
            theoricalWidth = 320;
            theoricalHeight = 50;
            // Height is fixed through Core.getDPI(50) while width wraps, whereas the AdMob layout
            // wraps both dimensions.
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (int)Core.getDPI(50));
            adView = new com.amazon.device.ads.AdLayout(getContext(), AdSize.SIZE_320x50);
            
        } else if (type == AdType.RECTANGLE) {
            theoricalWidth = 300;
            theoricalHeight = 250;
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (int)Core.getDPI(250));
            adView = new com.amazon.device.ads.AdLayout(getContext(), AdSize.SIZE_300x250);
            
        } else if (type == AdType.LEADERBOARD) {
            theoricalWidth = 728;
            theoricalHeight = 90;
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (int)Core.getDPI(90));
            // Leaderboard and large banner use SIZE_AUTO, so only their height is fixed here.
            adView = new com.amazon.device.ads.AdLayout(getContext(), AdSize.SIZE_AUTO);
            
        } else if (type == AdType.LARGE_BANNER) {
            theoricalWidth = 468;
            theoricalHeight = 60;
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (int)Core.getDPI(60));
            adView = new com.amazon.device.ads.AdLayout(getContext(), AdSize.SIZE_AUTO);
            
        } else if (type == AdType.SMARTBANNER) {
            theoricalWidth = -1;
            theoricalHeight = -1;
            
            // Screen width in dp is pixels divided by density, or the raw pixel width when density
            // is 0; e.g. 1080 px at density 2.625 is about 411 dp, which picks 320x50.
            float dpiWidth;
            
            if (Core.screenDensity != 0f) {
                dpiWidth = Core.screenWidth / Core.screenDensity;
            } else {
                dpiWidth = Core.screenWidth;
            }
            
            // The largest size that fits wins, e.g. 1280 px at density 2 is 640 dp, which picks
            // 600x90; every smart size spans the parent width.
            if (dpiWidth >= 1024f) {
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)Core.getDPI(50));
                adView = new com.amazon.device.ads.AdLayout(getContext(), AdSize.SIZE_1024x50);
            } else if (dpiWidth >= 728f) {
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)Core.getDPI(90));
                adView = new com.amazon.device.ads.AdLayout(getContext(), AdSize.SIZE_728x90);
            } else if (dpiWidth >= 600f) {
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)Core.getDPI(90));
                adView = new com.amazon.device.ads.AdLayout(getContext(), AdSize.SIZE_600x90);
            } else {
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)Core.getDPI(50));
                adView = new com.amazon.device.ads.AdLayout(getContext(), AdSize.SIZE_320x50);
            }
            
        } else {
            throw new RuntimeException("Bad AdType : " + type);
        }
        
        // Applied to every new ad view, including one rebuilt after a configuration change.
        Core.featureWrapper().setLayerTypeSoftware(adView);
    }
    
    private void deleteAllView() {
        if (adView != null) {
            removeAllViews();
        }
    }
    
    
    // -----------------------------------------------------------------
    // HELPER
    
    private boolean useHeader() {
        // The header appears only for rectangles, and only while the global setting is on.
        return Adskit.getUseHeader() && (adType == AdType.RECTANGLE);
    }
    
    
    // -----------------------------------------------------------------
    // EVENT
    
    @Override
    public void onAdConfigurationChanged(final Configuration configuration) {
        if (Config.debug) { Debug.v("AdLayoutAmazon.onAdConfigurationChanged"); }
        
        // Only smart banners are rebuilt, and their size is chosen again from the current
        // Core.screenWidth and density, so a rotation can select a different Amazon size.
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
        if (Config.debug) { Debug.v("AdLayoutAmazon.onDestroy"); }
        this.deleteAllView();
        adView.destroy();
    }
    
    @Override
    public void onPause() {
        if (Config.debug) { Debug.v("AdLayoutAmazon.onPause"); }
        // Pause detaches the views without destroying the ad; onResume adds them back only if the
        // layout is visible.
        this.deleteAllView();
    }
    
    @Override
    protected void onRequery() {
        if (Config.debug) { Debug.v("AdLayoutAmazon.onRequery"); }
        super.onRequery();
        sendRequest();
    }
    
    @Override
    public void onResume() {
        if (Config.debug) { Debug.v("AdLayoutAmazon.onResume"); }
        
        // A hidden layout stays empty until its next show.
        if (visible) {
            sendRequest();
        }
    }
    
    @Override
    protected void onShowCallback() {
        if (Config.debug) { Debug.v("AdLayoutAmazon.onShowCallback"); }
        super.onShowCallback();
        // super sets visibility and the visible flag before the request starts.
        sendRequest();
    }
    
    
    // -----------------------------------------------------------------
    // REQUEST
    
    public void sendRequest() {
        if (Config.debug) { Debug.v("AdLayoutAmazon.sendRequest"); }
        
        if (adView != null) {
            // Children are cleared first because Android's addView throws for a view that already
            // has a parent.
            this.deleteAllView();
            
            if (Config.debug) { Debug.w("AdLayoutAmazon.sendRequest (ok)"); }
            // Margins apply only when set; the position constructor leaves both at zero, so its
            // params keep no margins.
            if ((this.marginLeft != 0) || (this.marginTop != 0)) {
                params.setMargins(this.marginLeft, this.marginTop, 0, 0);
            }
            
            if (this.useHeader()) {
                createAdLink();
                addView(adLink, adLink_params);
            }
            
            // Unlike the AdMob layout, the view is attached before loadAd is called.
            addView(adView, params);
            adView.loadAd();
            
        } else {
            if (Config.debug) { Debug.w("AdLayoutAmazon.sendRequest (no adview)"); }
        }
    }
}
