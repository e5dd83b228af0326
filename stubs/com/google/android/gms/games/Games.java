// Stand-in for Google Play Games services entry points (com.google.android.gms.games): keeps its state in memory; not the real SDK.
package com.google.android.gms.games;

import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.android.gms.games.snapshot.Snapshots;

public final class Games {

    public static final Leaderboards Leaderboards = new Leaderboards();
    public static final Achievements Achievements = new Achievements();
    public static final Snapshots Snapshots = new Snapshots();
    public static final Players Players = new Players();

    private Games() {
    }
}
