// Stand-in for Google Nearby's entry point: the Connections API of the Nearby device stand-in.
package com.google.android.gms.nearby;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.nearby.connection.Connections;

public final class Nearby {
    public static final Api CONNECTIONS_API = new Api();
    public static final Connections Connections = new Connections();

    private Nearby() {
    }
}
