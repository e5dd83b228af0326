// Stand-in for Google Play Games leaderboards (com.google.android.gms.games.leaderboard): keeps each player's best score in memory; not the real SDK.
package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.GamesStatusCodes;

import java.util.HashMap;
import java.util.Map;

public class Leaderboards {

    public interface LoadPlayerScoreResult {
        Status getStatus();

        LeaderboardScore getScore();
    }

    // leaderboard id -> player name -> best score
    private final Map<String, Map<String, Long>> mBest = new HashMap<String, Map<String, Long>>();

    public synchronized void submitScore(GoogleApiClient client, String leaderboardId, long score) {
        if (!client.isConnected()) {
            return;
        }
        Map<String, Long> scores = mBest.get(leaderboardId);
        if (scores == null) {
            scores = new HashMap<String, Long>();
            mBest.put(leaderboardId, scores);
        }
        Long best = scores.get(client.getPlayerName());
        if (best == null || score > best) {
            scores.put(client.getPlayerName(), score);
        }
    }

    public synchronized PendingResult<LoadPlayerScoreResult> loadCurrentPlayerLeaderboardScore(
            GoogleApiClient client, String leaderboardId, int span, int leaderboardCollection) {
        if (!client.isConnected()) {
            return result(GamesStatusCodes.STATUS_CLIENT_RECONNECT_REQUIRED, null);
        }
        Map<String, Long> scores = mBest.get(leaderboardId);
        Long mine = scores == null ? null : scores.get(client.getPlayerName());
        if (mine == null) {
            return result(GamesStatusCodes.STATUS_OK, null);
        }
        long rank = 1;
        for (Map.Entry<String, Long> entry : scores.entrySet()) {
            if (!entry.getKey().equals(client.getPlayerName()) && entry.getValue() > mine) {
                rank++;
            }
        }
        return result(GamesStatusCodes.STATUS_OK, new LeaderboardScore(rank, mine));
    }

    public Intent getAllLeaderboardsIntent(GoogleApiClient client) {
        return new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS");
    }

    public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
        Intent intent = new Intent("com.google.android.gms.games.VIEW_LEADERBOARD_SCORES");
        intent.putExtra("com.google.android.gms.games.LEADERBOARD_ID", leaderboardId);
        return intent;
    }

    private static PendingResult<LoadPlayerScoreResult> result(int statusCode,
            LeaderboardScore score) {
        return new PendingResult<LoadPlayerScoreResult>(new ScoreResult(new Status(statusCode), score));
    }

    private static final class ScoreResult implements LoadPlayerScoreResult {
        private final Status mStatus;
        private final LeaderboardScore mScore;

        ScoreResult(Status status, LeaderboardScore score) {
            mStatus = status;
            mScore = score;
        }

        public Status getStatus() {
            return mStatus;
        }

        public LeaderboardScore getScore() {
            return mScore;
        }
    }
}
