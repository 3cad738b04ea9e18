/*
 * Declares the Facebook features the game calls: connection and login state, posting game events
 * to the feed, sending, listing and accepting gifts, loading and submitting scores, and sharing.
 * Alongside the methods it holds shared constants: notification names, Open Graph action and
 * object type names, feed parameter keys, and numeric limits and delays.
 */
package com.almetro.framework.services.facebook;

import com.almetro.brslot.games.GameTitle;
import com.almetro.framework.services.Service;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public interface FacebookService extends Service {

    String CONNECTED_NOTIFICATION = "NOTIFICATION_FACEBOOK_CONNECTED";
    String DISCONNECTED_NOTIFICATION = "NOTIFICATION_FACEBOOK_DISCONNECTED";
    String USER_LOADED_NOTIFICATION = "NOTIFICATION_FACEBOOK_USER_LOADED";
    String NEW_GIFTS_NOTIFICATION = "NOTIFICATION_NEW_GIFTS_RECEIVED";

    /**
     * Interface fields are implicitly public, static and final, so these ints are compile-time
     * constants inlined into the classes that read them; after changing a value, those classes
     * must be recompiled to see it.
     */
    public int SHORT_DELAY_SECONDS = 15;
    public int LONG_DELAY_SECONDS = 30;
    public int POINTS_LIMIT = 10000;
    public int GIFT_LIMIT = 500;
    public int THOUSAND = 1000;
    /**
     * 5 days × 24 hours × 3600 seconds = 432000.
     */
    public int FIVE_DAYS_SECONDS = 432000;
    public int RETRY_LIMIT = 1000;
    public int MAX_RETRIES = 3;

    /**
     * Each action name has the form namespace:action, all in the borntoberich namespace; the fb:
     * prefix on EXPLICITLY_SHARED marks a property defined by Facebook's Open Graph rather than by
     * the app.
     */
    public String COMPETE_ACTION = "borntoberich:compete";
    public String BEAT_ACTION = "borntoberich:beat";
    public String PLAY_SOLO_WIN_ACTION = "borntoberich:play_solo_win";
    public String PLAY_SOLO_LOSE_ACTION = "borntoberich:play_solo_lose";
    public String FREE_GAMES_ACTION = "borntoberich:freegames";

    public String PROFILE_TYPE = "profile";
    public String TOURNAMENT_TYPE = "tournament";

    public String EXPLICITLY_SHARED = "fb:explicitly_shared";
    public String MAX_BET = "max_bet";
    public String CAPTION = "caption";
    public String DESCRIPTION = "description";
    public String MESSAGE = "message";
    public String IMAGE = "image";

    void postDailyBonus(int feature, boolean isEnabled);

    void postMaxBetUnlocked(long winAmount, long maxWinAmount, GameTitle title, long level);

    void postBigWin(long bet, long maxBet, GameTitle title, long level);

    void postFreeGames(GameTitle gameTitle, int tournamentId, long bet);

    void postWinStreak(int tournamentId, long freeGamesWon, GameTitle title);

    /**
     * Results arrive through the listener rather than as a return value.
     */
    void loadScores(FacebookListener listener);

    void submitScore(long score);

    void sendGift(final FacebookGift gift);

    void postGiftReceived(final FacebookGift gift, String playerId);

    void postGiftSent(FacebookGift gift, String feedbackMessage);

    boolean acceptGift(FacebookGift gift);

    void postAchievement(String message);

    void postGiftUsed(String message, int levelId, GameTitle gameTitle);

    boolean isConnected();

    boolean isLoggedIn();

    boolean isConnecting();

    void connect();

    void disconnect();

    FacebookPlayer getPlayer();

    void deleteAchievements();

    void promptLogin();

    List<FacebookGift> getGifts();

    int getGiftCount();

    int getGiftsLeftToday();

    void addAchievements(Collection<String> achievements);

    String getUserId();

    void showFeedDialog(Map<String, String> params);

    void inviteFriends();

    int getScore(GameTitle gameTitle);

    String getPictureUrl(String template, int tournamentId, int gamesPlayed);

    void shareLeaderboards();

    boolean isRequestPending();

    void shareAchievements();
}
