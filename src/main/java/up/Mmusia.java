/*
 * Starts and drives the MMUSIA library. Application_OnCreate and Activity_OnCreate both read the
 * app's manifest meta-data into static fields and then post an initialization of the library,
 * passing exit false from the application and true from the activity, so when both hooks run the
 * library is initialized twice. The other public methods are entry points that either post work
 * through Core.postRunnable or call the library right away. They report back through Core.Callback
 * and hand any exception to Core.ex instead of throwing it.
 */
package up;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalreto.mmusia.MCommon;
import com.jalreto.mmusia.MMUSIA;
import com.jalreto.mmusia.activities.MMUSIAMoreGamesActivity;
import com.unity3d.player.UnityPlayer;

import java.util.Locale;

public final class Mmusia {
    /**
     * These fields are filled by startFromContext from meta-data and read during initialize; each
     * call to startFromContext overwrites them.
     */
    private static String ref_com;
    private static boolean notifAllowed;
    private static boolean notreTemps;
    private static boolean xilam;
    private static boolean api42;
    /**
     * Value of MMUSIA_PROMOSKIP, 0 when absent, forwarded unchanged to Init.
     */
    private static int promoSkip;

    /**
     * Only static members are used, so no instances are created.
     */
    private Mmusia() {
    }

    /**
     * The lifecycle hooks without a body do nothing; only the two creation hooks start the
     * library.
     */
    protected static final void Activity_OnActivityResult(int requestCode, int resultCode, Intent data) {
    }

    protected static final void Activity_OnConfigurationChanged(Configuration newConfig) {
    }

    protected static final void Activity_OnCreate(PluginActivity activity) {
        if(Config.verbose) Debug.v("Mmusia.Activity_OnCreate");
        startFromContext(activity, true);
    }

    protected static final void Activity_OnDestroy() {
    }

    protected static final void Activity_OnPause() {
    }

    protected static final void Activity_OnResume() {
    }

    protected static final void Activity_OnStart() {
    }

    protected static final void Activity_OnStop() {
    }

    protected static final void Application_OnCreate(PluginApplication application) {
        if(Config.verbose) Debug.v("Mmusia.Application_OnCreate");
        startFromContext(application, false);
    }

    protected static final void Application_OnTerminate() {
    }

    /**
     * The ref_com parameter hides the static field of the same name, and the value passed in is
     * the one handed to Init.
     */
    private static final void initialize(final Context context, final String ref_com, final boolean exit, final int server) {
        if(Config.debug) Debug.v("Mmusia.Initialize");
        Core.postRunnable(new Runnable() {
            public void run() {
                try {
                    MMUSIA.IS_AMAZON = Core.metaIsAmazon;
                    // A dedicated notification icon is used only on SDK 20 or later, and only when
                    // a drawable named mmusia_notif exists (getRDrawable returns a nonzero id);
                    // otherwise the app icon is used.
                    if(Core.getAndroidSDKVersion()>=20) {
                        if(Core.getRDrawable("mmusia_notif")!=0)
                            MCommon.iconFileName = "mmusia_notif";
                        else
                            MCommon.iconFileName = "app_icon";
                    } else {
                        MCommon.iconFileName = "app_icon";
                    }
                    // A French device locale gets "fr"; every other language falls back to "en".
                    String lang = "en";
                    if(Locale.getDefault().getLanguage().equals("fr")) lang = "fr";
                    new MMUSIA().Init(context, lang, ref_com, notifAllowed, exit, server, promoSkip);
                } catch (Exception e) {
                    Core.ex(e);
                }
            }
        });
    }

    public static final void logAppOfDayClick(final String idstr) {
        if(Config.debug) Debug.v("Mmusia.logAppOfDayClick");
        Core.postRunnable(new Runnable() {
            public void run() {
                try {
                    // A non-numeric idstr throws NumberFormatException, which is caught and handed
                    // to Core.ex, so no click is logged.
                    MMUSIA.LAppOfTheDay(UnityPlayer.currentActivity, Integer.parseInt(idstr));
                } catch (Exception e) {
                    Core.ex(e);
                }
            }
        });
    }

    public static final void sendAppOfTheDay() {
        if(Config.debug) Debug.v("Mmusia.sendAppOfTheDay");
        Core.postRunnable(new Runnable() {
            public void run() {
                try {
                    // Without a library api object, the callback carries the marker NOAPPOFDAY
                    // instead of data.
                    if (MMUSIA.api == null) {
                        Core.Callback("Mmusia_AppOfTheDayReady", "NOAPPOFDAY");
                    } else {
                        // The four fields are joined by "§": name "Quiz", icon "i.png", id 7 and
                        // url "u" give "Quiz§i.png§7§u". The receiver splits on "§", so a field
                        // containing that character would shift every field after it.
                        Core.Callback("Mmusia_AppOfTheDayReady",
                                MMUSIA.api.appodayName+"§"+
                                MMUSIA.api.appodayIconUrl+"§"+
                                MMUSIA.api.appodayId+"§"+
                                MMUSIA.api.appodayUrl
                        );
                    }
                } catch (Exception e) {
                    Core.ex(e);
                }
            }
        });
    }

    public static final void showAbout(final String title, final String html) {
        if(Config.debug) Debug.v("Mmusia.showAbout");
        Core.postRunnable(new Runnable() {
            public void run() {
                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(Core.activity);
                    WebView wb = new WebView(Core.activity);
                    wb.loadDataWithBaseURL(null, html, "text/html", "utf-8", "about:blank");
                    wb.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
                    builder.setView(wb);
                    builder.setCancelable(true);
                    builder.setTitle(title);
                    AlertDialog ald = builder.show();
                    // set stores the dialog returned by show and returns the client itself, so the
                    // client can be passed straight to setWebViewClient.
                    wb.setWebViewClient(new WebViewClient() {
                      AlertDialog ald;
                      public WebViewClient set(AlertDialog ald) {
                          this.ald = ald;
                          return this;
                      }
                      public boolean shouldOverrideUrlLoading(WebView view, String url) {
                          if(url.equals("close://")) {
                              ald.hide();
                          } else {
                              try {
                                  view.getContext().startActivity(
                                      new Intent(
                                          Intent.ACTION_VIEW,
                                          Uri.parse(url)));
                              } catch (Exception e) {
                                  // Do nothing...
                              }
                          }
                          // Returning true for every URL keeps the WebView from navigating away
                          // from the supplied HTML.
                          return true;
                      }
                    }.set(ald));
                    // Re-setting the view with zero spacing and clearing the padding of the parent
                    // that show created makes the WebView fill the dialog edge to edge.
                    ald.setView(wb, 0, 0, 0, 0);
                    ((ViewGroup) wb.getParent()).setPadding(0, 0, 0, 0);
                } catch (Exception e) {
                    Core.ex(e);
                }
            }
        });
    }

    public static final void showAsk4Rate() {
        if(Config.debug) Debug.v("Mmusia.showAsk4Rate");
        Core.postRunnable(new Runnable() {
            public void run() {
                try {
                    AskForRateManager.show();
                } catch (Exception e) {
                    Core.ex(e);
                }
            }
        });
    }

    public static final void showMoreGames() {
        if(Config.debug) Debug.v("Mmusia.showMoreGames");
        // Unlike the posted methods, showMoreGames, showNews and showOtherGames call into the
        // activity or library directly on the caller's thread.
        try {
            Core.activity.startActivity(new Intent(Core.activity,MMUSIAMoreGamesActivity.class));
        } catch (Exception e) {
            Core.ex(e);
        }
    }

    public static final void showNews() {
        if(Config.debug) Debug.v("Mmusia.showNews");
        try {
            MMUSIA.launch(Core.activity, 999999);
        } catch (Exception e) {
            Core.ex(e);
        }
    }

    public static final void showOtherGames() {
        if(Config.debug) Debug.v("Mmusia.showOtherGames");
        try {
            MMUSIA.launchBeforeExit(Core.activity, 999999);
        } catch (Exception e) {
            Core.ex(e);
        }
    }

    public static final void startAsk4Rate() {
        if(Config.debug) Debug.v("Mmusia.startAskForRate");
        Core.postRunnable(new Runnable() {
            public void run() {
                try {
                    AskForRateManager.start();
                } catch (Exception e) {
                    Core.ex(e);
                }
            }
        });
    }

    private static final void startFromContext(Context context, boolean exit) {
        try {
            PackageManager pacman = context.getPackageManager();
            ApplicationInfo appinf = pacman.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            BundleEx data = new BundleEx(appinf);
            // Defaults apply for absent keys: the reference is null, notifications are on, the
            // server is empty and the promo skip is 0.
            ref_com = data.gs("MMUSIA_REF_COM", null);
            notifAllowed = data.gb("MMUSIA_NOTIF", true);
            String mmusiaServer = data.gs("MMUSIA_SERVER", "");
            promoSkip = data.gi("MMUSIA_PROMOSKIP", 0);
            // Each flag is true only for an exact match, so at most one of the three can be set.
            notreTemps = "BP".equals(mmusiaServer);
            xilam = "XL".equals(mmusiaServer);
            api42 = "API42".equals(mmusiaServer);
            // Notifications are always turned off on Google TV, whatever MMUSIA_NOTIF says.
            if (notifAllowed && Core.IsGoogleTV()) notifAllowed = false;
            // A missing or empty MMUSIA_REF_COM stops startup with a PluginException, which is
            // rethrown below so that it reaches the lifecycle caller, and initialize is never
            // posted.
            if (ref_com == null || ref_com.length() == 0) {
                throw new PluginException("MMUSIA_REF_COM not found !!");
            }
            // The server id is 0 by default, 1 for "BP", 2 for "API42" and 3 for "XL"; an
            // unrecognized or empty MMUSIA_SERVER stays 0.
            int server = 0;
            if(notreTemps) server = 1;
            if(api42) server = 2;
            if(xilam) server = 3;
            initialize(context, ref_com, exit, server);
        } catch (PluginException e) {
            throw e;
        } catch (Exception e) {
            // Other failures, such as a failed package lookup, are printed and swallowed, so
            // initialize is not posted and the caller sees no error.
            e.printStackTrace();
        }
    }
}
