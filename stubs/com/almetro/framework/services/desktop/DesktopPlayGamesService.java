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
    public void submitScore(String id, long progress) {
        Gdx.app.log(TAG, "Signed out: score " + progress + " for " + id + " not sent");
    }

    @Override
    public void saveState(boolean immediate) {
        Gdx.app.log(TAG, "Signed out: cloud state not saved");
    }

    @Override
    public boolean isSignedIn() {
        return false;
    }

    @Override
    public boolean isServiceAvailable() {
        // A fixed false, unlike GooglePlayGamesService, which answers true once Play services and
        // the Play Store are installed, as the test in this document checks.
        return false;
    }

    @Override
    public void showAchievements() {
        Gdx.app.log(TAG, "Signed out: no achievements screen");
    }

    @Override
    public void showLeaderboards() {
        Gdx.app.log(TAG, "Signed out: no leaderboards screen");
    }

    @Override
    public void signIn() {
        Gdx.app.log(TAG, "Sign-in not available on the desktop");
    }

    @Override
    public void signOut() {
        Gdx.app.log(TAG, "Signed out already");
    }

    @Override
    public void deleteState() {
        Gdx.app.log(TAG, "Signed out: cloud state not deleted");
    }

    @Override
    public void loadState() {
        Gdx.app.log(TAG, "Signed out: cloud state not loaded");
    }

    @Override
    public void submitScores() {
        Gdx.app.log(TAG, "Signed out: scores not submitted");
    }
}
