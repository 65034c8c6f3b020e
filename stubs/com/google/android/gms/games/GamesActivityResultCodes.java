// Stand-in for Google Play Games' GamesActivityResultCodes: result codes of the Games screens.
package com.google.android.gms.games;

public final class GamesActivityResultCodes {
    public static final int RESULT_RECONNECT_REQUIRED = 10001;
    public static final int RESULT_SEND_REQUEST_FAILED = 10007;

    private GamesActivityResultCodes() {
    }
}
