/*
 * Opens the Play Games screen listing every leaderboard, with request code 500. showLeaderboards
 * posts this runnable to the UI thread.
 */
package com.almetro.framework.services.android.games;

import com.google.android.gms.games.Games;

class ShowLeaderboardsRunnable implements Runnable {

    final GooglePlayGamesService service;

    ShowLeaderboardsRunnable(GooglePlayGamesService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.activity.startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(service.gameHelper.getApiClient()), 500);
    }
}
