// Stand-in for Google Play services' Scope: an OAuth scope name. The GoogleApiClient stand-in
// asks for no consent, so scopes are only names.
package com.google.android.gms.common.api;

public final class Scope {
    private final String mUri;

    public Scope(String uri) {
        mUri = uri;
    }

    @Override
    public String toString() {
        return mUri;
    }
}
