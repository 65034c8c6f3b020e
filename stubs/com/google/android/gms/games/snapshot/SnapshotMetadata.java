// Stand-in for Google Play Games' SnapshotMetadata: what the Snapshots stand-in keeps about a
// saved game besides its bytes, set by commitAndClose and a SnapshotMetadataChange.
package com.google.android.gms.games.snapshot;

import android.graphics.Bitmap;

public final class SnapshotMetadata {
    private final long mLastModifiedTimestamp;
    private final String mDescription;
    private final long mPlayedTime;
    private final Bitmap mCoverImage;

    SnapshotMetadata(long lastModifiedTimestamp, String description, long playedTime, Bitmap coverImage) {
        mLastModifiedTimestamp = lastModifiedTimestamp;
        mDescription = description;
        mPlayedTime = playedTime;
        mCoverImage = coverImage;
    }

    public long getLastModifiedTimestamp() {
        return mLastModifiedTimestamp;
    }

    public String getDescription() {
        return mDescription;
    }

    public long getPlayedTime() {
        return mPlayedTime;
    }

    public Bitmap getCoverImage() {
        return mCoverImage;
    }
}
