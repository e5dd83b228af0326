// Stand-in for Google Play Games saved game contents (com.google.android.gms.games.snapshot); not the real SDK.
package com.google.android.gms.games.snapshot;

import java.io.IOException;

public class SnapshotContents {

    private byte[] mData;

    SnapshotContents(byte[] data) {
        mData = data.clone();
    }

    public synchronized byte[] readFully() throws IOException {
        return mData.clone();
    }

    synchronized byte[] bytes() {
        return mData.clone();
    }

    public synchronized boolean writeBytes(byte[] content) {
        mData = content.clone();
        return true;
    }
}
