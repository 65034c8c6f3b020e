// Stand-in for Google Play Games' Snapshot: one saved game by name, opened from the Snapshots
// stand-in's memory, with its metadata and contents.
package com.google.android.gms.games.snapshot;

public final class Snapshot {
    final String mName;
    private final SnapshotMetadata mMetadata;
    private final SnapshotContents mContents;

    Snapshot(String name, SnapshotMetadata metadata, byte[] data) {
        mName = name;
        mMetadata = metadata;
        mContents = new SnapshotContents(data);
    }

    public SnapshotMetadata getMetadata() {
        return mMetadata;
    }

    public SnapshotContents getSnapshotContents() {
        return mContents;
    }
}
