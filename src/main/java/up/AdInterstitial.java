/*
 * Keeps a static list of interstitial ad slots, addressed by index, and passes preload, show and
 * keyword calls to the slot at that index. onInitialize must run before add, because add, preload,
 * show and setKeywords do nothing while the list is null, and onTerminate returns the list to that
 * null state. Each slot receives its list position as its index, and every exception is passed to
 * Core.ex instead of escaping.
 */
package up;

import java.util.ArrayList;

// ---------------------------------------------------------------------
// Interstitial

final class AdInterstitial {
    /**
     * Null outside the onInitialize to onTerminate span; slot numbers are positions in this list,
     * so the first slot added is 0 and the next is 1.
     */
    private static ArrayList<AdInterstitialSlot> _slots = null;
    
    private AdInterstitial() {
    }
    
    protected final static void add(final String adUnit) {
        try {
            if (_slots != null) {
                if (Core.IsAmazon()) {
                    // The provider is chosen per slot from Core.IsAmazon() at add time, and the
                    // current size becomes the slot index, e.g. adding to a list of two gives slot
                    // 2.
                    _slots.add(new AdInterstitialSlot_Amazon(adUnit, _slots.size()));
                } else {
                    _slots.add(new AdInterstitialSlot_AdMob(adUnit, _slots.size()));
                }
            }
        }
        
        catch (final Exception e) { Core.ex(e); }
    }
    
    protected final static void onInitialize() {
        _slots = new ArrayList<AdInterstitialSlot>();
    }
    
    protected final static void onTerminate() {
        _slots = null;
    }
    
    protected final static void preload(final int slot) {
        try {
            // Negative or too-large indices are ignored without error.
            if ((_slots != null) && (slot >= 0) && (slot < _slots.size())) {
                _slots.get(slot).load();
            }
        }
        
        catch (final Exception e) { Core.ex(e); }
    }
    
    protected final static void setKeywords(final int slot, final String[] keywords) {
        try {
            if ((_slots != null) && (slot >= 0) && (slot < _slots.size())) {
                // Keywords reach AdMob slots only; the cast holds as long as Core.IsAmazon()
                // answers as it did when add created the slot.
                if (Core.IsAmazon() == false) {
                    ((AdInterstitialSlot_AdMob)_slots.get(slot)).keywords = keywords;
                }
            }
        }
        
        catch (final Exception e) { Core.ex(e); }
    }
    
    protected final static void show(final int slot) {
        try {
            if ((_slots != null) && (slot >= 0) && (slot < _slots.size())) {
                _slots.get(slot).show();
            }
        }
        
        catch (final Exception e) { Core.ex(e); }
    }
}
