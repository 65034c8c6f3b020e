/*
 * The base for one network's rewarded video: load it, report whether it is loaded and show it; the
 * constructor stores nothing.
 */
package up;

abstract class AdVideoRewardSlot {

	public abstract boolean isVideoAdLoaded();

	public abstract void load();

	public AdVideoRewardSlot(String adUnitId, int slot) {
	}

	public abstract void show();

}
