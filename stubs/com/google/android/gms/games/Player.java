// Stand-in for a Google Play Games player (com.google.android.gms.games); not the real SDK.
package com.google.android.gms.games;

public class Player {

    private final String mDisplayName;

    Player(String displayName) {
        mDisplayName = displayName;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    // No profile picture is known here.
    public String getIconImageUrl() {
        return null;
    }
}
