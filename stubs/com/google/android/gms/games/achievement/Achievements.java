// Stand-in for Google Play Games' Achievements API: a sign-in service stand-in, data kept in
// memory for the one local player. An achievement exists once defined: by the define() test hook,
// or on first use, where unlock() makes a standard one and increment() an incremental one of
// DEFAULT_TOTAL_STEPS steps. load() returns copies of what exists, in order of definition.
package com.google.android.gms.games.achievement;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.GamesStatusCodes;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Achievements {
    /** Total steps of an incremental achievement first met through increment(). */
    public static final int DEFAULT_TOTAL_STEPS = 100;

    public static final String ACTION_SHOW_ACHIEVEMENTS = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";

    public interface LoadAchievementsResult extends Result {
        AchievementBuffer getAchievements();

        void release();
    }

    private static final Map<String, Achievement> sAchievements = new LinkedHashMap<String, Achievement>();

    public Achievements() {
    }

    /**
     * Test hook: defines (or redefines, not yet unlocked) the achievement: incremental with
     * totalSteps steps when totalSteps > 0, standard otherwise.
     */
    public static void define(String id, int totalSteps) {
        sAchievements.put(id, new Achievement(id, totalSteps));
    }

    /** Forgets all achievements; part of Games.reset(). */
    public static void reset() {
        sAchievements.clear();
    }

    private static Achievement achievement(String id, int totalStepsIfNew) {
        Achievement achievement = sAchievements.get(id);
        if (achievement == null) {
            achievement = new Achievement(id, totalStepsIfNew);
            sAchievements.put(id, achievement);
        }
        return achievement;
    }

    public Intent getAchievementsIntent(GoogleApiClient client) {
        client.checkConnected();
        return new Intent(ACTION_SHOW_ACHIEVEMENTS);
    }

    public void unlock(GoogleApiClient client, String id) {
        client.checkConnected();
        // Unknown ids are created here, unlike the real service, which only knows achievements set
        // up for the game.
        achievement(id, 0).unlock();
    }

    public void increment(GoogleApiClient client, String id, int numSteps) {
        client.checkConnected();
        achievement(id, DEFAULT_TOTAL_STEPS).increment(numSteps);
    }

    /**
     * forceReload is ignored, since everything is already in memory.
     */
    public PendingResult<LoadAchievementsResult> load(GoogleApiClient client, boolean forceReload) {
        client.checkConnected();
        List<Achievement> copies = new ArrayList<Achievement>();
        for (Achievement achievement : sAchievements.values()) copies.add(new Achievement(achievement));
        final AchievementBuffer buffer = new AchievementBuffer(copies);
        final Status status = new Status(GamesStatusCodes.STATUS_OK);
        return new PendingResult<LoadAchievementsResult>(new LoadAchievementsResult() {
            @Override
            public Status getStatus() {
                return status;
            }

            @Override
            public AchievementBuffer getAchievements() {
                return buffer;
            }

            @Override
            public void release() {
                buffer.close();
            }
        });
    }
}
