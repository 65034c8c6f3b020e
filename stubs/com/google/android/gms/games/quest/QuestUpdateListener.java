// Stand-in for Google Play Games' QuestUpdateListener: told on the main looper when a quest is
// completed by an event increment (the Quests stand-in's eventIncremented).
package com.google.android.gms.games.quest;

public interface QuestUpdateListener {
    void onQuestCompleted(Quest quest);
}
