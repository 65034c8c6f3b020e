/*
 * Hosts a Google Mobile Ads AdView inside the base ad layout, optionally under a "Sponsored Links"
 * header bar. The constructors build the AdView for the requested AdType and add it, adding the
 * header only for rectangles when Adskit.getUseHeader() is on. Every request goes through
 * sendRequest, which removes the children, builds an AdRequest with keywords and the
 * family-audience flags, starts loading, and adds header and AdView back. Show, requery, resume
 * and a smart-banner configuration change all end in sendRequest; pause only detaches the views,
 * and destroy also destroys the AdView.
 */
package up;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public final class AdLayout_AdMobMediation extends AdLayout {
    /**
     * Ad unit id given to every AdView created here, including the one rebuilt on a configuration
     * change.
     */
    private String adBannerId;
    private TextView adLink;
    private LinearLayout.LayoutParams adLink_params;
    private AdView adView;
    private LinearLayout.LayoutParams params;
    
    
    // -----------------------------------------------------------------
    // Constructors
    
    public AdLayout_AdMobMediation(final String bannerId, final int adType, final int adPos) {
        // This constructor records a position code and leaves both margins at zero, so sendRequest
        // never sets margins on the params.
        super(Core.activity);
        
        if (Config.debug) { Debug.v("AdMobMediationLayout.createView"); }
        
        setBackgroundColor(Color.TRANSPARENT);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        
        this.adPos = adPos;
        this.adType = AdType.get(adType);
        
        this.adBannerId = bannerId;
        // Must run before createAdLink, which reads the theoricalWidth that createAdView sets.
        createAdView(this.adType);
        
        if (this.useHeader()) {
            createAdLink();
            addView(adLink, adLink_params);
        }
        
        // Added after the header so that the header sits above the ad in this vertical layout.
        addView(adView, params);
    }
    
    public AdLayout_AdMobMediation(final String bannerId, final int adType, final int marginLeft, final int marginTop) {
        // Unlike the position constructor, this one leaves adPos at 0 and stores margins for
        // sendRequest to apply.
        super(Core.activity);
        if (Config.debug) { Debug.v("AdMobMediationLayout.createView"); }
        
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
    
    
    // -----------------------------------------------------------------
    // LAYOUT
    
    private void createAdLink() {
        // Built once and reused; sendRequest calls this on every request but only adds the same
        // TextView again.
        if (adLink == null) {
            adLink = new TextView(getContext());
            adLink.setText("Sponsored Links");
            adLink.setGravity(Gravity.CENTER);
            adLink.setTextColor(0xFFB0B0B0);
            adLink.setBackgroundColor(0xFF0E0E0E);
            
            adLink_params = new LinearLayout.LayoutParams(0, 0);
            // Width -1 (smart banner) makes the header span the parent; otherwise it matches the
            // ad width in pixels, e.g. 300 dp at density 2 gives 600.
            if (theoricalWidth <= 0) {
                adLink_params.width = LinearLayout.LayoutParams.MATCH_PARENT;
            } else {
                adLink_params.width = (int)(theoricalWidth * Core.screenDensity);
            }
            // Fixed 20 dp tall, e.g. 40 pixels at density 2.
            adLink_params.height = (int)(20 * Core.screenDensity);
        }
    }
    
    private void createAdView(final AdType type) {
        // Each branch records the nominal dp size and maps the AdType to an AdSize; all use
        // wrap-content params so the AdView sizes itself.
        if (type == AdType.BANNER) {
            theoricalWidth = 320;
            theoricalHeight = 50;
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            
            adView = new AdView(getContext());
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId(adBannerId);

        } else if (type == AdType.RECTANGLE) {
            theoricalWidth = 300;
            theoricalHeight = 250;
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            
            adView = new AdView(getContext());
            adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
            adView.setAdUnitId(adBannerId);

        } else if (type == AdType.LEADERBOARD) {
            theoricalWidth = 728;
            theoricalHeight = 90;
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            
            adView = new AdView(getContext());
            adView.setAdSize(AdSize.LEADERBOARD);
            adView.setAdUnitId(adBannerId);

        } else if (type == AdType.LARGE_BANNER) {
            // LARGE_BANNER is stored as 468x60 and maps to AdSize.FULL_BANNER.
            theoricalWidth = 468;
            theoricalHeight = 60;
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            
            adView = new AdView(getContext());
            adView.setAdSize(AdSize.FULL_BANNER);
            adView.setAdUnitId(adBannerId);

        } else if (type == AdType.SMARTBANNER) {
            // Smart banner size follows the screen, so -1 marks both dimensions as unknown.
            theoricalWidth = -1;
            theoricalHeight = -1;
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            
            adView = new AdView(getContext());
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.setAdUnitId(adBannerId);

        } else {
            // Any other type aborts construction before an AdView exists.
            throw new RuntimeException("Bad AdType : " + type);
        }
        
        // Applied to every new AdView, including one rebuilt after a configuration change.
        Core.featureWrapper().setLayerTypeSoftware(adView);
    }
    
    private void deleteAllView() {
        // Removes header and AdView together; sendRequest adds them back.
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
        if (Config.debug) { Debug.v("AdMobMediationLayout.onAdConfigurationChanged"); }
        
        // Only smart banners follow screen size, so only they are rebuilt: detach, destroy, create
        // a fresh AdView with the same unit id, then request and add it again.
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
        if (Config.debug) { Debug.v("AdMobMediationLayout.onDestroy"); }
        this.deleteAllView();
        adView.destroy();
    }
    
    @Override
    public void onPause() {
        if (Config.debug) { Debug.v("AdMobMediationLayout.onPause"); }
        // Pause detaches the ad without destroying it; onResume adds it back through sendRequest,
        // but only if the layout is visible.
        this.deleteAllView();
    }
    
    @Override
    protected void onRequery() {
        if (Config.debug) { Debug.v("AdMobMediationLayout.onRequery"); }
        super.onRequery();
        sendRequest();
    }
    
    @Override
    public void onResume() {
        if (Config.debug) { Debug.v("AdMobMediationLayout.onResume"); }
        
        // A hidden layout stays empty until its next show.
        if (visible) {
            sendRequest();
        }
    }
    
    @Override
    protected void onShowCallback() {
        if (Config.debug) { Debug.v("AdMobMediationLayout.onShowCallback"); }
        // super sets visibility and the visible flag before the request starts.
        super.onShowCallback();
        sendRequest();
    }
    
    
    // -----------------------------------------------------------------
    // REQUEST
    
    public void sendRequest() {
        if (Config.debug) { Debug.v("AdMobMediationLayout.sendRequest"); }
        
        // Without an AdView the request is skipped, and the skip is logged only in debug.
        if (adView != null) {
            // Children are cleared first because Android's addView throws for a view that already
            // has a parent, and both views are added again below.
            this.deleteAllView();
            
            if (Config.debug) { Debug.w("AdMobMediationLayout.sendRequest (ok)"); }
            final AdRequest.Builder builder = new AdRequest.Builder();
            
            // For families option
            if (Core.metaForFamilies == true) {
                final Bundle bundle = new Bundle();
                // When the app metadata asks for it, marks the request as designed for families
                // through the AdMob adapter extras and tags it for child-directed treatment.
                bundle.putBoolean("is_designed_for_families", true);
                builder.addNetworkExtrasBundle(AdMobAdapter.class, bundle);
                builder.tagForChildDirectedTreatment(true);
            }
            
            // Null keywords means none; each entry is added as it stands.
            if (this.keywords != null) {
                for(int i = 0; i < this.keywords.length; i++) {
                    builder.addKeyword(this.keywords[i]);
                }
            }
            
            final AdRequest request = builder.build();
            
            // Margins go into the params that addView below gives the view, so a view rebuilt on
            // rotation gets them too.
            if ((this.marginLeft != 0) || (this.marginTop != 0)) {
                params.setMargins(this.marginLeft, this.marginTop, 0, 0);
            }
            
            adView.loadAd(request);

            // The header is added before the ad so it stays on top; createAdLink reuses the
            // existing TextView.
            if (this.useHeader()) {
                createAdLink();
                addView(adLink, adLink_params);
            }

            addView(adView, params);
        } else {
            if (Config.debug) { Debug.w("AdMobMediationLayout.sendRequest (no adview)"); }
        }
    }
}
