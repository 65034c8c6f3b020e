// Stand-in for Google Play Games' Milestone: the one milestone of a quest made by the Quests
// stand-in's test hook. It has no reward data (null).
package com.google.android.gms.games.quest;

public final class Milestone {
    public static final int STATE_NOT_COMPLETED = 2;
    public static final int STATE_COMPLETED_NOT_CLAIMED = 3;
    public static final int STATE_CLAIMED = 4;

    private final String mMilestoneId;
    private final String mEventId;
    private final long mTargetProgress;
    int mState;
    long mCurrentProgress;

    Milestone(String milestoneId, String eventId, long targetProgress, int state, long currentProgress) {
        mMilestoneId = milestoneId;
        mEventId = eventId;
        mTargetProgress = targetProgress;
        mState = state;
        mCurrentProgress = currentProgress;
    }

    public String getMilestoneId() {
        return mMilestoneId;
    }

    public String getEventId() {
        return mEventId;
    }

    public int getState() {
        return mState;
    }

    public long getTargetProgress() {
        return mTargetProgress;
    }

    public long getCurrentProgress() {
        return mCurrentProgress;
    }

    /**
     * Always null here; a real milestone returns the reward data set up for its quest.
     */
    public byte[] getCompletionRewardData() {
        return null;
    }
}
