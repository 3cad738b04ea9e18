// Stand-in for the Android Play Games service (GooglePlayGamesService) on the desktop: Play
// services are unavailable and the player stays signed out, so nothing is sent, saved or loaded.
package com.almetro.framework.services.desktop;

import com.badlogic.gdx.Gdx;
import com.almetro.framework.services.achievements.AchievementService;

public class DesktopPlayGamesService implements AchievementService {
    private static final String TAG = "PlayGames";

    @Override
    public void unlockAchievement(String id) {
        Gdx.app.log(TAG, "Signed out: achievement " + id + " not sent");
    }

    @Override
    public void setProgress(String id, long progress) {
        Gdx.app.log(TAG, "Signed out: score " + progress + " for " + id + " not sent");
    }

    @Override
    public void setEnabled(boolean immediate) {
        Gdx.app.log(TAG, "Signed out: cloud state not saved");
    }

    @Override
    public boolean isConnected() {
        return false;
    }

    @Override
    public boolean isSignedIn() {
        return false;
    }

    @Override
    public void connect() {
        Gdx.app.log(TAG, "Signed out: no achievements screen");
    }

    @Override
    public void disconnect() {
        Gdx.app.log(TAG, "Signed out: no leaderboards screen");
    }

    @Override
    public void showAchievements() {
        Gdx.app.log(TAG, "Sign-in not available on the desktop");
    }

    @Override
    public void showLeaderboards() {
        Gdx.app.log(TAG, "Signed out already");
    }

    @Override
    public void clearCache() {
        Gdx.app.log(TAG, "Signed out: cloud state not deleted");
    }

    @Override
    public void refresh() {
        Gdx.app.log(TAG, "Signed out: cloud state not loaded");
    }

    @Override
    public void submitScores() {
        Gdx.app.log(TAG, "Signed out: scores not submitted");
    }
}
