/*
 * Declares an achievement and leaderboard service reached by string ids, with sign-in, saving,
 * loading and deleting of state, and screens to show results; AchievementKeys holds strings of the
 * kind its id parameters take.
 */
package com.almetro.framework.services.achievements;

import com.almetro.framework.services.Service;

/**
 * isSignedIn and isServiceAvailable are separate queries. A score is a long.
 */
public interface AchievementService extends Service {
    void unlockAchievement(String achievementId);

    void submitScore(String leaderboardId, long score);

    void saveState(boolean immediate);

    boolean isSignedIn();

    boolean isServiceAvailable();

    void showAchievements();

    void showLeaderboards();

    void signIn();

    void signOut();

    void deleteState();

    void loadState();

    void submitScores();
}
