// Stand-in for Google Play services' Api: one object per API a GoogleApiClient stand-in is built
// with (Games, Drive, Nearby Connections), told apart by identity.
package com.google.android.gms.common.api;

public final class Api {
}
