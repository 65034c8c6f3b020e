// Stand-in for Google Play Games' Quest: a quest with one milestone; QuestEntity is the only kind.
package com.google.android.gms.games.quest;

public interface Quest {
    int STATE_ACCEPTED = 3;
    int STATE_COMPLETED = 4;

    String getQuestId();

    String getName();

    String getDescription();

    int getType();

    int getState();

    boolean isEndingSoon();

    long getStartTimestamp();

    long getEndTimestamp();

    long getAcceptedTimestamp();

    Milestone getCurrentMilestone();
}
