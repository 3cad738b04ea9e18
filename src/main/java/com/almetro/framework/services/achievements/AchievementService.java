package com.almetro.framework.services.achievements;

import com.almetro.framework.services.Service;

/**
 * isConnected and isSignedIn are separate queries. progress is a long.
 */
public interface AchievementService extends Service {
    void unlockAchievement(String achievementId);

    void setProgress(String achievementId, long progress);

    void setEnabled(boolean isEnabled);

    boolean isConnected();

    boolean isSignedIn();

    void connect();

    void disconnect();

    void showAchievements();

    void showLeaderboards();

    void clearCache();

    void refresh();

    void submitScores();
}
