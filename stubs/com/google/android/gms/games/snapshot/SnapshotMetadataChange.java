// Stand-in for a Google Play Games saved game metadata change (com.google.android.gms.games.snapshot); not the real SDK.
package com.google.android.gms.games.snapshot;

public class SnapshotMetadataChange {

    // null means: keep the stored description
    final String mDescription;

    private SnapshotMetadataChange(String description) {
        mDescription = description;
    }

    public static final class Builder {
        private String mDescription;

        public Builder setDescription(String description) {
            mDescription = description;
            return this;
        }

        public SnapshotMetadataChange build() {
            return new SnapshotMetadataChange(mDescription);
        }
    }
}
