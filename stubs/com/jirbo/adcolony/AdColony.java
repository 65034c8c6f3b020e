/*
 * Stand-in for the AdColony SDK's static AdColony API: no ad server here; configure, pause and
 * resume only keep the state they are given.
 */
package com.jirbo.adcolony;

import android.app.Activity;

public final class AdColony {
    private static String clientOptions;
    private static String appId;
    private static String zoneId;
    private static Activity activity;
    private static boolean paused;

    private AdColony() {
    }

    public static void configure(Activity activity, String clientOptions, String appId, String zoneId) {
        AdColony.activity = activity;
        AdColony.clientOptions = clientOptions;
        AdColony.appId = appId;
        AdColony.zoneId = zoneId;
    }

    public static void pause() {
        paused = true;
    }

    public static void resume(Activity activity) {
        AdColony.activity = activity;
        paused = false;
    }
}
