// Stand-in for Google Nearby's AppIdentifier: an app named in an advertisement. The Connections
// stand-in matches advertisers and discoverers by service id only, so it keeps no identifiers.
package com.google.android.gms.nearby.connection;

public final class AppIdentifier {
    public AppIdentifier(String identifier) {
    }
}
