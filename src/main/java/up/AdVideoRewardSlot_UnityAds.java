/*
 * Adapts Unity Ads to the AdVideoRewardSlot contract, using the platform id as the Unity game id
 * passed to UnityAds.initialize. The listener given there ignores placement ids and feeds every
 * SDK event into this slot's private handlers. Each handler reports to Core.Callback with the slot
 * number as text. A ready event marks the slot loaded, and an error or finish clears loaded and
 * showing. load() and show() are gated by those two flags, and show() also requires
 * UnityAds.isReady().
 */
package up;

import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

final class AdVideoRewardSlot_UnityAds extends AdVideoRewardSlot
{
	/**
	 * Number of slots of this type built so far; raised by the constructor and not lowered
	 * anywhere shown.
	 */
	protected static int count = 0;
	
	public static final void onPause()
	{
		if (count <= 0) return;
	}
	
	public static final void onResume()
	{
		if (count <= 0) return;
	}
	
	protected String gameId;
	protected String slotId;
	
	protected boolean loaded;
	protected boolean showing;
	
	public AdVideoRewardSlot_UnityAds( String idPlatform, int idSlot )
	{
		super( idPlatform, idSlot );
		
		count++;
		
		gameId = idPlatform;
		// Decimal text of the slot number, e.g. 2 becomes "2", sent with every callback.
		slotId = idSlot + "";
		
		loaded = false;
		showing = false;
		
		UnityAds.initialize( Core.activity, idPlatform, new IUnityAdsListener() {
			@Override
			public void onUnityAdsReady( String placementId ) {
				onVideoAdLoaded();
			}

			@Override
			public void onUnityAdsStart( String placementId ) {
				onVideoAdOpened();
				onVideoAdStarted();
			}

			// A COMPLETED finish reports the reward before the close, so scripts see the reward
			// first. A skipped or errored finish reports close and then left application, with no
			// reward.
			@Override
			public void onUnityAdsFinish( String placementId, UnityAds.FinishState result ) {
				if (result == UnityAds.FinishState.COMPLETED) {
					onVideoAdReward();
					onVideoAdClosed();
				} else {
					onVideoAdClosed();
					onVideoAdLeftApplication();
				}
			}

			@Override
			public void onUnityAdsError( UnityAds.UnityAdsError error, String message ) {
				onVideoAdFailedToLoad();
			}
		});
	}
	
	private void onVideoAdClosed()
	{
		if (Config.debug) Debug.v( "AdVideoRewardSlot_UnityAds.onVideoAdClosed" );
		
		showing = false;
		loaded = false;
		
		Core.Callback( "Adskit_onVideoClosed", slotId );
	}
	
	private void onVideoAdFailedToLoad()
	{
		if (Config.debug) Debug.v( "AdVideoRewardSlot_UnityAds.onVideoAdFailedToLoad" );
		
		showing = false;
		loaded = false;
		
		Core.Callback( "Adskit_onVideoAdFailedToLoad", slotId );
	}
	
	private void onVideoAdLeftApplication()
	{
		if (Config.debug) Debug.v( "AdVideoRewardSlot_UnityAds.onVideoAdLeftApplication" );
		
		Core.Callback( "Adskit_onVideoAdLeftApplication", slotId );
	}
	
	private void onVideoAdLoaded()
	{
		if (Config.debug) Debug.v( "AdVideoRewardSlot_UnityAds.onVideoAdLoaded" );
		
		loaded = true;
		
		Core.Callback( "Adskit_onVideoLoaded", slotId );
	}
	
	private void onVideoAdOpened()
	{
		if (Config.debug) Debug.v( "AdVideoRewardSlot_UnityAds.onVideoAdOpened" );
		
		Core.Callback( "Adskit_onVideoAdOpened", slotId );
	}
	
	private void onVideoAdReward()
	{
		if (Config.debug) Debug.v( "AdVideoRewardSlot_UnityAds.onVideoAdReward" );
		
		Core.Callback( "Adskit_onVideoReward", slotId );
	}
	
	private void onVideoAdStarted()
	{
		if (Config.debug) Debug.v( "AdVideoRewardSlot_UnityAds.onVideoAdStarted" );
		
		Core.Callback( "Adskit_onVideoStarted", slotId );
	}

	@Override
	public boolean isVideoAdLoaded() {
		if (Config.debug) Debug.v( "AdVideoRewardSlot_UnityAds.isVideoAdLoaded" );
		return loaded;
	}

	@Override
	public void load() {
		if (loaded) {
			if (Config.debug) Debug.e( "AdVideoRewardSlot_UnityAds.load >> already loaded" );
			return;
		} else if (showing) {
			if (Config.debug) Debug.e( "AdVideoRewardSlot_UnityAds.load >> already visible" );
			return;
		}

		showing = false;
		loaded = false;
		UnityAds.isReady();
	}

	@Override
	public void show() {
		if (showing) {
			if (Config.debug) Debug.e( "AdVideoRewardSlot_UnityAds.show >> already visible" );
			return;
		} else if (!loaded) {
			if (Config.debug) Debug.e( "AdVideoRewardSlot_UnityAds.show >> not loaded" );
			return;
		}

		// showing is set even when isReady() is false and nothing is shown. In that case only a
		// later finish or error event clears it again.
		showing = true;
		if (UnityAds.isReady()) {
			UnityAds.show( Core.activity );
		}
	}
}
