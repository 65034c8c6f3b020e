// Stand-in for Google Play Games' QuestUpdateListener: told on the main looper when a quest is
// completed (the Quests stand-in's completeQuest test hook).
package com.google.android.gms.games.quest;

public interface QuestUpdateListener {
    void onQuestCompleted(Quest quest);
}
