// Stand-in for Google Play services' ConnectionResult: why a GoogleApiClient stand-in failed to
// connect. Only a sign-in failure has a resolution, a sign-in screen started for a result.
package com.google.android.gms.common;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;

public class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int SIGN_IN_REQUIRED = 4;
    public static final int NETWORK_ERROR = 7;

    /** Action of the sign-in screen that startResolutionForResult starts. */
    public static final String ACTION_SIGN_IN = "com.google.android.gms.common.SIGN_IN";

    private final int mErrorCode;

    public ConnectionResult(int errorCode) {
        mErrorCode = errorCode;
    }

    /**
     * Here only SIGN_IN_REQUIRED has a resolution; the real class checks for a pending intent.
     */
    public boolean hasResolution() {
        return mErrorCode == SIGN_IN_REQUIRED;
    }

    /**
     * Starts the sign-in screen for a result on the activity; the host gets the user's answer in
     * onActivityResult under requestCode. Does nothing without a resolution.
     */
    public void startResolutionForResult(Activity activity, int requestCode)
            throws IntentSender.SendIntentException {
        if (hasResolution()) activity.startActivityForResult(new Intent(ACTION_SIGN_IN), requestCode);
    }
}
