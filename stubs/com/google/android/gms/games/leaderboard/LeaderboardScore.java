// Stand-in for a Google Play Games leaderboard score (com.google.android.gms.games.leaderboard); not the real SDK.
package com.google.android.gms.games.leaderboard;

public class LeaderboardScore {

    private final long mRank;
    private final long mRawScore;

    LeaderboardScore(long rank, long rawScore) {
        mRank = rank;
        mRawScore = rawScore;
    }

    public long getRank() {
        return mRank;
    }

    public long getRawScore() {
        return mRawScore;
    }
}
