// Stand-in for Google Play Games' Events API: a sign-in service stand-in, data kept in memory for
// the one local player. An event exists from its first increment (starting at 0); load() returns
// copies of all events in order of creation, loadByIds() those of the asked ids that exist. Each
// increment also advances the quests that count the event (Quests.eventIncremented).
package com.google.android.gms.games.event;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.GamesStatusCodes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Events {
    public interface LoadEventsResult extends Result {
        EventBuffer getEvents();

        void release();
    }

    private static final Map<String, Event> sEvents = new LinkedHashMap<String, Event>();

    public Events() {
    }

    /** Forgets all events; part of Games.reset(). */
    public static void reset() {
        sEvents.clear();
    }

    public void increment(GoogleApiClient client, String eventId, int incrementAmount) {
        client.checkConnected();
        Event event = sEvents.get(eventId);
        // An unknown id starts a new event here; the real service only counts events set up for
        // the game.
        if (event == null) {
            event = new Event(eventId, 0);
            sEvents.put(eventId, event);
        }
        event.add(incrementAmount);
        com.google.android.gms.games.quest.Quests.eventIncremented(eventId, incrementAmount);
    }

    /**
     * forceReload is ignored here and in loadByIds.
     */
    public PendingResult<LoadEventsResult> load(GoogleApiClient client, boolean forceReload) {
        client.checkConnected();
        return result(sEvents.keySet());
    }

    public PendingResult<LoadEventsResult> loadByIds(GoogleApiClient client, boolean forceReload, String... eventIds) {
        client.checkConnected();
        return result(Arrays.asList(eventIds));
    }

    private static PendingResult<LoadEventsResult> result(Collection<String> ids) {
        List<Event> copies = new ArrayList<Event>();
        for (String id : ids) {
            Event event = sEvents.get(id);
            if (event != null) copies.add(new Event(id, event.getValue()));
        }
        final EventBuffer buffer = new EventBuffer(copies);
        final Status status = new Status(GamesStatusCodes.STATUS_OK);
        return new PendingResult<LoadEventsResult>(new LoadEventsResult() {
            @Override
            public Status getStatus() {
                return status;
            }

            @Override
            public EventBuffer getEvents() {
                return buffer;
            }

            @Override
            public void release() {
                buffer.close();
            }
        });
    }
}
