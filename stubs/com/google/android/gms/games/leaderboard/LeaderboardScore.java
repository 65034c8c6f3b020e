// Stand-in for Google Play Games' LeaderboardScore: the local player's best score on one
// leaderboard, held in memory by the Leaderboards stand-in. The local player is the only entrant,
// so the rank is 1; the score has no tag and the player no images (tag and URLs are null).
package com.google.android.gms.games.leaderboard;

import com.google.android.gms.games.Player;

public final class LeaderboardScore {
    private final Player mHolder;
    private final long mRawScore;
    private final long mTimestampMillis;

    LeaderboardScore(Player holder, long rawScore, long timestampMillis) {
        mHolder = holder;
        mRawScore = rawScore;
        mTimestampMillis = timestampMillis;
    }

    long getRawScore() {
        return mRawScore;
    }

    public String getDisplayRank() {
        return "1";
    }

    /**
     * Plain digits here; the real score is formatted by its leaderboard's score format.
     */
    public String getDisplayScore() {
        return Long.toString(mRawScore);
    }

    public String getScoreHolderDisplayName() {
        return mHolder.getDisplayName();
    }

    public String getScoreHolderHiResImageUrl() {
        return null;
    }

    public String getScoreHolderIconImageUrl() {
        return null;
    }

    public String getScoreTag() {
        return null;
    }

    public long getTimestampMillis() {
        return mTimestampMillis;
    }

    public Player getScoreHolder() {
        return mHolder;
    }
}
