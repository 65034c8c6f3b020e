// Stand-in for Google Play Games' SnapshotContents: the bytes of an open saved game, in memory.
// Once its snapshot is committed or resolved it is closed and refuses reads and writes.
package com.google.android.gms.games.snapshot;

public final class SnapshotContents {
    private byte[] mData;
    private boolean mClosed;

    SnapshotContents(byte[] data) {
        mData = data.clone();
    }

    public byte[] readFully() {
        checkOpen();
        return mData.clone();
    }

    /** Replaces the contents with data. */
    public boolean writeBytes(byte[] data) {
        checkOpen();
        mData = data.clone();
        return true;
    }

    /** Returns the bytes and closes the contents. */
    byte[] close() {
        byte[] data = readFully();
        mClosed = true;
        return data;
    }

    private void checkOpen() {
        if (mClosed) throw new IllegalStateException("Snapshot contents are closed");
    }
}
