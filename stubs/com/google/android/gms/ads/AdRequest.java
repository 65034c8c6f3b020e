/*
 * Stand-in for the AdMob SDK's AdRequest: with no ad server here, nothing the caller asks for
 * changes the placeholder ad, so nothing is kept.
 */
package com.google.android.gms.ads;

import android.os.Bundle;

public final class AdRequest {
    /** Error code for a request without an ad unit id (an invalid request). */
    public static final int ERROR_CODE_INVALID_REQUEST = 1;

    private AdRequest() {
    }

    /**
     * Unlike the real builder, this one drops every setting.
     */
    public static final class Builder {
        public Builder addKeyword(String keyword) {
            return this;
        }

        /** Extras for one mediation adapter, keyed by its class. */
        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            return this;
        }

        public Builder tagForChildDirectedTreatment(boolean tagged) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
