/*
 * Sets up shared static state when the process starts and exposes static entry points for dialogs,
 * store and browser links, ads, analytics, sharing and an app-of-the-day message. Most calls that
 * touch views or managers are posted through Unity.postRunnable, so they run on the handler's
 * thread in posting order. The others call startActivity or MMUSIA directly on the calling thread.
 * Caught exceptions are printed, or rethrown wrapped in RuntimeException when THROWERROR is set.
 * The ad calls share the ads list and adsIndex: initPub and initPub2 append to the list,
 * changeDefaultPub selects an entry, and showPub, hidePub and movePub act on that entry.
 */
package com.jalreto.unity;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.ads.AdView;
import com.jalreto.mmusia.MCommon;
import com.jalreto.mmusia.MMUSIA;
import com.jalreto.mmusia.activities.MMUSIAMoreGamesActivity;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;

public final class MagmaApplication
  extends Application
{
    public static final String LIBVERSION = "1.0.4";
    /**
     * When true, caught exceptions are rethrown wrapped in RuntimeException, and the entry points
     * that throw NotImplementedException do so; when false they only print or log.
     * Unity.initialize resets it to false during onCreate, so setThrowError has to be called after
     * that to take effect.
     */
    public static boolean THROWERROR = false;
    /**
     * Display density taken from DisplayMetrics by Unity.initialize; it is 0 until then, so
     * Unity.dpi called earlier would multiply by 0.
     */
    public static float density;
    public static AdView adView;
    public static String ADMOB_ANDROID_PUBLISHER_ID;
    public static String ANALYTICS_ACCOUNT;
    /**
     * Passed as the third argument to MMUSIA.Init; it only needs to be set by the time the posted
     * runnable of initMMusia executes.
     */
    public static String MMUSIA_REF_COM;
    /**
     * Selects the entry of ads that showPub, hidePub and movePub act on; Unity.initialize sets it
     * to 0 and changeDefaultPub changes it.
     */
    public static int adsIndex;
    /**
     * Holds ads in creation order: each initPub or initPub2 runnable appends one, so the first
     * created is index 0 and the second is index 1. Unity.initialize creates the list, and it is
     * null before that.
     */
    public static ArrayList<AdLayoutHub> ads;

    public void onCreate()
    {
        super.onCreate();
        if (Debug.debug) {
            Debug.v("App.onCreate");
        }
        // Unity.initialize runs before AdManager.onInitialize, so the ads list, density, package
        // name and debug flag are already set when the ad manager starts.
        Unity.initialize(this); //needed to handle resources
        AdManager.onInitialize(); //needed to handle ads
    }

    public void onTerminate()
    {
        if (Debug.debug) {
            Debug.v("App.onTerminate");
        }
        // Ad teardown runs before the framework's own onTerminate.
        AdManager.onTerminate();
        super.onTerminate();
    }

    public void onConfigurationChanged(Configuration newConfig)
    {
        if (Debug.debug) {
            Debug.v("App.onConfigurationChanged");
        }
        super.onConfigurationChanged(newConfig);
    }

    public void onLowMemory()
    {
        if (Debug.debug) {
            Debug.v("App.onLowMemory");
        }
        super.onLowMemory();
    }

    public static final float getDensity()
    {
        return density;
    }

    public static final String getLibVersion()
    {
        return LIBVERSION;
    }

    /**
     * Returns null until Unity.initialize has read the package name from the context.
     */
    public static final String getPName()
    {
        return Unity.packageName;
    }

    public static final void setDebug(boolean value)
    {
        // This overrides the value Unity.initialize derived from the manifest's debuggable flag; a
        // call made before initialize is overwritten by it.
        Debug.debug = value;
    }

    public static final boolean getDebug()
    {
        return Debug.debug;
    }

    public static final void setThrowError(boolean value)
    {
        THROWERROR = value;
    }

    public static final boolean getThrowError()
    {
        return THROWERROR;
    }

    public static final void initMMusia()
    {
        if (Debug.debug) {
            Debug.v("App.initMMusia");
        }
        // Posted, so MMUSIA setup runs on the handler's thread and reads Unity.activity and
        // MMUSIA_REF_COM when it executes, not when initMMusia is called.
        Unity.postRunnable(new Runnable()
        {
            public void run()
            {
                try
                {
                    // The icon file name is assigned before Init, so it is already in place when
                    // Init runs.
                    MCommon.iconFileName = "app_icon";
                    new MMUSIA().Init(Unity.activity, "en", MMUSIA_REF_COM);
                }
                catch (Exception e) {
                    // This is the shared error pattern of the entry points: rethrow wrapped when
                    // THROWERROR is set, which inside a posted runnable raises on the handler's
                    // thread; otherwise print the stack trace and carry on.
                    if (THROWERROR) {
                        throw new RuntimeException(e);
                    }
                    e.printStackTrace();
                }
            }
        });
    }

    public static final void showAbout(final String title, final String html)
    {
        if (Debug.debug) {
            Debug.v("App.showAbout");
        }
        Unity.postRunnable(new Runnable()
        {
            public void run()
            {
                try
                {
                    AlertDialog.Builder ad = new AlertDialog.Builder(Unity.activity);
                    WebView web = new WebView(Unity.activity);
                    web.loadDataWithBaseURL(null, html, "text/html", "utf-8", "about:blank");
                    web.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
                    ad.setView(web);
                    ad.setCancelable(true);
                    ad.setTitle(title);
                    // The dialog is shown before the client is attached, so the client can be
                    // handed the live dialog to dismiss.
                    final AlertDialog ald = ad.show();
                    WebViewClient mWebViewClient = new WebViewClient()
                    {
                        // Holds the dialog for the client; set() fills it and returns the same
                        // client, so the client is created and given the dialog in one expression.
                        AlertDialog ald;

                        public WebViewClient set(AlertDialog ald)
                        {
                            this.ald = ald;
                            return this;
                        }

                        public boolean shouldOverrideUrlLoading(WebView view, String url)
                        {
                            if (url.equals("close://")) {
                                this.ald.dismiss();
                            } else {
                                try {
                                    view.getContext().startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                                } catch (Exception e) {
                                }
                            }
                            return true;
                        }
                    }
                    .set(ald);
                    web.setWebViewClient(mWebViewClient);
                    // Setting the view with zero spacing and then clearing the parent's padding
                    // lets the WebView reach the dialog's edges; the cast expects a ViewGroup
                    // parent, and if there is none the exception ends in the catch below.
                    ald.setView(web, 0, 0, 0, 0);
                    ((ViewGroup) web.getParent()).setPadding(0, 0, 0, 0);
                }
                catch (Exception e)
                {
                    if (THROWERROR) {
                        throw new RuntimeException(e);
                    }
                    e.printStackTrace();
                }
            }
        });
    }

    public static final void showAsk4Rate()
    {
        if (Debug.debug) {
            Debug.v("App.showAsk4Rate");
        }
        // Posted, like initMMusia, so AskForRateManager.show runs on the handler's thread.
        Unity.postRunnable(new Runnable()
        {
            public void run()
            {
                try
                {
                    AskForRateManager.show();
                }
                catch (Exception e) {
                    if (THROWERROR) {
                        throw new RuntimeException(e);
                    }
                    e.printStackTrace();
                }
            }
        });
    }

    public static final void startAsk4Rate()
    {
        if (Debug.debug) {
            Debug.v("App.startAskForRate");
        }
        // Same shape as showAsk4Rate, but calls AskForRateManager.start.
        Unity.postRunnable(new Runnable()
        {
            public void run()
            {
                try
                {
                    AskForRateManager.start();
                }
                catch (Exception e) {
                    if (THROWERROR) {
                        throw new RuntimeException(e);
                    }
                    e.printStackTrace();
                }
            }
        });
    }

    public static final void showMoreGames()
    {
        if (Debug.debug) {
            Debug.v("App.showMoreGames");
        }
        try {
            // Unlike the posted entry points, this starts the activity directly on the calling
            // thread with an explicit intent, and needs Unity.activity to be set.
            Unity.activity.startActivity(new Intent(Unity.activity, MMUSIAMoreGamesActivity.class));
        }
        catch (Exception e) {
            if (THROWERROR) {
                throw new RuntimeException(e);
            }
            e.printStackTrace();
        }
    }

    public static final void showOtherGames()
    {
        if (Debug.debug) {
            Debug.v("App.showOtherGames");
        }
        try {
            // showOtherGames and showNews call MMUSIA directly on the calling thread, both with
            // the same fixed second argument.
            MMUSIA.launchBeforeExit(Unity.activity, 999999);
        }
        catch (Exception e) {
            if (THROWERROR) {
                throw new RuntimeException(e);
            }
            e.printStackTrace();
        }
    }

    public static final void showNews()
    {
        if (Debug.debug) {
            Debug.v("App.showNews");
        }
        try {
            MMUSIA.launch(Unity.activity, 999999);
        }
        catch (Exception e) {
            if (THROWERROR) {
                throw new RuntimeException(e);
            }
            e.printStackTrace();
        }
    }

    public static final void showPromo()
    {
        if (Debug.debug) {
            Debug.v("App.showPromo");
        }
        if (THROWERROR) {
            throw new NotImplementedException();
        }
        Debug.v("Not yet implemented");
    }

    public static final void showFacebook()
    {
        if (Debug.debug) {
            Debug.v("App.showFacebook");
        }
        try {
            // Opens a fixed page through a VIEW intent; when no app can handle it, startActivity
            // throws ActivityNotFoundException, which the catch handles.
            Unity.activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://www.facebook.com/JalreTo")));
        }
        catch (Exception e) {
            if (THROWERROR) {
                throw new RuntimeException(e);
            }
            e.printStackTrace();
        }
    }

    public static final void showMagmaPublisher()
    {
        if (Debug.debug) {
            Debug.v("App.showMagmaPublisher");
        }
        try {
            // The search query quotes the publisher name; opening it needs an app that handles the
            // market scheme, otherwise the catch handles the failure.
            Unity.activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://search?q=pub:\"Magma Mobile\"")));
        }
        catch (Exception e) {
            if (THROWERROR) {
                throw new RuntimeException(e);
            }
            e.printStackTrace();
        }
    }

    public static final void showGooglePlayDetails()
    {
        if (Debug.debug) {
            Debug.v("App.showGooglePlayDetails");
        }
        try {
            // The details URI is built from Unity.packageName, so it opens this app's own store
            // page; before initialize it would read id=null.
            Unity.activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + Unity.packageName)));
        }
        catch (Exception e) {
            if (THROWERROR) {
                throw new RuntimeException(e);
            }
            e.printStackTrace();
        }
    }

    public static final void showBrowser(String url)
    {
        if (Debug.debug) {
            Debug.v("App.showBrowser");
        }
        try {
            // Any URI scheme is passed through; a null url makes Uri.parse throw, and that is
            // handled like a failed start.
            Unity.activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
        }
        catch (Exception e) {
            if (THROWERROR) {
                throw new RuntimeException(e);
            }
            e.printStackTrace();
        }
    }

    public static final void initPub2(final String adKey, final int adType, final int adPos)
    {
        if (Debug.debug) {
            Debug.v("App.initPub2");
        }
        // The ad is appended to ads before AdManager.add, so its index equals the number of ads
        // appended before it; since the work is posted, indexes follow posting order.
        Unity.postRunnable(new Runnable()
        {
            public void run()
            {
                AdLayoutHub ad = new AdLayoutHub(adKey, adType, adPos);
                MagmaApplication.ads.add(ad);
                AdManager.add(ad);
            }
        });
    }

    public static final void initPub(boolean isiPad, final String mediation, final int width, final int height, final int x, final int y)
    {
        if (Debug.debug) {
            Debug.v("App.initPub");
        }
        Unity.postRunnable(new Runnable()
        {
            public void run()
            {
                AdLayoutHub ad;
                // Only four exact sizes are accepted, each mapped to the first AdLayoutHub
                // argument: 320x50 gives 1, 300x250 gives 2, 728x90 gives 3 and 468x60 gives 4.
                // mediation, x and y pass through unchanged.
                if ((width == 728) && (height == 90)) {
                    ad = new AdLayoutHub(3, mediation, null, x, y);
                } else {
                    if ((width == 320) && (height == 50)) {
                        ad = new AdLayoutHub(1, mediation, null, x, y);
                    } else {
                        if ((width == 468) && (height == 60)) {
                            ad = new AdLayoutHub(4, mediation, null, x, y);
                        } else {
                            if ((width == 300) && (height == 250)) {
                                ad = new AdLayoutHub(2, mediation, null, x, y);
                            } else {
                                // Any other size, for example 320x48, throws here inside the
                                // posted runnable, with no THROWERROR check and no catch, and
                                // nothing is appended to ads.
                                throw new RuntimeException("No ads with with " + width + "x" + height);
                            }
                        }
                    }
                }
                // Appending before AdManager.add keeps ads in the same order in which the ads are
                // registered.
                MagmaApplication.ads.add(ad);
                AdManager.add(ad);
            }
        });
    }

    public static final void movePub(final int adPos)
    {
        if (Debug.debug) {
            Debug.v("App.movePub");
        }
        Unity.postRunnable(new Runnable()
        {
            public void run()
            {
                // adsIndex is read when the runnable executes, so a changeDefaultPub posted
                // earlier has already applied; it must be a valid index, or get throws
                // IndexOutOfBoundsException.
                AdLayout ad = MagmaApplication.ads.get(adsIndex);
                ad.adPos = adPos;
                // The entry is removed and added again after adPos changes, so AdManager receives
                // it afresh with the new position.
                AdManager.remove(ad);
                AdManager.add(ad);
            }
        });
    }

    public static final void showPub()
    {
        if (Debug.debug) {
            Debug.v("App.showPub");
        }
        Unity.postRunnable(new Runnable()
        {
            public void run()
            {
                // Example: changeDefaultPub(1) followed by showPub() shows the second ad, because
                // the handler runs posted runnables in posting order and adsIndex is read at run
                // time.
                MagmaApplication.ads.get(adsIndex).show();
            }
        });
    }

    public static final void hidePub()
    {
        if (Debug.debug) {
            Debug.v("App.hidePub");
        }
        Unity.postRunnable(new Runnable()
        {
            public void run()
            {
                // Hides whichever entry adsIndex names when this runnable runs.
                MagmaApplication.ads.get(adsIndex).hide();
            }
        });
    }

    public static final void changeDefaultPub(final int idPub)
    {
        if (Debug.debug) {
            Debug.v("App.changeDefaultPub");
        }
        Unity.postRunnable(new Runnable()
        {
            public void run()
            {
                // There is no range check here; a bad index only fails when showPub, hidePub or
                // movePub next read it.
                adsIndex = idPub;
            }
        });
    }

    public static final void initTracker(String idTracker)
    {
        if (Debug.debug) {
            Debug.v("App.initTracker");
        }
        try {
            // Runs on the calling thread; the id is stored in ANALYTICS_ACCOUNT before
            // GoogleAnalytics.start is called.
            ANALYTICS_ACCOUNT = idTracker;
            GoogleAnalytics.start(Unity.activity);
        }
        catch (Exception e) {
            if (THROWERROR) {
                throw new RuntimeException(e);
            }
            e.printStackTrace();
        }
    }

    public static final void track(String track)
    {
        if (Debug.debug) {
            Debug.v("App.track");
        }
        try {
            // GoogleAnalytics.start is invoked again on every track call, before trackAndDispatch.
            GoogleAnalytics.start(Unity.activity);
            GoogleAnalytics.trackAndDispatch(track);
        }
        catch (Exception e) {
            if (THROWERROR) {
                throw new RuntimeException(e);
            }
            e.printStackTrace();
        }
    }

    public static final void share(String msg)
    {
        if (Debug.debug) {
            Debug.v("App.share");
        }
        try {
            Intent intent = new Intent("android.intent.action.SEND");
            intent.setType("text/*");
            intent.putExtra("android.intent.extra.TEXT", msg);
            // The subject and the chooser title are the same resolved string.
            intent.putExtra("android.intent.extra.SUBJECT", Unity.activity.getString(android.R.string.dialog_alert_title));
            Unity.activity.startActivity(Intent.createChooser(intent, Unity.activity.getString(android.R.string.dialog_alert_title)));
        }
        catch (Exception e) {
            if (THROWERROR) {
                throw new RuntimeException(e);
            }
            e.printStackTrace();
        }
    }

    public static final void initGameCenter()
    {
        if (Debug.debug) {
            Debug.v("App.initGameCenter");
        }
        if (THROWERROR) {
            throw new NotImplementedException();
        }
        Debug.v("Not yet implemented");
    }

    public static final void submitAchievement(String idAchievement, int percent)
    {
        if (Debug.debug) {
            Debug.v("App.submitAchievement");
        }
        if (THROWERROR) {
            throw new NotImplementedException();
        }
        Debug.v("Not yet implemented");
    }

    public static final void resetAchievement()
    {
        if (Debug.debug) {
            Debug.v("App.resetAchievement");
        }
        if (THROWERROR) {
            throw new NotImplementedException();
        }
        Debug.v("Not yet implemented");
    }

    public static final void submitScore(String idLeaderboard, int score)
    {
        if (Debug.debug) {
            Debug.v("App.submitScore");
        }
        if (THROWERROR) {
            throw new NotImplementedException();
        }
        Debug.v("Not yet implemented");
    }

    public static final void showLeaderboardAchievements()
    {
        if (Debug.debug) {
            Debug.v("App.showLeaderboardAchievements");
        }
        if (THROWERROR) {
            throw new NotImplementedException();
        }
        Debug.v("Not yet implemented");
    }

    public static final boolean isGameCenterAvailable()
    {
        if (Debug.debug) {
            Debug.v("App.isGameCenterAvailable");
        }
        return false;
    }

    public static final void initInApp()
    {
        if (Debug.debug) {
            Debug.v("App.initInApp");
        }
        if (THROWERROR) {
            throw new NotImplementedException();
        }
        Debug.v("Not yet implemented");
    }

    public static final void addInApp(String inAppIden)
    {
        if (Debug.debug) {
            Debug.v("App.addInApp");
        }
        if (THROWERROR) {
            throw new NotImplementedException();
        }
        Debug.v("Not yet implemented");
    }

    public static final void startInApp()
    {
        if (Debug.debug) {
            Debug.v("App.startInApp");
        }
        if (THROWERROR) {
            throw new NotImplementedException();
        }
        Debug.v("Not yet implemented");
    }

    public static final void showBuyFeature(String featureID, String title, String desc)
    {
        if (Debug.debug) {
            Debug.v("App.showBuyFeature");
        }
        if (THROWERROR) {
            throw new NotImplementedException();
        }
        Debug.v("Not yet implemented");
    }

    public static final void restorePurchases()
    {
        if (Debug.debug) {
            Debug.v("App.restorePurchases");
        }
        if (THROWERROR) {
            throw new NotImplementedException();
        }
        Debug.v("Not yet implemented");
    }

    public static final void initCloud()
    {
        if (Debug.debug) {
            Debug.v("App.initCloud");
        }
        if (THROWERROR) {
            throw new NotImplementedException();
        }
        Debug.v("Not yet implemented");
    }

    public static final void saveBoolForCloud(String key, boolean val)
    {
        if (Debug.debug) {
            Debug.v("App.saveBoolForCloud");
        }
        if (THROWERROR) {
            throw new NotImplementedException();
        }
        Debug.v("Not yet implemented");
    }

    public static final void saveIntForCloud(String key, int val)
    {
        if (Debug.debug) {
            Debug.v("App.saveIntForCloud");
        }
        if (THROWERROR) {
            throw new NotImplementedException();
        }
        Debug.v("Not yet implemented");
    }

    public static final void saveStringForCloud(String key, String val)
    {
        if (Debug.debug) {
            Debug.v("App.saveStringForCloud");
        }
        if (THROWERROR) {
            throw new NotImplementedException();
        }
        Debug.v("Not yet implemented");
    }

    public static final void sendAppOfTheDay()
    {
        if (Debug.debug) {
            Debug.w("UnityPlayer : " + UnityPlayer.currentActivity.toString());
        }
        if (MMUSIA.api == null) {
            // With no MMUSIA.api, the Unity object NGUIButtonAppOfTheDayAndroid gets NOAPPOFDAY
            // through its AppOfTheDayReady method instead of app data.
            UnityPlayer.UnitySendMessage("NGUIButtonAppOfTheDayAndroid", "AppOfTheDayReady", "NOAPPOFDAY");
        } else {
            // Name, icon URL, id and URL are joined by the section sign U+00A7 in that order, as
            // in name§icon§id§url, so the receiver can split the message into four fields.
            UnityPlayer.UnitySendMessage("NGUIButtonAppOfTheDayAndroid", "AppOfTheDayReady", MMUSIA.api.appodayName + "\u00a7" + MMUSIA.api.appodayIconUrl + "\u00a7" + MMUSIA.api.appodayId + "\u00a7" + MMUSIA.api.appodayUrl);
        }
    }

    public static final void logAppOfDayClick(String idstr)
    {
        // idstr must be a decimal integer; Integer.parseInt throws NumberFormatException
        // otherwise, and this method does not catch it.
        MMUSIA.LAppOfTheDay(UnityPlayer.currentActivity, Integer.parseInt(idstr));
    }
}
