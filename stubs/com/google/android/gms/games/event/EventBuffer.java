// Stand-in for Google Play Games' EventBuffer: loaded events, held in memory.
package com.google.android.gms.games.event;

import com.google.android.gms.common.data.DataBuffer;

import java.util.List;

public final class EventBuffer extends DataBuffer<Event> {
    EventBuffer(List<Event> events) {
        super(events);
    }
}
