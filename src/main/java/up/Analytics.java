/*
 * Analytics entry points whose lifecycle hooks and tracking calls all have empty bodies, so
 * nothing is recorded or sent. Both track and trackAndDispatch always return false, and trackDim
 * and trackStat ignore their arguments.
 */
package up;

import android.content.Intent;
import android.content.res.Configuration;

public final class Analytics
{
	private Analytics()
	{
	}
	
	protected final static void Activity_OnActivityResult( int requestCode, int resultCode, Intent data )
	{
	}
	
	protected final static void Activity_OnConfigurationChanged( Configuration newConfig )
	{
	}
	
	protected final static void Activity_OnCreate( PluginActivity activity )
	{
	}
	
	protected final static void Activity_OnDestroy()
	{
	}
	
	protected final static void Activity_OnPause()
	{
	}
	
	protected final static void Activity_OnResume()
	{
	}
	
	protected final static void Activity_OnStart()
	{
	}
	
	protected final static void Activity_OnStop()
	{
	}
	
	protected final static void Application_OnCreate( PluginApplication application )
	{
	}
	
	protected final static void Application_OnTerminate()
	{
	}
	
	/* Extensions */
	
	public static final boolean track( String event )
	{
		// Callers get false whatever the event string, including null or empty, since nothing is
		// stored or sent.
		return false;
	}
	
	public static final boolean trackAndDispatch( String event )
	{
		return false;
	}
	
	public static final void trackDim( int index, String value )
	{
	}
	
	public static final void trackStat( int index, String value )
	{
	}
}
