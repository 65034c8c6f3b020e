// Stand-in for Google Play services' Status: a status code, 0 meaning success (GamesStatusCodes
// and ConnectionsStatusCodes name the codes).
package com.google.android.gms.common.api;

public final class Status implements Result {
    private final int mStatusCode;

    public Status(int statusCode) {
        mStatusCode = statusCode;
    }

    public int getStatusCode() {
        return mStatusCode;
    }

    public boolean isSuccess() {
        // The real Status also counts negative codes, such as SUCCESS_CACHE, as success.
        return mStatusCode == 0;
    }

    @Override
    public Status getStatus() {
        return this;
    }
}
