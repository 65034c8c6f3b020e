// Stand-in for Google Play Games' Quests API: a sign-in service stand-in, data kept in memory for
// the one local player. No quest exists until a test makes one with makeQuest; an event increment
// advances the accepted quests that count that event and completes those that reach their target,
// telling the listeners of connected clients; claim marks the completed milestone claimed. load() returns the quests whose state is one of the selectors (a selector is a
// Quest.STATE_* value; null selects all), in order of making; the sort order is not used.
package com.google.android.gms.games.quest;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.GamesStatusCodes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Quests {
    public static final String ACTION_SHOW_QUESTS = "com.google.android.gms.games.SHOW_QUESTS";
    public static final String EXTRA_QUEST_SELECTORS = "questSelectors";

    public interface LoadQuestsResult extends Result {
        QuestBuffer getQuests();

        void release();
    }

    private static final Map<String, QuestEntity> sQuests = new LinkedHashMap<String, QuestEntity>();
    // One listener per client; the last registration wins.
    private static final Map<GoogleApiClient, QuestUpdateListener> sListeners = new HashMap<GoogleApiClient, QuestUpdateListener>();

    public Quests() {
    }

    /**
     * Test hook: makes (or remakes) an accepted quest whose one milestone counts eventId up to
     * targetProgress, and returns it.
     */
    public static QuestEntity makeQuest(String questId, String eventId, long targetProgress) {
        QuestEntity quest = new QuestEntity(questId, eventId, targetProgress, System.currentTimeMillis());
        sQuests.put(questId, quest);
        return quest;
    }

    /**
     * Called by the Events stand-in on each increment: the accepted quests whose milestone counts
     * eventId advance by amount, and each one that reaches its target is completed (milestone
     * completed, not claimed) and told to each connected client's QuestUpdateListener on the main
     * looper.
     */
    public static void eventIncremented(String eventId, long amount) {
        for (final QuestEntity quest : sQuests.values()) {
            Milestone milestone = quest.getCurrentMilestone();
            if (quest.mState != Quest.STATE_ACCEPTED || !milestone.getEventId().equals(eventId)) continue;
            milestone.mCurrentProgress = Math.min(milestone.mCurrentProgress + amount, milestone.getTargetProgress());
            if (milestone.mCurrentProgress < milestone.getTargetProgress()) continue;
            quest.mState = Quest.STATE_COMPLETED;
            milestone.mState = Milestone.STATE_COMPLETED_NOT_CLAIMED;
            for (Map.Entry<GoogleApiClient, QuestUpdateListener> entry : sListeners.entrySet()) {
                if (!entry.getKey().isConnected()) continue;
                final QuestUpdateListener listener = entry.getValue();
                new Handler(Looper.getMainLooper()).post(() -> listener.onQuestCompleted(quest));
            }
        }
    }

    /** Forgets all quests and listeners; part of Games.reset(). */
    public static void reset() {
        sQuests.clear();
        sListeners.clear();
    }

    public void registerQuestUpdateListener(GoogleApiClient client, QuestUpdateListener listener) {
        client.checkConnected();
        sListeners.put(client, listener);
    }

    /**
     * Returns nothing here, while the real claim returns a PendingResult to wait on.
     */
    public void claim(GoogleApiClient client, String questId, String milestoneId) {
        client.checkConnected();
        QuestEntity quest = sQuests.get(questId);
        if (quest == null) return;
        Milestone milestone = quest.getCurrentMilestone();
        if (milestone.getMilestoneId().equals(milestoneId) && milestone.mState == Milestone.STATE_COMPLETED_NOT_CLAIMED)
            milestone.mState = Milestone.STATE_CLAIMED;
    }

    public Intent getQuestsIntent(GoogleApiClient client, int[] questSelectors) {
        client.checkConnected();
        return new Intent(ACTION_SHOW_QUESTS).putExtra(EXTRA_QUEST_SELECTORS, questSelectors);
    }

    /**
     * forceReload is ignored, as well as sortOrder.
     */
    public PendingResult<LoadQuestsResult> load(GoogleApiClient client, int[] questSelectors, int sortOrder,
            boolean forceReload) {
        client.checkConnected();
        List<Quest> found = new ArrayList<Quest>();
        for (QuestEntity quest : sQuests.values()) {
            if (selects(questSelectors, quest.getState())) found.add(quest);
        }
        final QuestBuffer buffer = new QuestBuffer(found);
        final Status status = new Status(GamesStatusCodes.STATUS_OK);
        return new PendingResult<LoadQuestsResult>(new LoadQuestsResult() {
            @Override
            public Status getStatus() {
                return status;
            }

            @Override
            public QuestBuffer getQuests() {
                return buffer;
            }

            @Override
            public void release() {
                buffer.close();
            }
        });
    }

    private static boolean selects(int[] selectors, int state) {
        if (selectors == null) return true;
        for (int selector : selectors) {
            if (selector == state) return true;
        }
        return false;
    }
}
