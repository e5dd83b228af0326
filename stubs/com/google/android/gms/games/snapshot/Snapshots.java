// Stand-in for Google Play Games saved games (com.google.android.gms.games.snapshot): keeps saves in memory; not the real SDK.
package com.google.android.gms.games.snapshot;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.GamesStatusCodes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Snapshots {

    public static final String EXTRA_SNAPSHOT_METADATA =
            "com.google.android.gms.games.SNAPSHOT_METADATA";
    public static final String EXTRA_SNAPSHOT_NEW = "com.google.android.gms.games.SNAPSHOT_NEW";

    public interface OpenSnapshotResult {
        Status getStatus();

        Snapshot getSnapshot();

        Snapshot getConflictingSnapshot();

        String getConflictId();
    }

    public interface CommitSnapshotResult {
        Status getStatus();
    }

    private static final class Stored {
        byte[] data = new byte[0];
        String description = "";
        long timestamp;
        int version;
        // a commit made from an older version, waiting to be resolved
        Snapshot conflict;
        String conflictId;
    }

    private final Map<String, Stored> mStored = new HashMap<String, Stored>();
    private int mNextConflictId = 1;

    public Intent getSelectSnapshotIntent(GoogleApiClient client, String title,
            boolean allowAddButton, boolean allowDelete, int maxSnapshots) {
        Intent intent = new Intent("com.google.android.gms.games.SHOW_SELECT_SNAPSHOT");
        intent.putExtra("com.google.android.gms.games.TITLE", title);
        intent.putExtra("com.google.android.gms.games.ALLOW_CREATE_SNAPSHOT", allowAddButton);
        intent.putExtra("com.google.android.gms.games.ALLOW_DELETE_SNAPSHOT", allowDelete);
        intent.putExtra("com.google.android.gms.games.MAX_SNAPSHOTS", maxSnapshots);
        return intent;
    }

    public synchronized PendingResult<OpenSnapshotResult> open(GoogleApiClient client,
            String fileName, boolean createIfNotFound) {
        if (!client.isConnected()) {
            return openResult(GamesStatusCodes.STATUS_CLIENT_RECONNECT_REQUIRED, null, null, null);
        }
        Stored stored = mStored.get(fileName);
        if (stored == null) {
            if (!createIfNotFound) {
                return openResult(GamesStatusCodes.STATUS_SNAPSHOT_NOT_FOUND, null, null, null);
            }
            stored = new Stored();
            stored.timestamp = System.currentTimeMillis();
            mStored.put(fileName, stored);
        }
        if (stored.conflict != null) {
            return openResult(GamesStatusCodes.STATUS_SNAPSHOT_CONFLICT,
                    current(fileName, stored), stored.conflict, stored.conflictId);
        }
        return openResult(GamesStatusCodes.STATUS_OK, current(fileName, stored), null, null);
    }

    public synchronized PendingResult<CommitSnapshotResult> commitAndClose(GoogleApiClient client,
            Snapshot snapshot, SnapshotMetadataChange metadataChange) {
        if (!client.isConnected()) {
            return commitResult(GamesStatusCodes.STATUS_CLIENT_RECONNECT_REQUIRED);
        }
        String name = snapshot.getMetadata().getUniqueName();
        Stored stored = mStored.get(name);
        if (stored == null) {
            return commitResult(GamesStatusCodes.STATUS_SNAPSHOT_NOT_FOUND);
        }
        String description = metadataChange.mDescription != null
                ? metadataChange.mDescription : snapshot.getMetadata().getDescription();
        byte[] data = snapshot.getSnapshotContents().bytes();
        long timestamp = nextTimestamp(stored);
        if (snapshot.mVersion == stored.version) {
            stored.data = data;
            stored.description = description;
            stored.timestamp = timestamp;
            stored.version++;
        } else {
            // opened before a later commit: keep it for the next open to report
            stored.conflict = new Snapshot(new SnapshotMetadata(name, timestamp, description),
                    data, snapshot.mVersion);
            stored.conflictId = "conflict-" + mNextConflictId++;
        }
        return commitResult(GamesStatusCodes.STATUS_OK);
    }

    public void discardAndClose(GoogleApiClient client, Snapshot snapshot) {
        // an opened snapshot here is a copy: dropping it leaves the stored save as it was
    }

    public synchronized PendingResult<OpenSnapshotResult> resolveConflict(GoogleApiClient client,
            String conflictId, Snapshot snapshot) {
        if (!client.isConnected()) {
            return openResult(GamesStatusCodes.STATUS_CLIENT_RECONNECT_REQUIRED, null, null, null);
        }
        for (Map.Entry<String, Stored> entry : mStored.entrySet()) {
            Stored stored = entry.getValue();
            if (conflictId != null && conflictId.equals(stored.conflictId)) {
                stored.data = snapshot.getSnapshotContents().bytes();
                stored.description = snapshot.getMetadata().getDescription();
                stored.timestamp = nextTimestamp(stored);
                stored.version++;
                stored.conflict = null;
                stored.conflictId = null;
                return openResult(GamesStatusCodes.STATUS_OK, current(entry.getKey(), stored),
                        null, null);
            }
        }
        return openResult(GamesStatusCodes.STATUS_SNAPSHOT_CONFLICT_MISSING, null, null, null);
    }

    public synchronized List<String> names() {
        List<String> names = new ArrayList<String>(mStored.keySet());
        Collections.sort(names);
        return names;
    }

    private static Snapshot current(String name, Stored stored) {
        return new Snapshot(new SnapshotMetadata(name, stored.timestamp, stored.description),
                stored.data, stored.version);
    }

    private static long nextTimestamp(Stored stored) {
        long last = stored.timestamp;
        if (stored.conflict != null) {
            last = Math.max(last, stored.conflict.getMetadata().getLastModifiedTimestamp());
        }
        return Math.max(System.currentTimeMillis(), last + 1);
    }

    private static PendingResult<OpenSnapshotResult> openResult(int statusCode, Snapshot snapshot,
            Snapshot conflicting, String conflictId) {
        return new PendingResult<OpenSnapshotResult>(
                new OpenResult(new Status(statusCode), snapshot, conflicting, conflictId));
    }

    private static PendingResult<CommitSnapshotResult> commitResult(int statusCode) {
        return new PendingResult<CommitSnapshotResult>(new CommitResult(new Status(statusCode)));
    }

    private static final class OpenResult implements OpenSnapshotResult {
        private final Status mStatus;
        private final Snapshot mSnapshot;
        private final Snapshot mConflicting;
        private final String mConflictId;

        OpenResult(Status status, Snapshot snapshot, Snapshot conflicting, String conflictId) {
            mStatus = status;
            mSnapshot = snapshot;
            mConflicting = conflicting;
            mConflictId = conflictId;
        }

        public Status getStatus() {
            return mStatus;
        }

        public Snapshot getSnapshot() {
            return mSnapshot;
        }

        public Snapshot getConflictingSnapshot() {
            return mConflicting;
        }

        public String getConflictId() {
            return mConflictId;
        }
    }

    private static final class CommitResult implements CommitSnapshotResult {
        private final Status mStatus;

        CommitResult(Status status) {
            mStatus = status;
        }

        public Status getStatus() {
            return mStatus;
        }
    }
}
