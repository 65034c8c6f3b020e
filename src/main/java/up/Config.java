/*
 * Holds the plugin's logging switches and fixed constants, and passes each Android application and
 * activity lifecycle event on to the optional modules. Each dispatcher checks the Core.useK, useP,
 * useG, useM and useA flags. It then forwards the same arguments to Adskit, Inapp, GameServices,
 * Mmusia and Analytics in that fixed order, so a later module sees an event only after the earlier
 * enabled ones have handled it. A flag that is still false when an event arrives means that module
 * misses the event.
 */
package up;

import android.content.Intent;
import android.content.res.Configuration;

final class Config {
	/**
	 * These three switches are not final, so other code can change them while the app runs.
	 */
	public static boolean verbose = false;
	public static boolean debug = false;
	public static boolean throwError = false;
	public static final int build_date = 1584024855;
	public static final String lib_version = "0.129";
	/**
	 * Used as the log tag and also as the prefix that Debug puts at the start of each message.
	 */
	public static final String log_tag = "--== Plugin Unity ==--";

	/**
	 * Private constructor: every member is static, so no instance is ever made.
	 */
	private Config() {}

	/**
	 * Each enabled module receives the same request code, result code and Intent, and none of
	 * these calls stops the ones after it.
	 */
	protected static final void Activity_OnActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (Core.useK) { Adskit.Activity_OnActivityResult(requestCode, resultCode, data); }
		if (Core.useP) { Inapp.Activity_OnActivityResult(requestCode, resultCode, data); }
		if (Core.useG) { GameServices.Activity_OnActivityResult(requestCode, resultCode, data); }
		if (Core.useM) { Mmusia.Activity_OnActivityResult(requestCode, resultCode, data); }
		if (Core.useA) { Analytics.Activity_OnActivityResult(requestCode, resultCode, data); }
	}

	protected static final void Activity_OnConfigurationChanged(Configuration newConfig)
	{
		if (Core.useK) { Adskit.Activity_OnConfigurationChanged(newConfig); }
		if (Core.useP) { Inapp.Activity_OnConfigurationChanged(newConfig); }
		if (Core.useG) { GameServices.Activity_OnConfigurationChanged(newConfig); }
		if (Core.useM) { Mmusia.Activity_OnConfigurationChanged(newConfig); }
		if (Core.useA) { Analytics.Activity_OnConfigurationChanged(newConfig); }
	}

	protected static final void Activity_OnCreate(PluginActivity activity)
	{
		if (Core.useK) { Adskit.Activity_OnCreate(activity); }
		if (Core.useP) { Inapp.Activity_OnCreate(activity); }
		if (Core.useG) { GameServices.Activity_OnCreate(activity); }
		if (Core.useM) { Mmusia.Activity_OnCreate(activity); }
		if (Core.useA) { Analytics.Activity_OnCreate(activity); }
	}

	/**
	 * Teardown uses the same K, P, G, M, A order as creation, not the reverse order.
	 */
	protected static final void Activity_OnDestroy()
	{
		if (Core.useK) { Adskit.Activity_OnDestroy(); }
		if (Core.useP) { Inapp.Activity_OnDestroy(); }
		if (Core.useG) { GameServices.Activity_OnDestroy(); }
		if (Core.useM) { Mmusia.Activity_OnDestroy(); }
		if (Core.useA) { Analytics.Activity_OnDestroy(); }
	}

	protected static final void Activity_OnPause()
	{
		if (Core.useK) { Adskit.Activity_OnPause(); }
		if (Core.useP) { Inapp.Activity_OnPause(); }
		if (Core.useG) { GameServices.Activity_OnPause(); }
		if (Core.useM) { Mmusia.Activity_OnPause(); }
		if (Core.useA) { Analytics.Activity_OnPause(); }
	}

	protected static final void Activity_OnResume()
	{
		if (Core.useK) { Adskit.Activity_OnResume(); }
		if (Core.useP) { Inapp.Activity_OnResume(); }
		if (Core.useG) { GameServices.Activity_OnResume(); }
		if (Core.useM) { Mmusia.Activity_OnResume(); }
		if (Core.useA) { Analytics.Activity_OnResume(); }
	}

	protected static final void Activity_OnStart()
	{
		if (Core.useK) { Adskit.Activity_OnStart(); }
		if (Core.useP) { Inapp.Activity_OnStart(); }
		if (Core.useG) { GameServices.Activity_OnStart(); }
		if (Core.useM) { Mmusia.Activity_OnStart(); }
		if (Core.useA) { Analytics.Activity_OnStart(); }
	}

	protected static final void Activity_OnStop()
	{
		if (Core.useK) { Adskit.Activity_OnStop(); }
		if (Core.useP) { Inapp.Activity_OnStop(); }
		if (Core.useG) { GameServices.Activity_OnStop(); }
		if (Core.useM) { Mmusia.Activity_OnStop(); }
		if (Core.useA) { Analytics.Activity_OnStop(); }
	}

	/**
	 * Application-level counterpart of the activity events, passed on in the same order.
	 */
	protected static final void Application_OnCreate(PluginApplication application)
	{
		if (Core.useK) { Adskit.Application_OnCreate(application); }
		if (Core.useP) { Inapp.Application_OnCreate(application); }
		if (Core.useG) { GameServices.Application_OnCreate(application); }
		if (Core.useM) { Mmusia.Application_OnCreate(application); }
		if (Core.useA) { Analytics.Application_OnCreate(application); }
	}

	protected static final void Application_OnTerminate()
	{
		if (Core.useK) { Adskit.Application_OnTerminate(); }
		if (Core.useP) { Inapp.Application_OnTerminate(); }
		if (Core.useG) { GameServices.Application_OnTerminate(); }
		if (Core.useM) { Mmusia.Application_OnTerminate(); }
		if (Core.useA) { Analytics.Application_OnTerminate(); }
	}
}
