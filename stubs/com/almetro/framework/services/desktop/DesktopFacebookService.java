// Stand-in for the Android Facebook service on the desktop: stays disconnected. Calls that post
// to Facebook do nothing, as the Android service does while disconnected; calls that need a login
// log the login prompt instead.
package com.almetro.framework.services.desktop;

import com.badlogic.gdx.Gdx;
import com.almetro.brslot.games.GameTitle;
import com.almetro.framework.services.facebook.FacebookGift;
import com.almetro.framework.services.facebook.FacebookListener;
import com.almetro.framework.services.facebook.FacebookPlayer;
import com.almetro.framework.services.facebook.FacebookService;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Every query answers as for a player who never logged in: getPlayer and getUserId give null,
 * counts and scores are 0, gift lists are empty and acceptGift refuses. loadScores never calls its
 * listener back. getPictureUrl alone builds a real Graph API picture address from the id, width
 * and height, with no check on the id.
 */
public class DesktopFacebookService implements FacebookService {
    private static final String TAG = "Facebook";

    @Override
    public void postDailyBonus(int bonus, boolean arcadeBonus) { }

    @Override
    public void postMaxBetUnlocked(long wins, long maxWins, GameTitle gameTitle, long maxConsecutive) { }

    @Override
    public void postBigWin(long losses, long maxLosses, GameTitle gameTitle, long maxConsecutive) { }

    @Override
    public void postFreeGames(GameTitle gameTitle, int unlocked, long freeGames) { }

    @Override
    public void postWinStreak(int spins, long multiplier, GameTitle gameTitle) { }

    @Override
    public void loadScores(FacebookListener listener) { }

    @Override
    public void submitScore(long score) { }

    @Override
    public void sendGift(FacebookGift gift) {
        promptLogin();
    }

    @Override
    public void postGiftReceived(FacebookGift gift, String targetId) { }

    @Override
    public void postGiftSent(FacebookGift gift, String fromId) { }

    @Override
    public boolean acceptGift(FacebookGift gift) {
        return false;
    }

    @Override
    public void postAchievement(String id) { }

    @Override
    public void postGiftUsed(String giftFromId, int giftValue, GameTitle title) { }

    @Override
    public boolean isConnected() {
        return false;
    }

    @Override
    public boolean isLoggedIn() {
        return false;
    }

    @Override
    public boolean isConnecting() {
        return false;
    }

    @Override
    public void connect() {
        Gdx.app.log(TAG, "Stays disconnected on the desktop");
    }

    @Override
    public void disconnect() {
        Gdx.app.log(TAG, "Disconnected");
    }

    @Override
    public FacebookPlayer getPlayer() {
        return null;
    }

    @Override
    public void deleteAchievements() { }

    @Override
    public void promptLogin() {
        Gdx.app.log(TAG, "Login prompt: not available on the desktop");
    }

    @Override
    public List<FacebookGift> getGifts() {
        return Collections.emptyList();
    }

    @Override
    public int getGiftCount() {
        return 0;
    }

    @Override
    public int getGiftsLeftToday() {
        return 0;
    }

    @Override
    public void addAchievements(Collection<String> achievementIds) { }

    @Override
    public String getUserId() {
        return null;
    }

    @Override
    public void showFeedDialog(Map<String, String> params) { }

    @Override
    public void inviteFriends() {
        promptLogin();
    }

    @Override
    public int getScore(GameTitle gameTitle) {
        return 0;
    }

    @Override
    public String getPictureUrl(String fbId, int width, int height) {
        return String.format("https://graph.facebook.com/%s/picture?width=%d&height=%d", fbId, width, height);
    }

    @Override
    public void shareLeaderboards() {
        promptLogin();
    }

    @Override
    public boolean isRequestPending() {
        return false;
    }

    @Override
    public void shareAchievements() {
        promptLogin();
    }
}
