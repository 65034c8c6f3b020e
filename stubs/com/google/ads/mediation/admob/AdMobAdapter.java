/*
 * Stand-in for the AdMob mediation adapter class: only used as the key of a request's network
 * extras; there is no mediation here.
 */
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
    private AdMobAdapter() {
    }
}
