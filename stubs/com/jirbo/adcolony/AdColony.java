/*
 * Stand-in for the AdColony SDK's static AdColony API: no ad server here; configure, pause and
 * resume change nothing.
 */
package com.jirbo.adcolony;

import android.app.Activity;

public final class AdColony {
    private AdColony() {
    }

    public static void configure(Activity activity, String clientOptions, String appId, String zoneId) {
    }

    public static void pause() {
    }

    public static void resume(Activity activity) {
    }
}
