/*
 * Unlocks one achievement by its platform ID, as posted by unlockAchievement. Sign-in is checked
 * again when it runs, because the player may have signed out after posting.
 */
package com.almetro.framework.services.android.games;

import com.google.android.gms.games.Games;

class UnlockAchievementRunnable implements Runnable {
    final GooglePlayGamesService service;
    final String achievementId;

    UnlockAchievementRunnable(GooglePlayGamesService service, String achievementId) {
        this.service = service;
        this.achievementId = achievementId;
    }

    @Override
    public void run() {
        if (service.isSignedIn() && service.gameHelper != null && service.gameHelper.isSignedIn()) {
            Games.Achievements.unlock(service.gameHelper.getApiClient(), achievementId);
        }
    }
}
