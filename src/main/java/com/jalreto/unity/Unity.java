/*
 * Keeps process-wide static state (package name, handler, cached preferences, application and
 * activity) and offers helpers built on it. initialize fills in the package name, density and
 * debug flag and resets the shared ad state; it has to run before the resource lookups, which
 * resolve names against packageName through the application's Resources. postRunnable hands work
 * to the shared handler, which is how MagmaApplication moves calls onto that handler's thread. The
 * preference getters and setters all go through one default SharedPreferences created on first
 * use, and each setter commits its value at once.
 */
package com.jalreto.unity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import java.util.ArrayList;

public final class Unity
{
    /**
     * Filled by initialize; the resource lookups and getRClass build on it.
     */
    protected static String packageName;
    /**
     * Read by postRunnable; it must be assigned before the first post, or handler.post throws
     * NullPointerException.
     */
    protected static Handler handler;
    protected static SharedPreferences preferences;
    protected static MagmaApplication application;
    /**
     * Read by MagmaApplication entry points that start activities, build dialogs or call MMUSIA.
     */
    protected static MagmaActivity activity;

    public static final float dpi(float value)
    {
        // Scales a dp value by the stored density and skips the multiply when density is exactly
        // 1; for example, density 1.5 turns 10 into 15.
        return MagmaApplication.getDensity() != 1.0F ? value * MagmaApplication.getDensity() : value;
    }

    public static final void initialize(MagmaApplication context)
    {
        // This log uses the debug flag as it stood before the manifest flag is read below.
        if (Debug.debug) {
            Debug.v("Unity.initialize");
        }
        application = context;
        // Resets the selection, the ads list and the error switch, so each process starts with an
        // empty list and selection 0.
        MagmaApplication.adsIndex = 0;
        MagmaApplication.ads = new ArrayList<AdLayoutHub>();
        MagmaApplication.THROWERROR = false;
        WindowManager windowManager = (WindowManager)context.getSystemService("window");
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        MagmaApplication.density = metrics.density;
        try {
            packageName = context.getPackageName();
            PackageManager pm = context.getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(packageName, 0);
            // debug mode follows the manifest's debuggable flag
            Debug.debug = (ai.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        }
        catch (Exception ex) {
            // If the package lookup fails, Debug.debug keeps its previous value, while packageName
            // may already have been set.
            ex.printStackTrace();
        }
        if (Debug.debug) {
            Debug.v("PackageName : " + packageName);
        }
    }

    public static final Class<?> getRClass(String className)
    {
        Class<?> result = null;
        try {
            // Builds a nested R class name, so layout becomes <packageName>.R$layout; a class that
            // cannot be found yields null.
            className = packageName + ".R$" + className;
            result = Class.forName(className);
        }
        catch (Exception e) {
            if (Debug.debug) {
                Debug.v(e.toString());
            }
        }
        return result;
    }

    public static final int getRString(String resName)
    {
        int result = 0;
        try {
            // getIdentifier returns 0 when no resource has that name, and a thrown exception also
            // leaves 0, so callers of all four lookups must treat 0 as not found.
            result = application.getResources().getIdentifier(resName, "string", packageName);
        }
        catch (Exception e) {
            if (Debug.debug) {
                Debug.v(e.toString());
            }
        }
        return result;
    }

    public static final int getRDrawable(String resName)
    {
        int result = 0;
        try {
            result = application.getResources().getIdentifier(resName, "drawable", packageName);
        }
        catch (Exception e) {
            if (Debug.debug) {
                Debug.v(e.toString());
            }
        }
        return result;
    }

    public static final int getRLayout(String resName)
    {
        int result = 0;
        try {
            result = application.getResources().getIdentifier(resName, "layout", packageName);
        }
        catch (Exception e) {
            if (Debug.debug) {
                Debug.v(e.toString());
            }
        }
        return result;
    }

    public static final int getRId(String resName)
    {
        int result = 0;
        try {
            result = application.getResources().getIdentifier(resName, "id", packageName);
        }
        catch (Exception e) {
            if (Debug.debug) {
                Debug.v(e.toString());
            }
        }
        return result;
    }

    public static final String getResString(int resId)
    {
        // resId must be a valid string id; unlike the lookups above, failures are not caught here.
        return application.getString(resId);
    }

    public static final String[] getResStringArray(int resId)
    {
        return application.getResources().getStringArray(resId);
    }

    public static final SharedPreferences getPreferences()
    {
        // Created on first use rather than in initialize, but it needs application to be set
        // already.
        if (preferences == null) {
            preferences = PreferenceManager.getDefaultSharedPreferences(application);
        }
        return preferences;
    }

    public static final boolean postRunnable(Runnable runnable)
    {
        // Returns false if the runnable could not be queued, such as when the handler's looper is
        // exiting.
        return handler.post(runnable);
    }

    public static final boolean getPrefBoolean(String name, boolean defValue)
    {
        return getPreferences().getBoolean(name, defValue);
    }

    public static final int getPrefInt(String name, int defValue)
    {
        return getPreferences().getInt(name, defValue);
    }

    public static final long getPrefLong(String name, long defValue)
    {
        return getPreferences().getLong(name, defValue);
    }

    public static final float getPrefFloat(String name, float defValue)
    {
        return getPreferences().getFloat(name, defValue);
    }

    public static final void setPrefBoolean(String name, boolean value)
    {
        SharedPreferences.Editor ed = getPreferences().edit();
        ed.putBoolean(name, value);
        // commit writes synchronously and its boolean result is ignored; the other setters follow
        // the same one-value commit.
        ed.commit();
    }

    public static final void setPrefInt(String name, int value)
    {
        SharedPreferences.Editor ed = getPreferences().edit();
        ed.putInt(name, value);
        ed.commit();
    }

    public static final void setPrefFloat(String name, float value)
    {
        SharedPreferences.Editor ed = getPreferences().edit();
        ed.putFloat(name, value);
        ed.commit();
    }

    public static final void setPrefLong(String name, long value)
    {
        SharedPreferences.Editor ed = getPreferences().edit();
        ed.putLong(name, value);
        ed.commit();
    }

    public static final void showMarketUpdate(Context context, int txtNoMarket)
    {
        try {
            context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=".concat(context.getPackageName()))));
        }
        catch (Exception e) {
            // txtNoMarket is a string resource id, shown as a short toast when no app can open the
            // store URI.
            Toast.makeText(context, txtNoMarket, Toast.LENGTH_SHORT).show();
        }
    }

    public static final void showBrowser(Context context, String url)
    {
        if (Debug.debug) {
            Debug.v("Unity.showBrowser");
        }
        try {
            context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
        }
        catch (Exception e) {
            // Mirrors MagmaApplication's pattern: rethrow wrapped when THROWERROR is set,
            // otherwise print.
            if (MagmaApplication.getThrowError()) {
                throw new RuntimeException(e);
            }
            e.printStackTrace();
        }
    }

    public static final void setLayerTypeSofware(View v)
    {
        // Build.VERSION.SDK is the API level as a string and is parsed here; FeatureWrapper11 is
        // only reached on API 11 or newer, so older devices skip the call.
        if (Integer.valueOf(Build.VERSION.SDK).intValue() >= 11) {
            FeatureWrapper11.setLayerTypeSofware(v);
        }
    }
}
