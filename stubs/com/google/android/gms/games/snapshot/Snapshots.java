// Stand-in for Google Play Games' Snapshots API: a sign-in service stand-in, saved games kept in
// memory by name for the one local player. open() with createIfMissing creates an empty one;
// commitAndClose stores the contents and metadata and closes the snapshot; a later open returns
// the stored bytes. A test sets up a conflict with makeConflict: every open of that name then
// reports STATUS_SNAPSHOT_CONFLICT until resolveConflict stores the snapshot it is given.
package com.google.android.gms.games.snapshot;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.GamesStatusCodes;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Snapshots {
    public static final String ACTION_SELECT_SNAPSHOT = "com.google.android.gms.games.SELECT_SNAPSHOT";

    public interface OpenSnapshotResult extends Result {
        Snapshot getSnapshot();

        Snapshot getConflictingSnapshot();

        String getConflictId();
    }

    // The stored version of each saved game, by name; never handed out, only copies.
    private static final Map<String, Snapshot> sSaved = new HashMap<String, Snapshot>();
    // The other version of each conflict, by conflict id.
    private static final Map<String, Snapshot> sConflicts = new LinkedHashMap<String, Snapshot>();
    private static int sConflictCount;

    public Snapshots() {
    }

    /**
     * Test hook: the saved game (created empty if missing) gets a conflicting version holding
     * data, last modified at lastModifiedTimestamp. Returns the conflict id.
     */
    public static String makeConflict(String name, byte[] data, long lastModifiedTimestamp) {
        if (!sSaved.containsKey(name)) sSaved.put(name, empty(name));
        String conflictId = "conflict-" + (++sConflictCount);
        sConflicts.put(conflictId, new Snapshot(name, new SnapshotMetadata(lastModifiedTimestamp, null, 0, null), data));
        return conflictId;
    }

    /** Forgets all saved games and conflicts; part of Games.reset(). */
    public static void reset() {
        sSaved.clear();
        sConflicts.clear();
        sConflictCount = 0;
    }

    public PendingResult<OpenSnapshotResult> open(GoogleApiClient client, String name, boolean createIfMissing) {
        client.checkConnected();
        if (!sSaved.containsKey(name)) {
            if (!createIfMissing) return result(GamesStatusCodes.STATUS_SNAPSHOT_NOT_FOUND, null, null, null);
            sSaved.put(name, empty(name));
        }
        return opened(name);
    }

    /**
     * Returns nothing here, unlike Play Games, whose commitAndClose gives a PendingResult of a
     * CommitSnapshotResult.
     */
    public void commitAndClose(GoogleApiClient client, Snapshot snapshot, SnapshotMetadataChange change) {
        client.checkConnected();
        byte[] data = snapshot.getSnapshotContents().close();
        SnapshotMetadata metadata = change.applyTo(snapshot.getMetadata(), System.currentTimeMillis());
        sSaved.put(snapshot.mName, new Snapshot(snapshot.mName, metadata, data));
    }

    /** Keeps the given snapshot as the saved game and answers like open() does. */
    public PendingResult<OpenSnapshotResult> resolveConflict(GoogleApiClient client, String conflictId, Snapshot snapshot) {
        client.checkConnected();
        Snapshot conflicting = sConflicts.remove(conflictId);
        if (conflicting == null) return result(GamesStatusCodes.STATUS_SNAPSHOT_CONFLICT_MISSING, null, null, null);
        commitAndClose(client, snapshot, SnapshotMetadataChange.EMPTY_CHANGE);
        return opened(conflicting.mName);
    }

    /**
     * Title, allowAddButton, allowDelete and maxSnapshots are ignored here, unlike Play Games,
     * whose intent shows the saved-games list with them.
     */
    public Intent getSelectSnapshotIntent(GoogleApiClient client, String title, boolean allowAddButton,
            boolean allowDelete, int maxSnapshots) {
        client.checkConnected();
        return new Intent(ACTION_SELECT_SNAPSHOT);
    }

    private static Snapshot empty(String name) {
        return new Snapshot(name, new SnapshotMetadata(System.currentTimeMillis(), null, 0, null), new byte[0]);
    }

    private static Snapshot copy(Snapshot snapshot) {
        return new Snapshot(snapshot.mName, snapshot.getMetadata(), snapshot.getSnapshotContents().readFully());
    }

    // Opens the saved game, reporting the first conflict still set up for it.
    private static PendingResult<OpenSnapshotResult> opened(String name) {
        Snapshot saved = copy(sSaved.get(name));
        for (Map.Entry<String, Snapshot> conflict : sConflicts.entrySet()) {
            if (conflict.getValue().mName.equals(name))
                return result(GamesStatusCodes.STATUS_SNAPSHOT_CONFLICT, saved, copy(conflict.getValue()), conflict.getKey());
        }
        return result(GamesStatusCodes.STATUS_OK, saved, null, null);
    }

    private static PendingResult<OpenSnapshotResult> result(int statusCode, final Snapshot snapshot,
            final Snapshot conflictingSnapshot, final String conflictId) {
        final Status status = new Status(statusCode);
        return new PendingResult<OpenSnapshotResult>(new OpenSnapshotResult() {
            @Override
            public Status getStatus() {
                return status;
            }

            @Override
            public Snapshot getSnapshot() {
                return snapshot;
            }

            @Override
            public Snapshot getConflictingSnapshot() {
                return conflictingSnapshot;
            }

            @Override
            public String getConflictId() {
                return conflictId;
            }
        });
    }
}
