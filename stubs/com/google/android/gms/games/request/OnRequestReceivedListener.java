// Stand-in for Google Play Games' OnRequestReceivedListener: told on the main looper when a
// request arrives or goes away (the Requests stand-in's test hooks).
package com.google.android.gms.games.request;

public interface OnRequestReceivedListener {
    void onRequestReceived(GameRequest request);

    void onRequestRemoved(String requestId);
}
