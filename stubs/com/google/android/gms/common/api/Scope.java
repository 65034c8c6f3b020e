// Stand-in for Google Play services' Scope: an OAuth scope. The GoogleApiClient stand-in asks for
// no consent, so a scope carries nothing.
package com.google.android.gms.common.api;

public final class Scope {
}
