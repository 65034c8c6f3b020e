/*
 * Stand-in for the AdMob SDK's AdRequest: holds what the caller asked for; with no ad server
 * here nothing in it changes the placeholder ad.
 */
package com.google.android.gms.ads;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class AdRequest {
    /** Error code for a request without an ad unit id (an invalid request). */
    public static final int ERROR_CODE_INVALID_REQUEST = 1;

    private final List<String> keywords;
    private final Map<Class<?>, Bundle> networkExtras;
    private final boolean childDirected;

    private AdRequest(Builder builder) {
        keywords = new ArrayList<String>(builder.keywords);
        networkExtras = new HashMap<Class<?>, Bundle>(builder.networkExtras);
        childDirected = builder.childDirected;
    }

    public static final class Builder {
        private final List<String> keywords = new ArrayList<String>();
        private final Map<Class<?>, Bundle> networkExtras = new HashMap<Class<?>, Bundle>();
        private boolean childDirected;

        public Builder addKeyword(String keyword) {
            keywords.add(keyword);
            return this;
        }

        /** Extras for one mediation adapter, keyed by its class. */
        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            networkExtras.put(adapterClass, extras);
            return this;
        }

        public Builder tagForChildDirectedTreatment(boolean tagged) {
            childDirected = tagged;
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
