// Stand-in for Google Play services call status (com.google.android.gms.common.api); not the real SDK.
package com.google.android.gms.common.api;

import com.google.android.gms.games.GamesStatusCodes;

public final class Status {

    private final int mStatusCode;

    public Status(int statusCode) {
        mStatusCode = statusCode;
    }

    public int getStatusCode() {
        return mStatusCode;
    }

    // An open that produced a snapshot (even one with a conflict to resolve) counts as success.
    public boolean isSuccess() {
        return mStatusCode == GamesStatusCodes.STATUS_OK
                || mStatusCode == GamesStatusCodes.STATUS_SNAPSHOT_CONTENTS_UNAVAILABLE
                || mStatusCode == GamesStatusCodes.STATUS_SNAPSHOT_CONFLICT;
    }

    @Override
    public String toString() {
        return "Status{statusCode=" + mStatusCode + "}";
    }
}
