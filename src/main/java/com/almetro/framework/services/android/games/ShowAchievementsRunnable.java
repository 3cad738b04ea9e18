/*
 * Opens the Play Games achievements screen, started for a result with request code 5001. The
 * result comes back to the activity, which can pass it to handleActivityResult.
 */
package com.almetro.framework.services.android.games;

import com.google.android.gms.games.Games;

class ShowAchievementsRunnable implements Runnable {

    final GooglePlayGamesService service;

    ShowAchievementsRunnable(GooglePlayGamesService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.activity.startActivityForResult(Games.Achievements.getAchievementsIntent(service.gameHelper.getApiClient()), 5001);
    }
}
