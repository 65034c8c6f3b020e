// Stand-in for the cross-promotion library's com.jalreto.mmusia.MMUSIA. The maker's server can't
// be had: Init keeps its arguments, the launch calls are recorded, and there is no app of the day
// (api stays null) until something sets one.
package com.jalreto.mmusia;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MMUSIA {
    /** App of the day as the server would send it. */
    public static final class AppOfTheDay {
        public String appodayName;
        public String appodayIconUrl;
        public String appodayId;
        public String appodayUrl;
    }

    public static boolean IS_AMAZON;

    /** Test hook: null until set. */
    public static AppOfTheDay api;

    /** Test hook: what launch, launchBeforeExit and LAppOfTheDay were asked, e.g. "launch:999999". */
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    // Test hooks: the arguments of the last Init.
    public static Context initContext;
    public static String initRefCom;
    public static boolean initNotifAllowed;
    public static boolean initExit;
    public static int initServer;
    public static int initPromoSkip;

    public void Init(Context context, String lang, String refCom, boolean notifAllowed, boolean exit, int server, int promoSkip) {
        initContext = context;
        initRefCom = refCom;
        initNotifAllowed = notifAllowed;
        initExit = exit;
        initServer = server;
        initPromoSkip = promoSkip;
    }

    public static void launch(Activity activity, int id) {
        calls.add("launch:" + id);
    }

    public static void launchBeforeExit(Activity activity, int id) {
        calls.add("launchBeforeExit:" + id);
    }

    public static void LAppOfTheDay(Activity activity, int id) {
        calls.add("LAppOfTheDay:" + id);
    }

    /** dp to pixels with the display density of the Init context, else the system's. */
    public static int dpi(int dp) {
        Context c = initContext;
        Resources r = c != null ? c.getResources() : Resources.getSystem();
        return Math.round(dp * r.getDisplayMetrics().density);
    }
}
