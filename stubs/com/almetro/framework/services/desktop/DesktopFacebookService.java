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

public class DesktopFacebookService implements FacebookService {
    private static final String TAG = "Facebook";

    @Override
    public void setFeatureEnabled(int bonus, boolean arcadeBonus) { }

    @Override
    public void recordWin(long wins, long maxWins, GameTitle gameTitle, long maxConsecutive) { }

    @Override
    public void recordLoss(long losses, long maxLosses, GameTitle gameTitle, long maxConsecutive) { }

    @Override
    public void recordBet(GameTitle gameTitle, int unlocked, long freeGames) { }

    @Override
    public void recordSpin(int spins, long multiplier, GameTitle gameTitle) { }

    @Override
    public void addListener(FacebookListener listener) { }

    @Override
    public void submitScore(long score) { }

    @Override
    public void sendGift(FacebookGift gift) {
        promptLogin();
    }

    @Override
    public void sendGiftTo(FacebookGift gift, String targetId) { }

    @Override
    public void acceptGift(FacebookGift gift, String fromId) { }

    @Override
    public boolean canAcceptGift(FacebookGift gift) {
        return false;
    }

    @Override
    public void postStory(String id) { }

    @Override
    public void postWin(String giftFromId, int giftValue, GameTitle title) { }

    @Override
    public boolean isConnected() {
        return false;
    }

    @Override
    public boolean isLoggedIn() {
        return false;
    }

    @Override
    public boolean isUserLoaded() {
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
    public void loadFriends() { }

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
    public int getRequestCount() {
        return 0;
    }

    @Override
    public void addAchievements(Collection<String> achievementIds) { }

    @Override
    public String getUserId() {
        return null;
    }

    @Override
    public void setParams(Map<String, String> params) { }

    @Override
    public void requestPermissions() {
        promptLogin();
    }

    @Override
    public int getScore(GameTitle gameTitle) {
        return 0;
    }

    @Override
    public String buildShareMessage(String fbId, int width, int height) {
        return String.format("https://graph.facebook.com/%s/picture?width=%d&height=%d", fbId, width, height);
    }

    @Override
    public void publishPending() {
        promptLogin();
    }

    @Override
    public boolean isSharingEnabled() {
        return false;
    }

    @Override
    public void clearSession() {
        promptLogin();
    }
}
