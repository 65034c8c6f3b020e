package up;

import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.jirbo.adcolony.AdColony;

/**
 * AdMob rewarded video slot; reports events to Core.Callback with the slot index as a string.
 */
final class AdVideoRewardSlot_AdMob extends AdVideoRewardSlot {

	/**
	 * Counts slots ever created and never decrements, gating the AdColony pause and resume.
	 */
	private static int instanceCount;

	protected boolean loaded;

	protected boolean showing;

	protected String adUnitId;

	protected String slotId;

	protected RewardedVideoAd rewardedVideoAd;

	public AdVideoRewardSlot_AdMob(String id, int slot) {

		super(id, slot);

		++instanceCount;

		// keep
		adUnitId = id;
		// Stored as text because it is passed as the callback argument.
		slotId = "" + slot;

		// flags
		loaded = false;
		showing = false;

		// Create an ad
		rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(Core.activity);
		rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
			@Override
			public void onRewarded(RewardItem item) {
				onVideoAdReward();
			}
			@Override
			public void onRewardedVideoAdClosed() {
				onVideoAdClosed();
			}
			@Override
			public void onRewardedVideoAdFailedToLoad(int errorCode) {
				onVideoAdFailedToLoad();
			}
			@Override
			public void onRewardedVideoAdLeftApplication() {
				onVideoAdLeftApplication();
			}
			@Override
			public void onRewardedVideoAdLoaded() {
				onVideoAdLoaded();
			}
			@Override
			public void onRewardedVideoAdOpened() {
				onVideoAdOpened();
			}
			@Override
			public void onRewardedVideoStarted() {
				onVideoAdStarted();
			}
		});		
	}

	/** onPause callback */
	public final static void onPause() {

		// Pause uniquement s'il y a des instances d'objet
		if (instanceCount > 0) {

			AdColony.pause();

		}
	}

	/** onResume callback */
	public final static void onResume() {

		// Resume uniquement s'il y a des instances d'objet
		if (instanceCount > 0) {

			AdColony.resume(Core.activity);

		}
	}

	/**
	 * Called when a reward-based video ad is closed. Normally, you would use this method to
	 * continue your game logic.
	 */
	private void onVideoAdClosed() {

		if (Config.debug) Debug.v("AdVideoRewardSlot_AdMob.onVideoAdClosed");
		showing = false;
		// A shown video is consumed, so the slot must be loaded again before the next show.
		loaded = false;
		Core.Callback("Adskit_onVideoClosed", slotId);

	}

	/** Loaded failed callback */
	private void onVideoAdFailedToLoad() {

		if (Config.debug) Debug.v("AdVideoRewardSlot_AdMob.onVideoAdFailedToLoad");
		showing = false;
		// Clearing both flags lets load be retried.
		loaded = false;
		Core.Callback("Adskit_onVideoAdFailedToLoad", slotId);

	}

	/** Left application callback */
	private void onVideoAdLeftApplication() {

		if (Config.debug) Debug.v("AdVideoRewardSlot_AdMob.onVideoAdLeftApplication");
		Core.Callback("Adskit_onVideoAdLeftApplication", slotId);

	}

	/** Video loaded callback */
	private void onVideoAdLoaded() {

		if (Config.debug) Debug.v("AdVideoRewardSlot_AdMob.onVideoAdLoaded");
		loaded = true;
		Core.Callback("Adskit_onVideoLoaded", slotId);

	}

	/** Video opened callback */
	private void onVideoAdOpened() {

		if (Config.debug) Debug.v("AdVideoRewardSlot_AdMob.onVideoAdOpened");
		Core.Callback("Adskit_onVideoAdOpened", slotId);

	}

	/** reward callback */
	private void onVideoAdReward() {

		if (Config.debug) Debug.v("AdVideoRewardSlot_AdMob.onVideoAdReward");
		Core.Callback("Adskit_onVideoReward", slotId);

	}

	/** Video started callback */
	private void onVideoAdStarted() {

		if (Config.debug) Debug.v("AdVideoRewardSlot_AdMob.onVideoAdStarted");
		Core.Callback("Adskit_onVideoStarted", slotId);

	}

	/** Check loaded */
	@Override
	public boolean isVideoAdLoaded() {

		if (Config.debug) Debug.v("AdVideoRewardSlot_AdMob.isVideoAdLoaded");

		return loaded;
	}

	/** Load video */
	@Override
	public void load() {

		// video already loaded
		if (loaded) {
			if (Config.debug) Debug.e("AdVideoRewardSlot_AdMob.load >> already loaded");
			return;
		}

		// video already shown
		if (showing) {
			if (Config.debug) Debug.e("AdVideoRewardSlot_AdMob.load >> already visible");
			return;
		}

		// flags
		showing = false;
		loaded = false;

		// réinit
		AdRequest.Builder builder = new AdRequest.Builder();

		// adRequest
		Bundle extras = new Bundle();
		// Extra passed to the AdMob adapter with the request.
		extras.putBoolean("_noRefresh", true);
		AdRequest adRequest = builder.addNetworkExtrasBundle(AdMobAdapter.class, extras).build();

		// Load the rewarded video ad.
		rewardedVideoAd.loadAd(adUnitId, adRequest);
	}

	/** Show video */
	@Override
	public void show() {

		// video already shown
		if (showing) {
			if (Config.debug) Debug.e("AdVideoRewardSlot_AdMob.show >> already visible");
			return;
		}

		// video not loaded
		if (!loaded) {
			if (Config.debug) Debug.e("AdVideoRewardSlot_AdMob.show >> not loaded");
			return;
		}

		// flags
		showing = true;

		// here we go !
		rewardedVideoAd.show();

	}

}
