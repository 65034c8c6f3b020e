/*
 * Wraps one Amazon InterstitialAd as an interstitial slot, mirroring the AdMob slot: loaded and
 * dismissed events set the loaded and visible flags and report through Core.Callback, passing the
 * slot index as a string. The constructor calls AdLayout_Amazon.EnsureLoading before creating the
 * ad, so the Amazon SDK has its app key first. A failed load leaves loaded false, so show stays a
 * no-op until a later load succeeds.
 */
package up;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdListener;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.InterstitialAd;

final class AdInterstitialSlot_Amazon extends AdInterstitialSlot {
    protected boolean loaded;
    protected boolean visible;
    /**
     * Not read in this class, because loadAd takes no request; AdInterstitial assigns keywords
     * only to AdMob slots.
     */
    protected String[] keywords;
    protected String index;
    protected String adUnit;
    protected InterstitialAd ads;
    
    public AdInterstitialSlot_Amazon(final String adUnit, final int slot) {
        super(adUnit, slot);
        
        this.adUnit = adUnit;
        this.index = slot + "";
        this.loaded = false;
        this.visible = false;
        
        // Must come before the InterstitialAd is created so that SDK registration with the app key
        // has already happened.
        AdLayout_Amazon.EnsureLoading();
        
        // On creation
        ads = new InterstitialAd(Core.activity);
        ads.setListener(new AdListener() {
            @Override
            public void onAdCollapsed(Ad ad) {
            }
            
            @Override
            public void onAdDismissed(Ad ad) {
                onSlotClosed();
            }
            
            @Override
            public void onAdExpanded(Ad ad) {
            }
            
            @Override
            public void onAdFailedToLoad(Ad ad, AdError error) {
            }
            
            @Override
            public void onAdLoaded(Ad ad, AdProperties properties) {
                onSlotLoaded();
            }
        });
    }
    
    @Override
    public void load() {
        this.loaded = false;
        ads.loadAd();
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
        // Same guard as the AdMob slot: no second show while on screen, and none before a
        // successful load.
        if ((!this.visible) && (this.loaded)) {
            this.visible = true;
            ads.showAd();
        }
    }
}
