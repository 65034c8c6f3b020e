// Stand-in for Google Play Games' Games entry point: a sign-in service stand-in. The game data of
// the one local player lives in memory, process-wide, in the API objects below; Games.reset()
// clears it.
package com.google.android.gms.games;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.event.Events;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.android.gms.games.quest.Quests;
import com.google.android.gms.games.request.Requests;
import com.google.android.gms.games.snapshot.Snapshots;

public final class Games {
    public static final Api API = new Api();
    public static final Scope SCOPE_GAMES = new Scope();

    public static final Achievements Achievements = new Achievements();
    public static final Events Events = new Events();
    public static final Leaderboards Leaderboards = new Leaderboards();
    public static final Players Players = new Players();
    public static final Quests Quests = new Quests();
    public static final Requests Requests = new Requests();
    public static final Snapshots Snapshots = new Snapshots();

    /** Options for Games.API; the stand-in keeps none of them. */
    public static final class GamesOptions {
        private GamesOptions() {
        }

        public static Builder builder() {
            return new Builder();
        }

        public static final class Builder {
            private Builder() {
            }

            public Builder setRequireGooglePlus(boolean requireGooglePlus) {
                return this;
            }

            public GamesOptions build() {
                return new GamesOptions();
            }
        }
    }

    private Games() {
    }

    /** Signing out keeps the data; the caller disconnects the client. */
    public static void signOut(GoogleApiClient client) {
        // The real call signs the player out and returns a PendingResult; here the next connect
        // signs the same player in.
        client.checkConnected();
    }

    /**
     * Test hook: forgets all game data (achievements, scores, events, snapshots and conflicts,
     * quests, requests, registered listeners) and any failure set with failNextSignIn.
     */
    public static void reset() {
        com.google.android.gms.games.achievement.Achievements.reset();
        com.google.android.gms.games.event.Events.reset();
        com.google.android.gms.games.leaderboard.Leaderboards.reset();
        com.google.android.gms.games.quest.Quests.reset();
        com.google.android.gms.games.request.Requests.reset();
        com.google.android.gms.games.snapshot.Snapshots.reset();
        GoogleApiClient.failNextSignIn(com.google.android.gms.common.ConnectionResult.SUCCESS);
    }
}
