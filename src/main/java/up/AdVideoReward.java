/*
 * A static registry of rewarded-video slots, each addressed by its index in a list. setup
 * initialises the Google Mobile Ads SDK and AdColony and sets ready, and onInitialize creates the
 * empty list. add needs both of these before it can append a slot for the chosen network.
 * isLoaded, preload and show check ready, the list and the index, then pass the call to the slot,
 * logging and returning instead of throwing. Exceptions go to Core.ex, and onTerminate clears
 * ready, so every call except onInitialize returns early until setup runs again.
 */
package up;

import com.google.android.gms.ads.MobileAds;
import com.jirbo.adcolony.AdColony;

import java.util.ArrayList;

final class AdVideoReward {

	/**
	 * Null until onInitialize runs. A slot's id is its position here, and slots are only ever
	 * appended.
	 */
	private static ArrayList<AdVideoRewardSlot> slots;

	/**
	 * Set only by setup and cleared only by onTerminate.
	 */
	private static boolean ready;

	private AdVideoReward() {
		// final
	}

	/** Video - Ajoute un slot */
	protected static final void add(int adVideoProvider, String adUnitId) {

		try {

			if (!ready) {
				if (Config.debug) Debug.e("AdVideoReward.add >> not ready");
				return;
			}

			// invalid array
			if (slots == null) {
				if (Config.debug) Debug.e("AdVideoReward.add >> array is empty");
				return;
			}

			// create the slot for the provider
			switch (adVideoProvider) {

				case AdVideoProvider.ADMOBMEDIATION: {						
					// slots.size() before the append is the new slot's index, e.g. the third slot
					// added gets id 2.
					slots.add(new AdVideoRewardSlot_AdMob(adUnitId, slots.size()));
					break;
				}
				case AdVideoProvider.UNITYADS: {						
					slots.add(new AdVideoRewardSlot_UnityAds(adUnitId, slots.size()));
					break;
				}
				case AdVideoProvider.FACEBOOK: {						
					slots.add(new AdVideoRewardSlot_Facebook(adUnitId, slots.size()));
					break;
				}
			}

		} catch (Exception e) {
			Core.ex(e);
		}
	}

	protected static final boolean isLoaded(int slotId) {

		boolean loaded;

		try {

			if (!ready) {
				if (Config.debug) Debug.e("AdVideoReward.isLoaded >> not ready");
				loaded = false;
				return loaded;
			}

			// invalid array
			if (slots == null) {
				if (Config.debug) Debug.e("AdVideoReward.isLoaded >> array is empty");
				loaded = false;
				return loaded;
			}

			// invalid slotId
			if ((slotId < 0) || (slotId >= slots.size())) {
				if (Config.debug) Debug.e("AdVideoReward.isLoaded >> index out of bounds");
				loaded = false;
				return loaded;
			}

			// Returns the slot's own flag; an exception from the slot is caught below and reported
			// as false.
			loaded = slots.get(slotId).isVideoAdLoaded();
			return loaded;

		} catch (Exception e) {
			Core.ex(e);
			loaded = false;
			return loaded;
		}
	}

	/** Video - Création des slots */
	protected static final void onInitialize() {

		try {

			// Calling this again replaces the list, drops every existing slot and restarts ids at
			// 0.
			slots = new ArrayList<AdVideoRewardSlot>();

		} catch (Exception e) {
			Core.ex(e);
		}
	}

	/** Video - Mise en pause de l'activité */
	protected final static void onPause() {

		try {

			// pas de slot
			if (!ready) return;

			// All three slot classes are called whichever ones were added; the AdMob one acts only
			// after at least one instance has been created.
			AdVideoRewardSlot_AdMob.onPause();
			AdVideoRewardSlot_Facebook.onPause();
			AdVideoRewardSlot_UnityAds.onPause();
			
		} catch (Exception e) {
			Core.ex(e);
		}
	}

	/** Video - Reprise de l'activité */
	protected final static void onResume() {

		try {

			// pas de slot
			if (!ready) return;

			AdVideoRewardSlot_AdMob.onResume();
			AdVideoRewardSlot_Facebook.onResume();
			AdVideoRewardSlot_UnityAds.onResume();

		} catch (Exception e) {
			Core.ex(e);
		}
	}

	/** Video - avant l'OnDestroy */
	protected final static void onTerminate() {

		// Only the flag is cleared; the slot list and its slots are kept.
		ready = false;
	}

	/** Video - Précharge une vidéo */
	protected static final void preload(int slotId) {

		try {

			if (!ready) {
				if (Config.debug) Debug.e("AdVideoReward.preload >> not ready");
				return;
			}

			// invalid array
			if (slots == null) {
				if (Config.debug) Debug.e("AdVideoReward.preload >> array is empty");
				return;
			}

			// invalid slotId
			if ((slotId < 0) || (slotId >= slots.size())) {
				if (Config.debug) Debug.e("AdVideoReward.preload >> index out of bounds");
				return;
			}

			// The AdMob slot ignores this call when its video is already loaded or showing.
			slots.get(slotId).load();

		} catch (Exception e) {
			Core.ex(e);
		}
	}

	/** Video - Initialisation */
	protected final static void setup(String registeredId, String privateKey) {

		try {
			
			MobileAds.initialize(Core.activity);

			// Configure AdColony so that cached video ads can play smoothly on start-up.
			AdColony.configure(Core.activity, "version:1.0,store:google", registeredId, privateKey);

			// Reached only if both SDK initialisations return without an exception.
			ready = true;

		} catch (Exception e) {
			Core.ex(e);
		}
	}

	/** Video - Affiche une vidéo */
	protected final static void show(int slotId) {

		try {

			if (!ready) {
				if (Config.debug) Debug.e("AdVideoReward.show >> not ready");
				return;
			}

			// invalid array
			if (slots == null) {
				if (Config.debug) Debug.e("AdVideoReward.show >> array is empty");
				return;
			}

			// invalid slotId
			if ((slotId < 0) || (slotId >= slots.size())) {
				if (Config.debug) Debug.e("AdVideoReward.show >> index out of bounds");
				return;
			}

			// The AdMob slot returns without showing anything unless its video has loaded and is
			// not already showing.
			slots.get(slotId).show();

		} catch (Exception e) {
			Core.ex(e);
		}

	}

}
