// Stand-in for a Google Play Games saved game (com.google.android.gms.games.snapshot); not the real SDK.
package com.google.android.gms.games.snapshot;

public class Snapshot {

    private final SnapshotMetadata mMetadata;
    private final SnapshotContents mContents;
    // version of the stored save this copy was opened from
    final int mVersion;

    Snapshot(SnapshotMetadata metadata, byte[] data, int version) {
        mMetadata = metadata;
        mContents = new SnapshotContents(data);
        mVersion = version;
    }

    public SnapshotContents getSnapshotContents() {
        return mContents;
    }

    public SnapshotMetadata getMetadata() {
        return mMetadata;
    }
}
