// Stand-in for Google Play services' ResultCallback: receives a PendingResult stand-in's result
// on the main looper.
package com.google.android.gms.common.api;

public interface ResultCallback<R extends Result> {
    void onResult(R result);
}
