// Stand-in for Google Play Games achievements (com.google.android.gms.games.achievement): keeps each player's progress in memory; not the real SDK.
package com.google.android.gms.games.achievement;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class Achievements {

    // "player name \n achievement id" -> unlocked / steps
    private final Set<String> mUnlocked = new HashSet<String>();
    private final Map<String, Integer> mSteps = new HashMap<String, Integer>();

    public synchronized void unlockImmediate(GoogleApiClient client, String id) {
        if (client.isConnected()) {
            mUnlocked.add(key(client, id));
        }
    }

    public synchronized void incrementImmediate(GoogleApiClient client, String id, int numSteps) {
        if (client.isConnected()) {
            mSteps.put(key(client, id), getSteps(client, id) + numSteps);
        }
    }

    public Intent getAchievementsIntent(GoogleApiClient client) {
        return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
    }

    public synchronized boolean isUnlocked(GoogleApiClient client, String id) {
        return mUnlocked.contains(key(client, id));
    }

    public synchronized int getSteps(GoogleApiClient client, String id) {
        Integer steps = mSteps.get(key(client, id));
        return steps == null ? 0 : steps;
    }

    private static String key(GoogleApiClient client, String id) {
        return client.getPlayerName() + "\n" + id;
    }
}
