// Stand-in for Google Play Games' Leaderboards API: a sign-in service stand-in, data kept in
// memory for the one local player. submitScore keeps the player's best (highest) score per
// leaderboard with the time it was submitted; loadPlayerCenteredScores returns that one row, or
// no row before any score. Time spans and collections are not told apart.
package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.Players;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Leaderboards {
    public static final String ACTION_SHOW_LEADERBOARD = "com.google.android.gms.games.SHOW_LEADERBOARD";
    public static final String ACTION_SHOW_ALL_LEADERBOARDS = "com.google.android.gms.games.SHOW_ALL_LEADERBOARDS";
    public static final String EXTRA_LEADERBOARD_ID = "leaderboardId";

    public interface LoadScoresResult extends Result {
        LeaderboardScoreBuffer getScores();

        void release();
    }

    // Best score by leaderboard id.
    private static final Map<String, LeaderboardScore> sBest = new HashMap<String, LeaderboardScore>();

    public Leaderboards() {
    }

    /** Forgets all scores; part of Games.reset(). */
    public static void reset() {
        sBest.clear();
    }

    public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
        client.checkConnected();
        return new Intent(ACTION_SHOW_LEADERBOARD).putExtra(EXTRA_LEADERBOARD_ID, leaderboardId);
    }

    public Intent getAllLeaderboardsIntent(GoogleApiClient client) {
        client.checkConnected();
        return new Intent(ACTION_SHOW_ALL_LEADERBOARDS);
    }

    public void submitScore(GoogleApiClient client, String leaderboardId, long score) {
        client.checkConnected();
        LeaderboardScore best = sBest.get(leaderboardId);
        // A higher score always wins here, though real leaderboards can be set to rank lower
        // scores first.
        if (best == null || score > best.getRawScore())
            sBest.put(leaderboardId, new LeaderboardScore(Players.LOCAL_PLAYER, score, System.currentTimeMillis()));
    }

    public PendingResult<LoadScoresResult> loadPlayerCenteredScores(GoogleApiClient client, String leaderboardId,
            int span, int leaderboardCollection, int maxResults, boolean forceReload) {
        client.checkConnected();
        List<LeaderboardScore> rows = new ArrayList<LeaderboardScore>();
        LeaderboardScore best = sBest.get(leaderboardId);
        // maxResults only decides whether the one row is returned; no other players' scores exist.
        if (best != null && maxResults > 0) rows.add(best);
        final LeaderboardScoreBuffer buffer = new LeaderboardScoreBuffer(rows);
        final Status status = new Status(GamesStatusCodes.STATUS_OK);
        return new PendingResult<LoadScoresResult>(new LoadScoresResult() {
            @Override
            public Status getStatus() {
                return status;
            }

            @Override
            public LeaderboardScoreBuffer getScores() {
                return buffer;
            }

            @Override
            public void release() {
                buffer.close();
            }
        });
    }
}
