// Stand-in for Google Play Games players API (com.google.android.gms.games); not the real SDK.
package com.google.android.gms.games;

import com.google.android.gms.common.api.GoogleApiClient;

public class Players {

    public Player getCurrentPlayer(GoogleApiClient client) {
        if (client == null || !client.isConnected()) {
            return null;
        }
        return new Player(client.getPlayerName());
    }
}
