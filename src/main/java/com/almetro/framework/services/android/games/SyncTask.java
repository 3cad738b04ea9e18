/*
 * Timer task, scheduled by scheduleSync, that refreshes achievements and the player's leaderboard
 * scores while the player is signed in. Each run asks for all achievements with a forced reload.
 * For every leaderboard ID in AchievementIds.leaderboardNamesById it also asks for the
 * player-centred, all-time, public score with one result. The callbacks copy results into
 * SocialManager, and while signed out a run only logs.
 */
package com.almetro.framework.services.android.games;

import android.util.Log;

import com.badlogic.gdx.utils.Timer.Task;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;

import java.util.Iterator;

class SyncTask extends Task {
    final GooglePlayGamesService service;

    SyncTask(GooglePlayGamesService service) {
        this.service = service;
    }

    @Override
    public void run() {
        Log.d("GPGS", "Starting scheduled task");
        if (service.isSignedIn()) {
            // Passing true forces a fresh load instead of cached data.
            Games.Achievements.load(service.gameHelper.getApiClient(), true).setResultCallback(new AchievementsCallback(this));

            // load the player's score on each known leaderboard
            Iterator<String> it = AchievementIds.leaderboardNamesById.keySet().iterator();
            while (it.hasNext()) {
                Games.Leaderboards.loadPlayerCenteredScores(service.gameHelper.getApiClient(), it.next(), LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_PUBLIC, 1, false).setResultCallback(new LeaderboardScoresCallback(this));
            }
        }
    }
}
