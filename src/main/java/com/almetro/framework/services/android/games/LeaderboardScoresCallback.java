/*
 * Copies the player's loaded score on one leaderboard into SocialManager's in-memory Leaderboard2.
 * If no entry exists under the game's name for that board, one is created first. SyncTask requests
 * a player-centred score for each known leaderboard, so each result here covers one board. Every
 * score in the buffer overwrites the same four fields, so the last one read is what remains. A
 * null result, leaderboard or score buffer leaves SocialManager unchanged.
 */
package com.almetro.framework.services.android.games;

import android.util.Log;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.leaderboard.Leaderboard;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.games.leaderboard.Leaderboards.LoadScoresResult;
import com.almetro.framework.social.Leaderboard2;
import com.almetro.framework.social.SocialManager;

class LeaderboardScoresCallback implements ResultCallback<LoadScoresResult> {

    final SyncTask syncTask;

    LeaderboardScoresCallback(SyncTask syncTask) {
        this.syncTask = syncTask;
    }

    @Override
    public void onResult(LoadScoresResult result) {
        handleLeaderboardScores(result);
    }

    public void handleLeaderboardScores(LoadScoresResult leaderboardScoresResult) {
        if (leaderboardScoresResult != null) {
            Leaderboard leaderboard = leaderboardScoresResult.getLeaderboard();
            LeaderboardScoreBuffer scores = leaderboardScoresResult.getScores();
            if (leaderboard != null && scores != null) {
                String displayName = leaderboard.getDisplayName();
                String id = leaderboard.getLeaderboardId();
                // The name comes from AchievementIds.leaderboardNamesById. SyncTask queries only
                // that map's keys, so this lookup is keyed by an ID from the same map.
                final String name = AchievementIds.leaderboardNamesById.get(id);
                Leaderboard2 boardImpl = SocialManager.getInstance().getLeaderboard(name);
                // make sure we store a copy of this leaderboard
                if (boardImpl == null) {
                    SocialManager.getInstance().addLeaderboard(name, id, displayName);
                    boardImpl = SocialManager.getInstance().getLeaderboard(name);
                }
                // copy the loaded scores
                for (int i = 0; i < scores.getCount(); i++) {
                    LeaderboardScore score = scores.get(i);
                    String scoreDisplayRank = score.getDisplayRank();
                    String displayScore = score.getDisplayScore();
                    long rank = score.getRank();
                    long rawScore = score.getRawScore();

                    // store in the in-memory leaderboard
                    boardImpl.setDisplayScore(displayScore);
                    boardImpl.setDisplayRank(scoreDisplayRank);
                    boardImpl.setRank(rank);
                    boardImpl.setRawScore(rawScore);

                    Log.d("GPGS", "Loaded/refreshed leaderboard score " + boardImpl);
                }
                scores.close();
            }
        }
    }
}
