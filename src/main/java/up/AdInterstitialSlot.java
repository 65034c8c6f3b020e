/*
 * Common contract for one interstitial slot: load, show, and the loaded and closed hooks that
 * provider listeners call.
 */
package up;

abstract class AdInterstitialSlot {
    public AdInterstitialSlot(final String adUnit, final int slot) {
    }
    
    public abstract void load();
    protected abstract void onSlotClosed();
    protected abstract void onSlotLoaded();
    public abstract void show();
}
