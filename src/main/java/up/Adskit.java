/*
 * Static bridge between the plugin's application and activity lifecycle and the ad subsystems,
 * plus the public calls scripts use to manage ads. Lifecycle hooks forward to AdManager (banners),
 * AdInterstitial and AdVideoReward. Activity_OnCreate builds the full-screen container that
 * AdManager places banners into, so banner calls depend on it having run. Most extension calls
 * post their work through Core.postRunnable and return at once, with no result. The size getters
 * and isVideoLoaded read state directly on the calling thread. The expand and header settings are
 * only stored here and handed back by their getters.
 */
package up;

import android.content.Intent;
import android.content.res.Configuration;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public final class Adskit
{
	private Adskit()
	{
	}
	
	/* Initialize */
	
	protected final static void Application_OnCreate( PluginApplication application )
	{
		if (Config.verbose) Debug.v( "Adskit.Application_OnCreate" );
		
		// Banner and interstitial managers start with the application, while the video manager
		// starts and stops with the activity in Activity_OnCreate and Activity_OnDestroy.
		AdManager.onInitialize();
		AdInterstitial.onInitialize();
	}
	
	protected final static void Application_OnTerminate()
	{
		if (Config.verbose) Debug.v( "Adskit.Application_OnTerminate" );
		
		AdManager.onTerminate();
		AdInterstitial.onTerminate();
	}
	
	/* Listen */
	
	protected final static void Activity_OnActivityResult( int requestCode, int resultCode, Intent data )
	{
	}
	
	protected final static void Activity_OnConfigurationChanged( Configuration newConfig )
	{
		if (Config.verbose) Debug.v( "Adskit.Activity_onConfigurationChanged" );
		
		AdManager.OnConfigurationChanged( newConfig );
	}
	
	/**
	 * Transparent overlay added on top of the activity's own content; a new one replaces the
	 * reference each time Activity_OnCreate runs.
	 */
	protected static RelativeLayout container;

	protected final static void Activity_OnCreate( PluginActivity activity )
	{
		if (Config.verbose) Debug.v( "Adskit.Activity_OnCreate" );
		
		container = new RelativeLayout( activity );
		
		// The container must be attached to the activity before AdManager.onCreate receives it, so
		// banners added later land in a view that is already on screen and fills the whole window.
		activity.addContentView( container, new RelativeLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.MATCH_PARENT
		) );
		
		AdManager.onCreate( container );
		
		/* Initialize */
		
		AdVideoReward.onInitialize();
	}
	
	protected final static void Activity_OnDestroy()
	{
		if (Config.verbose) Debug.v( "Adskit.Activity_OnDestroy" );
		
		AdManager.onDestroy();
		
		/* Terminate */
		
		AdVideoReward.onTerminate();
	}
	
	protected final static void Activity_OnPause()
	{
		if (Config.verbose) Debug.v( "Adskit.Activity_OnPause" );
		
		AdManager.onPause();
		
		/* Pause */
		
		AdVideoReward.onPause();
	}
	
	protected final static void Activity_OnResume()
	{
		if (Config.verbose) Debug.v( "Adskit.Activity_OnResume" );
		
		AdManager.onResume();
		
		/* Resume */
		
		AdVideoReward.onResume();
	}
	
	protected final static void Activity_OnStart()
	{
		if (Config.verbose) Debug.v( "Adskit.Activity_OnStart" );
		
		AdManager.onStart();
	}
	
	protected final static void Activity_OnStop()
	{
		if (Config.verbose) Debug.v( "Adskit.Activity_OnStop" );
		
		AdManager.onStop();
	}
	
	/* Extensions */
	
	public static final void addAdView( final String idAdsUnit, final int idPlatform, final int idSize, final int idPos )
	{
		if (Config.debug) Debug.v( "Adskit.addAdView" );
		
		// Work is posted rather than run here, so the AdLayout_Hub is built and registered later;
		// callers cannot see the new ad's index from this call.
		Core.postRunnable( new Runnable() { public void run() { AdManager.add( new AdLayout_Hub( idAdsUnit, idPlatform, idSize, idPos ) ); } } );
	}
	
	public static final void addAdView( final String idAdsUnit, final int idPlatform, final int idSize, final int x, final int y )
	{
		if (Config.debug) Debug.v( "Adskit.addAdView" );
		
		Core.postRunnable( new Runnable() { public void run() { AdManager.add( new AdLayout_Hub( idAdsUnit, idPlatform, idSize, x, y ) ); } } );
	}
	
	public static final void addInterstitialAd( final String idAdsUnit )
	{
		if (Config.debug) Debug.v( "Adskit.addInterstitialAd" );
		
		Core.postRunnable( new Runnable() { public void run() { AdInterstitial.add( idAdsUnit ); } } );
	}
	
	public static final void addVideo( final int idPlatform, final String idAdsUnit )
	{
		if (Config.debug) Debug.v( "Adskit.addVideo" );
		
		Core.postRunnable( new Runnable() { public void run() { AdVideoReward.add( idPlatform, idAdsUnit ); } } );
	}
	
	public static final int getAdHeight( int index )
	{
		if (Config.debug) Debug.v( "Adskit.getAdHeight" );

		// AdManager.get returns null for an unknown index, which this maps to 0, e.g.
		// getAdHeight(5) with two banners gives 0 rather than throwing.
		final AdLayout
		ad=AdManager.get(index);
		return (ad==null)?(0):(ad.getHeight());
	}
	
	public static final int getAdWidth( int index )
	{
		if (Config.debug) Debug.v( "Adskit.getAdWidth" );

		final AdLayout
		ad=AdManager.get(index);
		return (ad==null)?(0):(ad.getWidth());
	}

	public static final int getExpandColor()
	{
		if (Config.debug) Debug.v( "Adskit.getExpandColor" );
		return _expandColor;
	}

	public static final boolean getUseExpand()
	{
		if (Config.debug) Debug.v( "Adskit.getUseExpand" );
		return _useExpand;
	}
	
	public static final boolean getUseHeader()
	{
		if (Config.debug) Debug.v( "Adskit.getUseHeader" );
		return _useHeader;
	}
	
	public static final void hideAds( final int index )
	{
		if (Config.debug) Debug.v( "Adskit.hideAds" );
		
		// Any exception from the lookup or from hide() is passed to Core.ex inside the runnable,
		// so it does not escape into the posted task.
		Core.postRunnable( new Runnable() { public void run() { try { AdLayout
			v
			=
			AdManager.get( index );
			if (v != null) v.hide();
		} catch (Exception e) { Core.ex( e ); } } } );
	}
	
	public static final boolean isVideoLoaded( int index )
	{
		if (Config.debug) Debug.v( "Adskit.isVideoLoaded" );
		
		// Runs on the caller's thread without posting, so it reflects only loads that earlier
		// posted calls have already completed.
		return AdVideoReward.isLoaded( index );
	}
	
	public static final void moveAds( final int index, final int align )
	{
		if (Config.debug) Debug.v( "Adskit.moveAds" );
		
		Core.postRunnable( new Runnable() { public void run() { try { AdLayout
			v
			=
			AdManager.get( index );
			if (v != null)
			{
				// After adPos is changed, the layout is removed and added again, so AdManager
				// handles it as a fresh entry at the new position.
				v.adPos = align;
				
				AdManager.remove( v );
				AdManager.add( v );
			}
		} catch (Exception e) { Core.ex( e ); } } } );
	}
	
	public static final void preloadInterstitialAd( final int index )
	{
		if (Config.debug) Debug.v( "Adskit.loadInterstitialAd" );

		Core.postRunnable( new Runnable() { public void run() { AdInterstitial.preload( index ); } } );
	}
	
	public static final void preloadVideo( final int index )
	{
		if (Config.debug) Debug.v( "Adskit.preloadVideo" );

		Core.postRunnable( new Runnable() { public void run() { AdVideoReward.preload( index ); } } );
	}
	
	public static final void requeryAds( final int index )
	{
		if (Config.debug) Debug.v( "Adskit.requeryAds" );
		
		Core.postRunnable( new Runnable() { public void run() { try { AdLayout
			v
			=
			AdManager.get( index );
			if (v != null) v.requery();
		} catch (Exception e) { Core.ex( e ); } } } );
	}

	/**
	 * Default expand color as an int color with a full alpha byte; stored only and returned by
	 * getExpandColor.
	 */
	private static int _expandColor = 0xFF0E0E0E;
	private static boolean _useExpand = false;
	private static boolean _useHeader = false;

	public static final void setExpandColor( int value )
	{
		if (Config.debug) Debug.v( "Adskit.setExpandColor" );
		_expandColor = value;
	}
	
	public static final void setInterstitialKeywords( final int idSlot, final String keywords )
	{
		if (Config.debug) Debug.v( "Adskit.setInterstitialKeywords" );
		
		// The keyword string is split by Core.splitString inside the posted task, then given to
		// the interstitial slot as a list.
		Core.postRunnable( new Runnable() { public void run() { AdInterstitial.setKeywords( idSlot, Core.splitString( keywords ) ); } } );
	}
	
	public static final void setKeywords( final int idSlot, final String keywords )
	{
		if (Config.debug) Debug.v( "Adskit.setKeywords" );
		
		Core.postRunnable( new Runnable() { public void run() {
			AdLayout
			ad
			=
			AdManager.get( idSlot );
			// An unknown slot index is ignored with no callback or error.
			if (ad != null) ad.setKeywords( Core.splitString( keywords ) );
		} } );
	}

	public static final void setUseExpand( boolean value )
	{
		if (Config.debug) Debug.v( "Adskit.setUseExpand" );
		_useExpand = value;
	}
	
	public static final void setUseHeader( boolean value )
	{
		if (Config.debug) Debug.v( "Adskit.setUseHeader" );
		_useHeader = value;
	}

	public static final void setupVideo( final String idUnity, final String idAdMob )
	{
		if (Config.debug) Debug.v( "Adskit.setupVideo" );
		
		// The Unity and AdMob ids are passed straight to AdVideoReward.setup, which decides how
		// they are used.
		Core.postRunnable( new Runnable() { public void run() { AdVideoReward.setup( idUnity, idAdMob ); } } );
	}
	
	public static final void showAds( final int index )
	{
		if (Config.debug) Debug.v( "Adskit.showAds" );
		
		Core.postRunnable( new Runnable() { public void run() { try { AdLayout
			v
			=
			AdManager.get( index );
			if (v != null) v.show();
		} catch (Exception e) { Core.ex( e ); } } } );
	}
	
	public static final void showInterstitialAd( final int idSlot )
	{
		if (Config.debug) Debug.v( "Adskit.showInterstitialAd" );
		
		Core.postRunnable( new Runnable() { public void run() { AdInterstitial.show( idSlot ); } } );
	}

	public static final void showVideo( final int idSlot )
	{
		if (Config.debug) Debug.v( "Adskit.showVideo" );
		
		Core.postRunnable( new Runnable() { public void run() { AdVideoReward.show( idSlot ); } } );
	}
}
