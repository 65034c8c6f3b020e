// Stand-in for Google Nearby's AppMetadata: the apps named in an advertisement. The Connections
// stand-in matches advertisers and discoverers by service id only, so it keeps no metadata.
package com.google.android.gms.nearby.connection;

import java.util.List;

public final class AppMetadata {
    public AppMetadata(List<AppIdentifier> appIdentifiers) {
    }
}
