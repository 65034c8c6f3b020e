// Stand-in for Google Play Games' Achievement: one achievement of the local player, held in
// memory by the Achievements stand-in. Its name is its id, its description empty.
package com.google.android.gms.games.achievement;

public final class Achievement {
    public static final int TYPE_STANDARD = 0;
    public static final int TYPE_INCREMENTAL = 1;

    public static final int STATE_UNLOCKED = 0;
    public static final int STATE_REVEALED = 1;

    private final String mId;
    private final int mType;
    private final int mTotalSteps;
    /**
     * Every achievement starts revealed; this stub has no STATE_HIDDEN, which the real class
     * defines as 2.
     */
    private int mState = STATE_REVEALED;
    private int mCurrentSteps;

    /** A standard achievement for 0 total steps, an incremental one otherwise. */
    Achievement(String id, int totalSteps) {
        mId = id;
        mType = totalSteps > 0 ? TYPE_INCREMENTAL : TYPE_STANDARD;
        mTotalSteps = Math.max(totalSteps, 0);
    }

    Achievement(Achievement other) {
        mId = other.mId;
        mType = other.mType;
        mTotalSteps = other.mTotalSteps;
        mState = other.mState;
        mCurrentSteps = other.mCurrentSteps;
    }

    void unlock() {
        mState = STATE_UNLOCKED;
        mCurrentSteps = mTotalSteps;
    }

    /** Adds steps up to the total, unlocking at the total; a standard achievement ignores it. */
    void increment(int steps) {
        if (mType != TYPE_INCREMENTAL || mState == STATE_UNLOCKED || steps <= 0) return;
        mCurrentSteps = (int) Math.min((long) mCurrentSteps + steps, mTotalSteps);
        if (mCurrentSteps == mTotalSteps) mState = STATE_UNLOCKED;
    }

    public String getAchievementId() {
        return mId;
    }

    public String getName() {
        return mId;
    }

    public String getDescription() {
        return "";
    }

    public int getType() {
        return mType;
    }

    public int getState() {
        return mState;
    }

    public int getTotalSteps() {
        return mTotalSteps;
    }

    public int getCurrentSteps() {
        return mCurrentSteps;
    }
}
