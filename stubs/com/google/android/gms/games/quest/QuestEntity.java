// Stand-in for Google Play Games' QuestEntity: the Parcelable quest the Quests stand-in keeps in
// memory and a quest screen's result carries in its extras ("quest"). Made accepted, running for
// a week from its making; ending soon within its last day. Its name is its id, description empty,
// type 0.
package com.google.android.gms.games.quest;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Holds one quest and its single milestone in memory; the package-private mState fields are
 * changed in place by Quests as events arrive. writeToParcel and the Parcel constructor must keep
 * the same field order, or a quest read back from a result's extras comes out with its fields in
 * the wrong places.
 */
public final class QuestEntity implements Quest, Parcelable {
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    public static final Parcelable.Creator<QuestEntity> CREATOR = new Parcelable.Creator<QuestEntity>() {
        @Override
        public QuestEntity createFromParcel(Parcel in) {
            return new QuestEntity(in);
        }

        @Override
        public QuestEntity[] newArray(int size) {
            return new QuestEntity[size];
        }
    };

    private final String mQuestId;
    private final long mStartTimestamp;
    private final long mEndTimestamp;
    private final long mAcceptedTimestamp;
    private final Milestone mMilestone;
    int mState;

    QuestEntity(String questId, String eventId, long targetProgress, long now) {
        mQuestId = questId;
        mState = STATE_ACCEPTED;
        mStartTimestamp = now;
        mEndTimestamp = now + 7 * DAY_MILLIS;
        mAcceptedTimestamp = now;
        mMilestone = new Milestone(questId + "-milestone", eventId, targetProgress, Milestone.STATE_NOT_COMPLETED, 0);
    }

    private QuestEntity(Parcel in) {
        mQuestId = in.readString();
        mState = in.readInt();
        mStartTimestamp = in.readLong();
        mEndTimestamp = in.readLong();
        mAcceptedTimestamp = in.readLong();
        mMilestone = new Milestone(in.readString(), in.readString(), in.readLong(), in.readInt(), in.readLong());
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(mQuestId);
        out.writeInt(mState);
        out.writeLong(mStartTimestamp);
        out.writeLong(mEndTimestamp);
        out.writeLong(mAcceptedTimestamp);
        out.writeString(mMilestone.getMilestoneId());
        out.writeString(mMilestone.getEventId());
        out.writeLong(mMilestone.getTargetProgress());
        out.writeInt(mMilestone.getState());
        out.writeLong(mMilestone.getCurrentProgress());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String getQuestId() {
        return mQuestId;
    }

    @Override
    public String getName() {
        return mQuestId;
    }

    @Override
    public String getDescription() {
        return "";
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public int getState() {
        return mState;
    }

    @Override
    public boolean isEndingSoon() {
        return mState == STATE_ACCEPTED && mEndTimestamp - System.currentTimeMillis() < DAY_MILLIS;
    }

    @Override
    public long getStartTimestamp() {
        return mStartTimestamp;
    }

    @Override
    public long getEndTimestamp() {
        return mEndTimestamp;
    }

    @Override
    public long getAcceptedTimestamp() {
        return mAcceptedTimestamp;
    }

    @Override
    public Milestone getCurrentMilestone() {
        return mMilestone;
    }
}
