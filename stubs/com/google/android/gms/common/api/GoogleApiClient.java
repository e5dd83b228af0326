// Stand-in for the Google Play services client (com.google.android.gms.common.api): one in-memory connection for one player; not the real SDK.
package com.google.android.gms.common.api;

public class GoogleApiClient {

    private final String mPlayerName;
    private volatile boolean mConnected;

    public GoogleApiClient(String playerName) {
        mPlayerName = playerName;
    }

    public void connect() {
        mConnected = true;
    }

    public void disconnect() {
        mConnected = false;
    }

    public boolean isConnected() {
        return mConnected;
    }

    public String getPlayerName() {
        return mPlayerName;
    }
}
