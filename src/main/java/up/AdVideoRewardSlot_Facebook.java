/*
 * Adapts a Facebook Audience Network rewarded video to the AdVideoRewardSlot contract. The
 * constructor creates the SDK ad for the given placement and installs a listener that turns each
 * SDK event into one or two private handlers. Each handler reports to Core.Callback under a fixed
 * event name, with the slot number as text. The loaded and showing flags form a small state
 * machine: load() runs only when both are clear, show() only when loaded and not showing, and
 * closing or failing clears both so the slot can load again.
 */
package up;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;

final class AdVideoRewardSlot_Facebook extends AdVideoRewardSlot
{
	/**
	 * Number of slots of this type built so far; the constructor adds one and nothing shown lowers
	 * it.
	 */
	private static int count = 0;
	
	public static final void onPause()
	{
		if (count <= 0) return;
	}
	
	public static final void onResume()
	{
		if (count <= 0) return;
	}
	
	protected String adUnitId;
	protected String slotId;
	
	protected RewardedVideoAd rewardedVideoAd;
	protected boolean loaded;
	protected boolean showing;
	
	public AdVideoRewardSlot_Facebook( String idPlatform, int idSlot )
	{
		super( idPlatform, idSlot );
		
		count++;
		
		adUnitId = idPlatform;
		// The slot number as decimal text, e.g. 3 becomes "3", which is the argument of every Core
		// callback from this slot.
		slotId = idSlot + "";
		
		loaded = false;
		showing = false;
		
		rewardedVideoAd = new RewardedVideoAd( Core.activity, idPlatform );
		// One SDK impression is reported as opened then started, and one close as closed then left
		// application, so scripts get the same event pairs as other platforms; clicks are not
		// reported.
		rewardedVideoAd.setAdListener( new RewardedVideoAdListener() {
			@Override public void onError( Ad ad, AdError e ) { onVideoAdFailedToLoad( e ); }
			@Override public void onAdLoaded( Ad ad ) { onVideoAdLoaded(); }
			@Override public void onAdClicked( Ad ad ) {  }
			@Override public void onLoggingImpression( Ad ad ) { onVideoAdOpened(); onVideoAdStarted(); }
			@Override public void onRewardedVideoCompleted() { onVideoAdReward(); }
			@Override public void onRewardedVideoClosed() { onVideoAdClosed(); onVideoAdLeftApplication(); }
		});
	}

	/**
	 * Clearing loaded after a close means the same ad object must be loaded again before the next
	 * show() passes its check.
	 */
	private void onVideoAdClosed()
	{
		if (Config.debug) Debug.v( "AdVideoRewardSlot_Facebook.onVideoAdClosed" );
		
		showing = false;
		loaded = false;
		
		Core.Callback( "Adskit_onVideoClosed", slotId );
	}
	
	private void onVideoAdFailedToLoad( AdError e )
	{
		if (Config.debug) Debug.v( "AdVideoRewardSlot_Facebook.onVideoAdFailedToLoad" );
		
		// Both flags are reset on an error so a later load() is accepted and can retry.
		showing = false;
		loaded = false;
		
		if (Config.debug) Debug.e( e.getErrorMessage() );
		
		Core.Callback( "Adskit_onVideoAdFailedToLoad", slotId );
	}
	
	private void onVideoAdLeftApplication()
	{
		if (Config.debug) Debug.v( "AdVideoRewardSlot_Facebook.onVideoAdLeftApplication" );
		
		Core.Callback( "Adskit_onVideoAdLeftApplication", slotId );
	}
	
	private void onVideoAdLoaded()
	{
		if (Config.debug) Debug.v( "AdVideoRewardSlot_Facebook.onVideoAdLoaded" );
		
		loaded = true;
		
		Core.Callback( "Adskit_onVideoLoaded", slotId );
	}
	
	private void onVideoAdOpened()
	{
		if (Config.debug) Debug.v( "AdVideoRewardSlot_Facebook.onVideoAdOpened" );
		
		Core.Callback( "Adskit_onVideoAdOpened", slotId );
	}
	
	private void onVideoAdReward()
	{
		if (Config.debug) Debug.v( "AdVideoRewardSlot_Facebook.onVideoAdReward" );
		
		Core.Callback( "Adskit_onVideoReward", slotId );
	}
	
	private void onVideoAdStarted()
	{
		if (Config.debug) Debug.v( "AdVideoRewardSlot_Facebook.onVideoAdStarted" );
		
		Core.Callback( "Adskit_onVideoStarted", slotId );
	}

	@Override public boolean isVideoAdLoaded(){ if (Config.debug) Debug.v( "AdVideoRewardSlot_Facebook.isVideoAdLoaded" ); return loaded; }
	@Override public void load() { if (loaded) { if (Config.debug) Debug.e( "AdVideoRewardSlot_Facebook.load >> already loaded" ); return; } if (showing) { if (Config.debug) Debug.e( "AdVideoRewardSlot_Facebook.load >> already visible" ); return; } showing = false; loaded = false; rewardedVideoAd.loadAd(); }
	/**
	 * showing is set before the SDK show call, so a second show() before the close event is
	 * refused rather than shown twice.
	 */
	@Override public void show() { if (showing) { if (Config.debug) Debug.e( "AdVideoRewardSlot_Facebook.show >> already visible" ); return; } if (!loaded) { if (Config.debug) Debug.e( "AdVideoRewardSlot_Facebook.show >> not loaded" ); return; } showing = true; rewardedVideoAd.show(); }
	
}
