/*
 * Submits one score to one leaderboard. The ID is already the platform ID that submitScore mapped
 * from the game's name. Sign-in is checked again here because it can change between posting and
 * running.
 */
package com.almetro.framework.services.android.games;

import com.google.android.gms.games.Games;

class SubmitScoreRunnable implements Runnable {
    final GooglePlayGamesService service;
    final String leaderboardId;
    final long score;

    SubmitScoreRunnable(GooglePlayGamesService service, String leaderboardId, long score) {
        this.service = service;
        this.leaderboardId = leaderboardId;
        this.score = score;
    }

    @Override
    public void run() {
        if ((service.gameHelper != null) && service.gameHelper.isSignedIn()) {
            Games.Leaderboards.submitScore(service.gameHelper.getApiClient(), leaderboardId, score);
        }
    }
}
