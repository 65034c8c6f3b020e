// Stand-in for Google Play Games' Event: one event counter of the local player, held in memory by
// the Events stand-in. Its name is its id, its description empty.
package com.google.android.gms.games.event;

public final class Event {
    private final String mId;
    private long mValue;

    Event(String id, long value) {
        mId = id;
        mValue = value;
    }

    void add(long amount) {
        mValue += amount;
    }

    public String getEventId() {
        return mId;
    }

    public String getName() {
        return mId;
    }

    public String getDescription() {
        return "";
    }

    public long getValue() {
        return mValue;
    }
}
