/*
 * Mirrors the achievement list loaded by SyncTask into SocialManager. Each recognized achievement
 * that is unlocked is recorded as unlocked. Each recognized achievement that SocialManager does
 * not yet hold is added with its state, IDs, name and description. Achievements whose platform ID
 * has no entry in AchievementIds.achievementNamesById are skipped, and the buffer is closed after
 * the loop.
 */
package com.almetro.framework.services.android.games;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.achievement.Achievements.LoadAchievementsResult;
import com.almetro.framework.social.SocialManager;

class AchievementsCallback implements ResultCallback<LoadAchievementsResult> {
    final SyncTask syncTask;

    AchievementsCallback(SyncTask syncTask) {
        this.syncTask = syncTask;
    }

    @Override
    public void onResult(LoadAchievementsResult result) {
        handleAchievements(result);
    }

    public void handleAchievements(LoadAchievementsResult achievementsResult) {
        // A null result leaves SocialManager untouched.
        if (achievementsResult != null) {
            AchievementBuffer achievements = achievementsResult.getAchievements();
            for (int i = 0; i < achievements.getCount(); i++) {
                Achievement achievement = achievements.get(i);
                // Maps the platform achievement ID to the game's own name, which is the key
                // SocialManager uses.
                final String id = AchievementIds.achievementNamesById.get(achievement.getAchievementId());
                // ensure we recognize the achievement id
                if (id != null) {
                    // record achievements that are already unlocked
                    if (achievement.getState() == Achievement.STATE_UNLOCKED) {
                        SocialManager.getInstance().addUnlocked(id);
                    }
                    // if we don't yet store the achievement, store a copy in memory
                    if (SocialManager.getInstance().getAchievement(id) == null) {
                        // An entry is added only once. Later syncs do not refresh the name,
                        // description or state of an existing entry, although unlocks still arrive
                        // through addUnlocked.
                        SocialManager.getInstance().addAchievement(achievement.getState(), id, achievement.getAchievementId(), achievement.getName(), achievement.getDescription());
                    }
                }
            }
            // Closing releases the buffer, so no achievement taken from it may be used after this
            // line.
            achievements.close();
        }
    }
}
