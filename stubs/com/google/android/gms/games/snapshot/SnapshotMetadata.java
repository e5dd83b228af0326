// Stand-in for Google Play Games saved game metadata (com.google.android.gms.games.snapshot); not the real SDK.
package com.google.android.gms.games.snapshot;

import android.os.Parcel;
import android.os.Parcelable;

public class SnapshotMetadata implements Parcelable {

    private final String mUniqueName;
    private final long mLastModifiedTimestamp;
    private final String mDescription;

    SnapshotMetadata(String uniqueName, long lastModifiedTimestamp, String description) {
        mUniqueName = uniqueName;
        mLastModifiedTimestamp = lastModifiedTimestamp;
        mDescription = description;
    }

    public String getUniqueName() {
        return mUniqueName;
    }

    public long getLastModifiedTimestamp() {
        return mLastModifiedTimestamp;
    }

    public String getDescription() {
        return mDescription;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mUniqueName);
        dest.writeLong(mLastModifiedTimestamp);
        dest.writeString(mDescription);
    }

    public static final Parcelable.Creator<SnapshotMetadata> CREATOR =
            new Parcelable.Creator<SnapshotMetadata>() {
                @Override
                public SnapshotMetadata createFromParcel(Parcel in) {
                    String name = in.readString();
                    long timestamp = in.readLong();
                    String description = in.readString();
                    return new SnapshotMetadata(name, timestamp, description);
                }

                @Override
                public SnapshotMetadata[] newArray(int size) {
                    return new SnapshotMetadata[size];
                }
            };
}
