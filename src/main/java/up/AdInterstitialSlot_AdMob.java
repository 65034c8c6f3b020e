/*
 * Wraps one Google Mobile Ads InterstitialAd as an interstitial slot. The constructor creates the
 * ad and registers a listener whose loaded and closed events set the loaded and visible flags and
 * report through Core.Callback, passing the slot index as a string. load must finish, setting
 * loaded, before show displays anything, and show is refused while the ad is already on screen.
 */
package up;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

final class AdInterstitialSlot_AdMob extends AdInterstitialSlot {
    protected boolean loaded;
    protected boolean visible;
    /**
     * Assigned by AdInterstitial.setKeywords and read at each load, so a change takes effect on
     * the next request.
     */
    protected String[] keywords;
    protected String index;
    protected String adUnit;
    protected InterstitialAd ads;
    
    public AdInterstitialSlot_AdMob(final String adUnit, final int slot) {
        super(adUnit, slot);
        
        this.adUnit = adUnit;
        // String form of the slot number, sent with every callback so the receiver can tell slots
        // apart.
        this.index = slot + "";
        this.loaded = false;
        this.visible = false;
        
        // On creation
        ads = new InterstitialAd(Core.activity);
        ads.setAdUnitId(this.adUnit);
        ads.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                onSlotClosed();
            }
            
            @Override
            public void onAdLoaded() {
                onSlotLoaded();
            }
        });
    }
    
    @Override
    public void load() {
        // Cleared before requesting so that a show call before onAdLoaded does nothing.
        this.loaded = false;
        
        final AdRequest.Builder builder = new AdRequest.Builder();
        
        if (this.keywords != null) {
            for(int i = 0; i < this.keywords.length; i++) {
                builder.addKeyword(this.keywords[i]);
            }
        }
        
        final AdRequest request = builder.build();
        ads.loadAd(request);
    }
    
    @Override
    protected void onSlotClosed() {
        this.visible = false;
        Core.Callback("Adskit_onInterstitialAdClosed", this.index);
    }
    
    @Override
    protected void onSlotLoaded() {
        this.loaded = true;
        Core.Callback("Adskit_onInterstitialAdLoaded", this.index);
    }
    
    @Override
    public void show() {
        // visible blocks a second show until onAdClosed clears it; loaded blocks showing before
        // any ad has arrived.
        if ((!this.visible) && (this.loaded)) {
            this.visible = true;
            ads.show();
        }
    }
}
