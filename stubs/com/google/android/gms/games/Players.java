// Stand-in for Google Play Games' Players API: a sign-in service stand-in with one local player,
// always the same.
package com.google.android.gms.games;

import com.google.android.gms.common.api.GoogleApiClient;

public final class Players {
    /** The one signed-in player of the stand-in. */
    public static final Player LOCAL_PLAYER = new Player("local-player", "Local Player");

    Players() {
    }

    public String getCurrentPlayerId(GoogleApiClient client) {
        client.checkConnected();
        return LOCAL_PLAYER.getPlayerId();
    }
}
