/*
 * Links the game to a Facebook account through the Facebook Android SDK session, posts Open Graph
 * stories and achievements, and exchanges gifts and invites through app requests. The host
 * activity forwards its lifecycle calls to a UiLifecycleHelper, whose session callbacks reach
 * onSessionStateChanged. That method asks for the publish permission first; once the permission is
 * held, it enables the profile flag, loads the user, and starts a repeating timer task. Each tick
 * of the task batches the app-request inbox, invite-reward checks and pending achievement posts.
 * Requests are built on the calling thread and always executed through runOnUiThread. The
 * requestPending flag, the cached profile and the shared SocialState singleton are the state that
 * these callbacks read and change.
 */
package com.almetro.framework.services.android.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import com.badlogic.gdx.utils.Timer;
import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;
import com.facebook.widget.FacebookDialog;
import com.facebook.widget.WebDialog;
import com.almetro.brslot.game.PlayerProfile;
import com.almetro.brslot.game.SocialState;
import com.almetro.brslot.games.GameManager;
import com.almetro.brslot.games.GameTitle;
import com.almetro.framework.services.ServiceLocator;
import com.almetro.framework.services.facebook.FacebookGift;
import com.almetro.framework.services.facebook.FacebookGiftType;
import com.almetro.framework.services.facebook.FacebookListener;
import com.almetro.framework.services.facebook.FacebookPlayer;
import com.almetro.framework.services.facebook.FacebookScore;
import com.almetro.framework.services.notification.NotificationHandler;
import com.almetro.framework.social.Achievement2;
import com.almetro.framework.social.Leaderboard2;
import com.almetro.framework.social.Lists;
import com.almetro.framework.social.SocialManager;
import com.almetro.framework.text.Localization;
import com.almetro.framework.engine.RandomUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Platform implementation of the framework's Facebook service interface. It works on the SDK's
 * single active Session rather than holding a session of its own, so every method re-reads
 * Session.getActiveSession() at the moment it builds or runs a request.
 */
public class FacebookService implements com.almetro.framework.services.facebook.FacebookService {

    /**
     * Filled in order with the user id, the width and the height; getPictureUrl adds the access
     * token only while connected.
     */
    private static final String PICTURE_URL_FORMAT = "https://graph.facebook.com/%s/picture?width=%d&height=%d";
    /**
     * Takes a single integer image number, which shareLeaderboards picks at random.
     */
    private static final String TROPHY_IMAGE_URL = "http://nap.almetro.com/trophies/%d.png";
    private static final String LOG_TAG = "AndroidFacebookService";
    /**
     * Gates only the Log calls marked with it; the session, permission and polling logs further
     * down are written whether or not it is set.
     */
    private static final boolean LOGGING_ENABLED = false;

    /**
     * onSessionStateChanged treats a connection as complete only when the session's permissions
     * contain every entry of this list.
     */
    private static final List<String> PUBLISH_PERMISSIONS = Arrays.asList("publish_actions");

    /**
     * Given to the permission request so that its activity result comes back through
     * onActivityResult into the lifecycle helper.
     */
    private static final int PUBLISH_REQUEST_CODE = 100;
    /**
     * Upper bound passed to the random trophy pick in shareLeaderboards.
     */
    private static final int TROPHY_COUNT = 12;
    /**
     * Maps achievement ids to the Open Graph object URLs that are posted. Ids with no entry are
     * skipped by every posting path. The URL, not the id, is the value compared against
     * profile.getCurrentAchievements(). The map's size (31 entries) is used as the total in the
     * shareAchievements caption.
     */
    private static final Map<String, String> ACHIEVEMENT_URLS = new HashMap<String, String>();

    final Activity activity;
    /**
     * True while an invite, gift or feed dialog (or the friend lookup before an invite) is in
     * progress. New dialogs and polling ticks do nothing while it is set. Dialog completion
     * listeners clear it.
     */
    boolean requestPending;
    /**
     * Null until the "me" request in loadUserData completes, and null again after clearUser.
     * Methods treat null as "user not loaded yet".
     */
    FacebookPlayer profile;
    /**
     * Set together with profile by loadUserData; clearUser only nulls profile and leaves this
     * value as it is.
     */
    String userId;
    /**
     * Owns the SDK session lifecycle for this activity; it only works if every forwarding method
     * below is called from the matching activity callback.
     */
    private final UiLifecycleHelper uiHelper;
    /**
     * Set by connect, cleared by disconnect and by each session callback that arrives without an
     * exception.
     */
    private boolean connecting;
    /**
     * Created once by startPolling and rescheduled on later calls instead of being recreated, so
     * at most one polling task exists per service.
     */
    private Timer.Task pollTask;

    static {
        ACHIEVEMENT_URLS.put("auto_winner", "http://www.almetro.com/bornrich/opengraph/achievement_autowinner.html");
        ACHIEVEMENT_URLS.put("speedy_slots", "http://www.almetro.com/bornrich/opengraph/achievement_speedyslots.html");
        ACHIEVEMENT_URLS.put("secret_scatter", "http://www.almetro.com/bornrich/opengraph/achievement_secretscatter.html");
        ACHIEVEMENT_URLS.put("virgin_high_roller", "http://www.almetro.com/bornrich/opengraph/achievement_virginhighroller.html");
        ACHIEVEMENT_URLS.put("virgin_gambler", "http://www.almetro.com/bornrich/opengraph/achievement_virgingambler.html");
        ACHIEVEMENT_URLS.put("xrater", "http://www.almetro.com/bornrich/opengraph/achievement_xrater.html");
        ACHIEVEMENT_URLS.put("beginners_luck", "http://www.almetro.com/bornrich/opengraph/achievement_beginnersluck.html");
        ACHIEVEMENT_URLS.put("lucky_freebie", "http://www.almetro.com/bornrich/opengraph/achievement_luckyfreebie.html");
        ACHIEVEMENT_URLS.put("lucky_gambler", "http://www.almetro.com/bornrich/opengraph/achievement_luckygambler.html");
        ACHIEVEMENT_URLS.put("10_timer", "http://www.almetro.com/bornrich/opengraph/achievement_10timer.html");
        ACHIEVEMENT_URLS.put("10_min_win", "http://www.almetro.com/bornrich/opengraph/achievement_10minwin.html");
        ACHIEVEMENT_URLS.put("multi_gamer", "http://www.almetro.com/bornrich/opengraph/achievement_multigamer.html");
        ACHIEVEMENT_URLS.put("crazy_gambler", "http://www.almetro.com/bornrich/opengraph/achievement_crazygambler.html");
        ACHIEVEMENT_URLS.put("lucky_streak", "http://www.almetro.com/bornrich/opengraph/achievement_luckystreak.html");
        ACHIEVEMENT_URLS.put("awesome_freesomes", "http://www.almetro.com/bornrich/opengraph/achievement_awesomefreesomes.html");
        ACHIEVEMENT_URLS.put("perfect_100", "http://www.almetro.com/bornrich/opengraph/achievement_perfect100.html");
        ACHIEVEMENT_URLS.put("30_min_win", "http://www.almetro.com/bornrich/opengraph/achievement_30minwin.html");
        ACHIEVEMENT_URLS.put("pro_gambler", "http://www.almetro.com/bornrich/opengraph/achievement_progambler.html");
        ACHIEVEMENT_URLS.put("first_pot_of_gold", "http://www.almetro.com/bornrich/opengraph/achievement_firstpotofgold.html");
        ACHIEVEMENT_URLS.put("spinning_250", "http://www.almetro.com/bornrich/opengraph/achievement_spinning250.html");
        ACHIEVEMENT_URLS.put("hour_glass", "http://www.almetro.com/bornrich/opengraph/achievement_hourglass.html");
        ACHIEVEMENT_URLS.put("perfect_200", "http://www.almetro.com/bornrich/opengraph/achievement_perfect200.html");
        ACHIEVEMENT_URLS.put("king_gambler", "http://www.almetro.com/bornrich/opengraph/achievement_kingofgamblers.html");
        ACHIEVEMENT_URLS.put("spinning_500", "http://www.almetro.com/bornrich/opengraph/achievement_spinning500.html");
        ACHIEVEMENT_URLS.put("god_gambler", "http://www.almetro.com/bornrich/opengraph/achievement_godofgamblers.html");
        ACHIEVEMENT_URLS.put("million_mania", "http://www.almetro.com/bornrich/opengraph/achievement_millionmania.html");
        ACHIEVEMENT_URLS.put("free_gamer", "http://www.almetro.com/bornrich/opengraph/achievement_freegamer.html");
        ACHIEVEMENT_URLS.put("multi_millions", "http://www.almetro.com/bornrich/opengraph/achievement_multimillions.html");
        ACHIEVEMENT_URLS.put("jackpot_winner", "http://www.almetro.com/bornrich/opengraph/achievement_hitthejackpot.html");
        ACHIEVEMENT_URLS.put("banking_billions", "http://www.almetro.com/bornrich/opengraph/achievement_bankingbillions.html");
        ACHIEVEMENT_URLS.put("trillionaire", "http://www.almetro.com/bornrich/opengraph/achievement_trillionaire.html");
    }

    /**
     * Routes every session state change seen by the lifecycle helper into onSessionStateChanged.
     * No session is opened here; that waits for connect or for the helper restoring a cached
     * session.
     */
    public FacebookService(final Activity activity) {
        this.activity = activity;

        this.uiHelper = new UiLifecycleHelper(this.activity, new Session.StatusCallback() {
            @Override
            public void call(final Session session, final SessionState state, final Exception exception) {
                onSessionStateChanged(session, state, exception);
            }
        });
    }

    /**
     * Must be called from the activity's onCreate before any session use, so the helper can
     * restore a saved session.
     */
    public void onCreate(final Bundle savedInstanceState) {
        this.uiHelper.onCreate(savedInstanceState);
    }

    /**
     * Besides resuming the helper, restarts the polling timer; startPolling does nothing unless a
     * session is open.
     */
    public void onResume() {
        this.uiHelper.onResume();
        startPolling();
    }

    /**
     * Delivers login and publish-permission results (PUBLISH_REQUEST_CODE) back to the SDK, which
     * then fires the session callback.
     */
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        this.uiHelper.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Variant for results of native Facebook dialogs, passing the dialog callback through to the
     * helper.
     */
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data, final FacebookDialog.Callback dialogCallback) {
        this.uiHelper.onActivityResult(requestCode, resultCode, data, dialogCallback);
    }

    /**
     * Lets the helper persist session state across activity recreation.
     */
    public void onSaveInstanceState(final Bundle outState) {
        this.uiHelper.onSaveInstanceState(outState);
    }

    public void onPause() {
        this.uiHelper.onPause();
    }

    public void onStop() {
        this.uiHelper.onStop();
    }

    /**
     * Requires both an open session and the player's Facebook-enabled flag. The flag is set only
     * after the publish permission is granted, so a session that is open but lacks publishing
     * counts as logged in but not connected.
     */
    @Override
    public boolean isConnected() {
        return isLoggedIn() && PlayerProfile.getInstance().isFacebookEnabled();
    }

    @Override
    public boolean isLoggedIn() {
        // Checks only the SDK session and ignores the player flag; the share methods and
        // showFeedDialog rely on this weaker test.
        return Session.getActiveSession() != null && Session.getActiveSession().isOpened();
    }

    @Override
    public boolean isConnecting() {
        return this.connecting;
    }

    @Override
    public boolean isRequestPending() {
        return this.requestPending;
    }

    @Override
    public void connect() {
        // The flag is raised before the UI-thread work runs, so isConnecting is true right after
        // this returns even though the session opens later.
        this.connecting = true;
        // Captured on the calling thread, so the decision reflects the state when connect was
        // called, not when the runnable runs.
        final boolean openSession = !isConnected();

        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (openSession) {
                    // state changes arrive through the lifecycle helper's callback
                    Session.openActiveSession(activity, true, (Session.StatusCallback) null);
                }
            }
        });
    }

    @Override
    public void disconnect() {
        // Cleared immediately; the session teardown itself happens later on the UI thread.
        this.connecting = false;

        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // There may be no active session at all, for example when the user never logged
                // in.
                if (Session.getActiveSession() != null) {
                    Session.getActiveSession().close();
                    // Dropping the active session makes isLoggedIn false straight away.
                    Session.setActiveSession(null);
                }

                // The cached profile and the enabled flag are cleared even when no session
                // existed, so the service always ends in the "not connected" state.
                clearUser();
                PlayerProfile.getInstance().setFacebookEnabled(false);
            }
        });
    }

    @Override
    public FacebookPlayer getPlayer() {
        // May return null before loadUserData finishes or after disconnect.
        return this.profile;
    }

    @Override
    public void submitScore(final long score) {
        // Not connected means nothing is sent and nothing is reported.
        if (isConnected()) {
            Bundle params = new Bundle();
            // The Graph scores endpoint takes the value as a decimal string, for example 1500
            // becomes "1500".
            params.putString("score", Long.toString(score));

            // Built here and run on the UI thread; the callback only logs, so failures go
            // unnoticed by callers.
            final Request scoreRequest = new Request(Session.getActiveSession(), "me/scores",
                    params, HttpMethod.POST, new Request.Callback() {

                @Override
                public void onCompleted(final Response response) {
                    if (LOGGING_ENABLED) {
                        Log.d(LOG_TAG, "Score submitted to Facebook");
                    }
                }
            });

            this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    scoreRequest.executeAsync();
                }
            });
        }
    }

    @Override
    public void loadScores(final FacebookListener listener) {
        // A null listener skips the request entirely, since the results would have nowhere to go.
        if (isConnected() && listener != null) {
            final Request request = Request.newGraphPathRequest(Session.getActiveSession(), "me/scores", new Request.Callback() {
                @Override
                public void onCompleted(final Response response) {
                    FacebookRequestError error = response.getError();

                    if (LOGGING_ENABLED) {
                        if (error != null) {
                            Log.e(LOG_TAG, "Error retrieving leaderboard scores" + error.getException());
                        } else {
                            Log.d(LOG_TAG, "Leaderboard score list received successfully");
                            Log.d(LOG_TAG, "Received response " + response);
                        }
                    }

                    // On an error or an empty body the listener is never told the retrieval
                    // finished.
                    if (error != null || response.getGraphObject() == null) {
                        return;
                    }

                    JSONObject responseJSON = response.getGraphObject().getInnerJSONObject();

                    try {
                        JSONArray scoreList = responseJSON.getJSONArray("data");

                        // Each score reaches the listener in response order;
                        // leaderboardRetrievalComplete is called only after all of them parsed, so
                        // a JSONException part-way leaves the listener with a partial list and no
                        // completion call.
                        for (int i = 0; i < scoreList.length(); ++i) {
                            JSONObject scoreResponse = scoreList.getJSONObject(i);
                            listener.leaderboardItemRetrieved(new FacebookScore(scoreResponse));
                        }

                        listener.leaderboardRetrievalComplete();
                    } catch (JSONException jsonParse) {
                        if (LOGGING_ENABLED) {
                            Log.e(LOG_TAG, "Error parsing leaderboard response " + jsonParse);
                        }
                    }
                }
            });

            this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    request.executeAsync();
                }
            });
        }
    }

    @Override
    public void postAchievement(final String id) {
        if (isConnected()) {
            // Unknown ids give a null URL and are skipped without a request.
            final String url = ACHIEVEMENT_URLS.get(id);
            // Skips URLs already in the profile's recorded achievements. With no profile loaded
            // there is nothing to compare, so the achievement is posted anyway.
            if (url != null && (profile == null || !profile.getCurrentAchievements().contains(url))) {
                Bundle postParams = new Bundle();
                postParams.putString("achievement", url);
                final Request request = new Request(Session.getActiveSession(), "me/achievements",
                        postParams, HttpMethod.POST, new Request.Callback() {

                    @Override
                    public void onCompleted(final Response response) {
                        if (LOGGING_ENABLED) {
                            Log.d(LOG_TAG, "Result posting story " + url + " " + response);
                        }
                    }
                });

                this.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        request.executeAsync();
                    }
                });
            }
        }
    }

    @Override
    public void deleteAchievements() {
        // Needs a loaded profile with at least one recorded achievement URL; otherwise there is
        // nothing to delete.
        if (isConnected() && profile != null && profile.getCurrentAchievements().size() != 0) {
            final List<Request> requests = new ArrayList<Request>();
            // One DELETE per recorded URL, all sent together in a single batch. The profile's
            // local list is not changed here.
            for (final String achievement : profile.getCurrentAchievements()) {
                Bundle pstParams = new Bundle(1);
                pstParams.putString("achievement", achievement);
                Request request = new Request(Session.getActiveSession(), "me/achievements", pstParams, HttpMethod.DELETE,
                        new Request.Callback() {
                            @Override
                            public void onCompleted(final Response response) {
                                if (LOGGING_ENABLED) {
                                    Log.d(LOG_TAG, "Result deleting story " + achievement + " " + response);
                                }
                            }
                        });
                requests.add(request);
            }

            if (requests.size() != 0) {
                this.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Request.executeBatchAsync(requests);
                    }
                });
            }
        }
    }

    @Override
    public void addAchievements(final Collection<String> achievementIds) {
        // Shares the same URL lookup and duplicate filtering as postAchievement but sends
        // everything as one batch. An empty result (all ids unknown or already recorded) sends
        // nothing.
        final List<Request> requests = buildAchievementRequests(achievementIds);
        if (requests.size() > 0) {
            this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Request.executeBatchAsync(requests);
                }
            });
        }
    }

    @Override
    public void postFreeGames(final GameTitle gameTitle, final int unlocked, final long freeGames) {
        if (isConnected()) {
            // Zero newly unlocked games means no story is posted.
            if (unlocked != 0) {
                // Filled with the current game's config name, the unlocked count, the freeGames
                // total and a constant version of 1; the game name comes from GameManager, not
                // from gameTitle.
                String freeGameUrl = String.format("http://www.almetro.com/bornrich/opengraph/freegames_og.php?gm=%s&n=%d&c=%d&version=%d",
                        GameManager.getInstance().getCurrentGame().getConfigName(), unlocked, freeGames, 1);

                GraphObject freeGamesObject = GraphObject.Factory.create();
                freeGamesObject.setProperty("free_games", freeGameUrl);

                // Posts an Open Graph action whose object property is the URL built above.
                final Request request = Request.newPostRequest(Session.getActiveSession(), "me/borntoberich:freegames", freeGamesObject, new Request.Callback() {
                    @Override
                    public void onCompleted(final Response response) {
                        if (LOGGING_ENABLED) {
                            Log.d(LOG_TAG, "Result recording bet " + response);
                        }
                    }
                });

                this.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        request.executeAsync();
                    }
                });
            }
        }
    }

    @Override
    public void postMaxBetUnlocked(final long wins, final long maxWins, final GameTitle gameTitle, final long maxConsecutive) {
        if (isConnected()) {
            // Game name is read from GameManager's current game.
            final String gameName = GameManager.getInstance().getCurrentGame().getConfigName();
            GraphObject newLevelObject = GraphObject.Factory.create();
            // Arguments map as multiplier=wins, credits=maxConsecutive, maxbet=maxWins,
            // game=gameName, following the format's order.
            newLevelObject.setProperty("max_bet", String.format("http://www.almetro.com/bornrich/opengraph/unlockedmaxbet_og.php?multiplier=%d&credits=%d&maxbet=%d&game=%s",
                    wins, maxConsecutive, maxWins, gameName));
            final Request request = Request.newPostRequest(Session.getActiveSession(), "me/borntoberich:unlock", newLevelObject, new Request.Callback() {
                @Override
                public void onCompleted(final Response response) {
                    if (LOGGING_ENABLED) {
                        Log.d(LOG_TAG, "Result recording win " + response);
                    }
                }
            });

            this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    request.executeAsync();
                }
            });
        }
    }

    @Override
    public void postDailyBonus(final int bonus, final boolean arcadeBonus) {
        if (isConnected()) {
            // For example, arcadeBonus true with bonus 200 gives credits=200 and
            // credit_type=Arcade in the object URL.
            final String creditType = arcadeBonus ? "Arcade" : "Simulation";
            GraphObject newLevelObject = GraphObject.Factory.create();
            newLevelObject.setProperty("daily_bonus", String.format("http://www.almetro.com/bornrich/opengraph/dailybonus_og.php?credits=%d&credit_type=%s",
                    bonus, creditType));
            final Request request = Request.newPostRequest(Session.getActiveSession(), "me/borntoberich:collect", newLevelObject, new Request.Callback() {
                @Override
                public void onCompleted(final Response response) {
                    if (LOGGING_ENABLED) {
                        Log.d(LOG_TAG, "Result recording daily bonus " + response);
                    }
                }
            });

            this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    request.executeAsync();
                }
            });
        }
    }

    @Override
    public void postBigWin(final long losses, final long maxLosses, final GameTitle gameTitle, final long maxConsecutive) {
        if (isConnected()) {
            GraphObject newBlowupObject = GraphObject.Factory.create();
            // Arguments map as credits=losses, bet=maxLosses, game=current config name,
            // multiplier=maxConsecutive.
            newBlowupObject.setProperty("big_win", String.format("http://www.almetro.com/bornrich/opengraph/bigwin_og.php?credits=%d&bet=%d&game=%s&multiplier=%d",
                    losses, maxLosses, GameManager.getInstance().getCurrentGame().getConfigName(), maxConsecutive));

            final Request request = Request.newPostRequest(Session.getActiveSession(), "me/borntoberich:hit", newBlowupObject, new Request.Callback() {
                @Override
                public void onCompleted(final Response response) {
                    if (LOGGING_ENABLED) {
                        Log.d(LOG_TAG, "Result recording blow up " + response);
                    }
                }
            });

            this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    request.executeAsync();
                }
            });
        }
    }

    @Override
    public void postWinStreak(final int spins, final long multiplier, final GameTitle gameTitle) {
        if (isConnected()) {
            GraphObject streakObject = GraphObject.Factory.create();
            // Arguments map as win=multiplier, spins=spins, game=current config name.
            streakObject.setProperty("win_streak", String.format("http://www.almetro.com/bornrich/opengraph/winstreak_og.php?win=%d&spins=%d&game=%s",
                    multiplier, spins, GameManager.getInstance().getCurrentGame().getConfigName()));

            final Request request = Request.newPostRequest(Session.getActiveSession(), "me/borntoberich:is_on", streakObject, new Request.Callback() {
                @Override
                public void onCompleted(final Response response) {
                    if (LOGGING_ENABLED) {
                        Log.d(LOG_TAG, "Result recording win streak " + response);
                    }
                }
            });

            this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    request.executeAsync();
                }
            });
        }
    }

    @Override
    public void postGiftReceived(final FacebookGift gift, final String targetId) {
        if (isConnected()) {
            GraphObject giftObject = GraphObject.Factory.create();
            // Describes the gift as going from its sender to this user's own Facebook id, which
            // comes from the cached profile.
            giftObject.setProperty("gift", String.format("http://www.almetro.com/bornrich/opengraph/gift_og.php?gt=%s&gv=%d&from=%s&to=%s",
                    gift.getGiftType().getTypeName(), gift.getGiftValue(), gift.getFromFbId(), profile.getFbId()));

            final Request request = Request.newPostRequest(Session.getActiveSession(), "me/borntoberich:receive", giftObject, new Request.Callback() {
                @Override
                public void onCompleted(final Response response) {
                    if (LOGGING_ENABLED) {
                        Log.d(LOG_TAG, "Result send gift to " + response);
                    }
                }
            });

            this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    request.executeAsync();
                }
            });
        }
    }

    @Override
    public void postGiftSent(final FacebookGift gift, final String fromId) {
        // Reached once per recipient from promptGiftDialog's completion listener; null gift or
        // recipient posts nothing.
        if (isConnected() && (gift != null && fromId != null)) {
            GraphObject acceptObject = GraphObject.Factory.create();
            if (profile != null && acceptObject != null) {
                // Here the sender is this user and the recipient is fromId, the reverse of
                // postGiftReceived.
                acceptObject.setProperty("gift", String.format("http://www.almetro.com/bornrich/opengraph/gift_og.php?gt=%s&gv=%d&from=%s&to=%s",
                        gift.getGiftType().getTypeName(), gift.getGiftValue(), profile.getFbId(), fromId));

                final Request request = Request.newPostRequest(Session.getActiveSession(), "me/borntoberich:send", acceptObject, new Request.Callback() {
                    @Override
                    public void onCompleted(final Response response) {
                        if (LOGGING_ENABLED) {
                            Log.d(LOG_TAG, "Result accept gift " + response);
                        }
                    }
                });

                this.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        request.executeAsync();
                    }
                });
            }
        }
    }

    @Override
    public void postGiftUsed(final String giftFromId, final int giftValue, final GameTitle title) {
        // A loaded profile is needed because the story's recipient is this user's id.
        if (isConnected() && profile != null) {
            GraphObject useGiftObject = GraphObject.Factory.create();
            // gifts delivered by push notification have no sending friend
            if (giftFromId.equals("apns")) {
                // The story is always typed as a free-games gift; giftValue and title do not go
                // into the URL.
                useGiftObject.setProperty("gift", String.format("http://www.almetro.com/bornrich/opengraph/gift_og.php?gt=%s&to=%s",
                        FacebookGiftType.GiftTypeFreeGames.getTypeName(), profile.getFbId()));
            } else {
                useGiftObject.setProperty("gift", String.format("http://www.almetro.com/bornrich/opengraph/gift_og.php?gt=%s&from=%s&to=%s",
                        FacebookGiftType.GiftTypeFreeGames.getTypeName(), giftFromId, profile.getFbId()));
            }

            final Request request = Request.newPostRequest(Session.getActiveSession(), "me/borntoberich:use", useGiftObject, new Request.Callback() {
                @Override
                public void onCompleted(final Response response) {
                    if (LOGGING_ENABLED) {
                        Log.d(LOG_TAG, "Result post win " + response);
                    }
                }
            });

            this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    request.executeAsync();
                }
            });
        }
    }

    @Override
    public void inviteFriends() {
        // Not connected shows the login prompt instead; a pending request means the call is
        // ignored with no feedback.
        if (!isConnected()) {
            promptLogin();
        } else if (!this.requestPending) {
            // Raised before the friend lookup, so a second tap cannot start another invite flow
            // while the lookup runs.
            this.requestPending = true;

            // Filled inside the callback; only eligibleFriendIds decides which recipients are
            // later queued for an install reward.
            final Set<String> eligibleFriendIds = new HashSet<String>();
            final Set<String> ineligibleFriendIds = new HashSet<String>();

            Bundle params = new Bundle();
            // Asks for the installed flag and the device list of each friend.
            params.putString("fields", "id,devices,installed");

            final Request request = Request.newMyFriendsRequest(Session.getActiveSession(), new Request.GraphUserListCallback() {
                @Override
                public void onCompleted(List<GraphUser> list, Response response) {
                    if (LOGGING_ENABLED) {
                        Log.d(LOG_TAG, "Friends request complete" + response);
                    }
                    if (list != null) {
                        for (GraphUser friend : list) {
                            String friendId = friend.getId();
                            String platform;

                            JSONObject friendObject = friend.getInnerJSONObject();
                            try {
                                // Friends who already have the app installed are put in the
                                // ineligible set and are never queued for a reward.
                                if (friendObject.getBoolean("installed")) {
                                    if (LOGGING_ENABLED) {
                                        Log.d(LOG_TAG, "Friend already has the app installed " + friendId);
                                    }

                                    ineligibleFriendIds.add(friend.getId());
                                } else {
                                    // A friend without the app counts as eligible as soon as any
                                    // device's os field matches the platform string tested below.
                                    // Friends with no matching device end up in neither set.
                                    JSONArray devices = friendObject.getJSONArray("devices");
                                    for (int i = 0; i < devices.length(); i++) {
                                        JSONObject device = devices.getJSONObject(i);
                                        platform = (String) device.get("os");

                                        if (platform.equals("iOS")) {
                                            if (LOGGING_ENABLED) {
                                                Log.d(LOG_TAG, "Friend has device " + friendId);
                                            }
                                            eligibleFriendIds.add(friend.getId());
                                            break;
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                // A missing "installed" or "devices" key throws JSONException, and
                                // such a friend is then treated as eligible.
                                if (LOGGING_ENABLED) {
                                    Log.e(LOG_TAG, "Error parsing friend device list, will assume friend is capable of receiving invites " + e);
                                }
                                eligibleFriendIds.add(friend.getId());
                            }
                        }
                    }
                    // Runs even when the friend list is null. The dialog still opens, but with an
                    // empty set none of the chosen recipients get queued.
                    showInviteDialog(eligibleFriendIds);
                }
            });

            // Replaces the request's parameters so that the field selection above is sent.
            request.setParameters(params);

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    request.executeAsync();
                }
            });
        }
    }

    /**
     * Opens the requests dialog that carries an invite gift in its data field; the chosen
     * recipients are matched against the pre-screened eligible set.
     */
    private void showInviteDialog(final Set<String> eligibleFriends) {
        if (isConnected()) {
            Bundle params = new Bundle();
            // Serialised into the request's data; the recipient's polling picks it up as a
            // GiftTypeInvite in handleReceivedGift.
            FacebookGift gift = new FacebookGift(FacebookGiftType.GiftTypeInvite, 10000L);
            params.putString("data", gift.toJson());
            params.putString("message", String.format(Localization.localize("share.tell.your.friends.description"),
                    10000, 500));
            params.putString("title", Localization.localize("share.tell.your.friends.title"));

            // Raised again because the dialog is a separate step from the friend lookup; only the
            // completion listener lowers it.
            requestPending = true;
            WebDialog dialog = (new WebDialog.RequestsDialogBuilder(activity, Session.getActiveSession(), params))
                    .setOnCompleteListener(new WebDialog.OnCompleteListener() {
                        @Override
                        public void onComplete(Bundle bundle, FacebookException error) {
                            // Lowered on every completion, including cancel and error, so the next
                            // dialog can open.
                            requestPending = false;
                            if (LOGGING_ENABLED) {
                                Log.d(LOG_TAG, "Recipient request complete " + bundle);
                            }

                            if (bundle != null) {
                                // invited friends are queued until their install can be rewarded
                                Map<String, Date> inviteQueue = SocialState.getInstance().getInviteRewardQueue();
                                synchronized (inviteQueue) {
                                    for (String key : bundle.keySet()) {
                                        // Recipients come back under keys such as to[0] and to[1].
                                        // Each one in the eligible set is queued with the current
                                        // time, and buildFriendsRequest later checks that
                                        // timestamp.
                                        if (key.startsWith("to[")) {
                                            String friendId = bundle.getString(key);
                                            if (eligibleFriends.contains(friendId)) {
                                                inviteQueue.put(friendId, new Date());
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }).build();

            // Makes the dialog window fullscreen to match the game's display.
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            dialog.show();
        }
    }

    @Override
    public void sendGift(final FacebookGift gift) {
        // Not connected shows the login prompt; while another request is pending, the gift is
        // dropped without notice.
        if (!isConnected()) {
            promptLogin();
        } else if (!this.requestPending) {
            this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    promptGiftDialog(gift);
                }
            });
        }
    }

    @Override
    public boolean acceptGift(final FacebookGift gift) {
        boolean canAccept = false;

        // Points gifts credit the player first; canAccept is true only for a positive value, so a
        // gift of 0 credits is credited but stays in the received list.
        if (gift.getGiftType() == FacebookGiftType.GiftTypePoints) {
          ServiceLocator.getInstance().getGameActions().addGiftCredits(gift.getGiftValue(), gift.getFromName());
          if (gift.getGiftValue() > 0) {
            canAccept = true;
          }
        } else if (gift.getGiftType() == FacebookGiftType.GiftTypeFreeGames) {
            // Free-games gifts are accepted only if the game actions store them; the long value is
            // narrowed to int.
            canAccept = ServiceLocator.getInstance().getGameActions().storeFreeGameGift((int) gift.getGiftValue(), gift.getFromName(), gift.getFromFbId());
        } else if (gift.getGiftType() == FacebookGiftType.GiftTypeGameUnlock) {
          // game unlock gifts are not accepted
        }

        // Only accepted gifts leave SocialState's received list, so rejected ones are still
        // returned by getGifts.
        if (canAccept) {
            SocialState.getInstance().getReceivedGifts().remove(gift);
        }
        // Posted whether or not the gift was accepted, so gift screens refresh either way.
        ServiceLocator.getInstance().getNotifier().postEvent("NOTIFICATION_NEW_GIFTS_RECEIVED");
        return canAccept;
    }

    @Override
    public List<FacebookGift> getGifts() {
        // Without a connection or a loaded profile there is no user id to match, so an empty
        // immutable list is returned.
        if (isConnected() && profile != null) {
            final String toId = profile.getFbId();

            List<FacebookGift> fbGifts = new ArrayList<FacebookGift>();
            for (FacebookGift gift : SocialState.getInstance().getReceivedGifts()) {
                // Keeps only gifts addressed to the current user, because the shared received list
                // can hold gifts for another account used on this device.
                if (gift.getToFbId().equals(toId)) {
                    fbGifts.add(gift);
                }
            }

            return fbGifts;
        }

        return Collections.emptyList();
    }

    @Override
    public int getGiftCount() {
        // Builds the full filtered list just to count it.
        return isConnected() && profile != null ? getGifts().size() : 0;
    }

    @Override
    public int getGiftsLeftToday() {
        int retVal = 0;

        // Any last-send date that is not today, earlier or later, resets today's counter before
        // the remaining count is worked out.
        if (Lists.isBeforeToday(SocialState.getInstance().getLastGiftSendDate()) || Lists.isAfterToday(SocialState.getInstance().getLastGiftSendDate())) {
            SocialState.getInstance().setNumGiftsSentToday(0);
        }

        // Daily limit of three: with 1 sent this gives 2, and with 5 sent the result is -2, which
        // is clamped to 0.
        retVal = 3 - SocialState.getInstance().getNumGiftsSentToday();
        if (retVal < 0) {
            retVal = 0;
        }

        return retVal;
    }

    @Override
    public int getScore(GameTitle gameTitle) {
      return 0;
    }

    @Override
    public String getUserId() {
      return this.userId;
    }

    @Override
    public String getPictureUrl(final String fbId, int width, int height) {
        // For id "42" at 100x100, the format holds 42, 100 and 100 in that order; the access token
        // is added only while connected, so offline callers get a URL without it.
        String picture = String.format(PICTURE_URL_FORMAT, fbId, width, height);
        if (isConnected()) {
            picture += "&access_token=" + Session.getActiveSession().getAccessToken();
        }
        return picture;
    }

    @Override
    public void promptLogin() {
        String message;
        // Players who connected before see the alternate message; first-time players see one
        // formatted with the connection reward amount.
        if (SocialState.getInstance().isPreviouslyFbConnected()) {
            message = Localization.localize("game.settings.fb.connect.alternate.message");
        } else {
            message = String.format(Localization.localize("game.settings.fb.connect.message"), 10000);
        }

        ServiceLocator.getInstance().getNotificationService().showDialog(Localization.localize("game.settings.fb.connect.title"), message, Localization.localize("pop.up.cancel"), new NotificationHandler() {
            @Override
            public String getChannel() {
                return Localization.localize("game.settings.fb.connect");
            }

            // The dialog's confirm action ends up here, and that starts the session login through
            // connect.
            @Override
            public void clear() {
                connect();
            }
        }, null);
    }

    @Override
    public void showFeedDialog(final Map<String, String> paramMap) {
        // Needs only a logged-in session, not the enabled flag; a pending request drops the call
        // silently.
        if (isLoggedIn() && !this.requestPending) {
            this.requestPending = true;
            final Bundle params = new Bundle();

            // Every map entry becomes a string parameter of the feed dialog, so callers pass the
            // feed fields directly by name.
            for (Map.Entry<String, String> entry : paramMap.entrySet()) {
                params.putString(entry.getKey(), entry.getValue());
            }

            this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (LOGGING_ENABLED) {
                        Log.d(LOG_TAG, "Performing feed dialog params");
                    }

                    WebDialog dialog = (new WebDialog.FeedDialogBuilder(activity,
                            Session.getActiveSession(),
                            params)).setOnCompleteListener(new WebDialog.OnCompleteListener() {

                        @Override
                        public void onComplete(Bundle values, FacebookException error) {
                            if (LOGGING_ENABLED) {
                                if (error != null) {
                                    Log.e(LOG_TAG, "Error posting feed result " + error);
                                } else {
                                    Log.d(LOG_TAG, "Feed result posted successfully " + values);
                                }
                            }

                            // Cleared on success, error and cancel alike, so one failed post does
                            // not block later dialogs.
                            requestPending = false;
                        }
                    }).build();

                    dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    dialog.show();
                }
            });
        }
    }

    @Override
    public void shareLeaderboards() {
        // Proceeds while a connection is in progress, but showFeedDialog then does nothing until a
        // session is open.
        if (!isLoggedIn() && !isConnecting()) {
            promptLogin();
        } else {
            final Collection<Leaderboard2> leaderboards = SocialManager.getInstance().getLeaderboards();
            if (leaderboards == null || leaderboards.size() == 0) {
                ServiceLocator.getInstance().getNotificationService().showAlert(
                        Localization.localize("share.leaderboard.none.title"),
                        Localization.localize("share.leaderboard.none.message"),
                        Localization.localize("pop.up.close"));
            } else {
                String link = "http://play.google.com/store/apps/details?id=com.almetro.brslot";

                StringBuilder builder = new StringBuilder();
                builder.append("{");
                for (Leaderboard2 leaderboard : leaderboards) {
                    // Leaderboards without a display rank are left out of the properties.
                    if (leaderboard.getDisplayRank() != null) {
                        builder.append(String.format("\"%s\": \"%s %s - %s<center></center>\"\n",
                                leaderboard.getDisplayName(), leaderboard.getDisplayRank(), Localization.localize("share.leaderboard.place"),
                                leaderboard.getDisplayScore())).append(",");
                    }
                }

                // Swaps the trailing comma for the closing brace. Two ranked boards A and B give
                // {"A": "1 place - 500<center></center>"\n,"B": "3 place -
                // 90<center></center>"\n}.
                builder.replace(builder.length() - 1, builder.length(), "}");

                Map<String, String> params = new HashMap<String, String>();
                params.put("link", link);
                params.put("name", Localization.localize("share.leaderboard.title"));
                params.put(
                        "picture",
                        String.format(TROPHY_IMAGE_URL, Integer
                                .valueOf(RandomUtil.getInstance().nextInt(TROPHY_COUNT) + 1)));
                params.put("actions", String.format("{\"name\":\"%s %s\",\"link\":\"%s\"}",
                        Localization.localize("Get"), Localization.localize("multi.game.born.to.be.rich"), link));
                params.put("properties", builder.toString());
                params.put("caption", Localization.localize("share.leaderboard.tag"));
                params.put("description", Localization.localize("share.leaderboard.tag"));

                showFeedDialog(params);
            }
        }
    }

    @Override
    public void shareAchievements() {
        if (!isLoggedIn() && !isConnecting()) {
            promptLogin();
        } else {
            // Unlocked achievement ids from SocialManager; their count also fills the caption.
            final Set<String> achievements = SocialManager.getInstance().getUnlockedIds();
            if (achievements == null || achievements.size() == 0) {
                ServiceLocator.getInstance().getNotificationService().showAlert(
                        Localization.localize("share.achievements.none.title"),
                        Localization.localize("share.achievements.none.message"),
                        Localization.localize("pop.up.close"));
            } else {
                StringBuilder builder = new StringBuilder();
                int index = 0;
                String imageUrl = null;

                final int unlocked = achievements.size();
                // Index that picks which achievement's image becomes the post picture; it is
                // compared with a running counter over the set's iteration order.
                final int randomPick = RandomUtil.getInstance().nextIntInRange(0, achievements.size());

                builder.append("{");
                for (String achievementString : achievements) {
                    // Each unlocked id is looked up again in SocialManager for its display name
                    // and image.
                    Achievement2 achievement = SocialManager.getInstance().getAchievement(achievementString);
                    // Each achievement adds an entry ending in ",\n", for example "Lucky
                    // Streak":"<percentage label>: 100%<center></center>",\n.
                    builder.append("\"").append(achievement.getName()).append("\":\"")
                            .append(Localization.localize("share.achievements.percentage"))
                            .append(": 100%<center></center>\",\n");

                    if (index == randomPick) {
                        imageUrl = achievement.getImageUrl();
                    }

                    ++index;
                }
                // Removes the final ",\n" (two characters) and closes the object, so one entry
                // becomes {"Name":"...: 100%<center></center>"}.
                builder.replace(builder.length() - 2, builder.length(), "}");

                Map<String, String> params = new HashMap<String, String>();

                params.put("link", "http://play.google.com/store/apps/details?id=com.almetro.brslot");
                params.put("name", Localization.localize("share.achievements.title"));
                params.put("picture", imageUrl);
                params.put("actions", String.format("{\"name\":\"%s %s\",\"link\":\"%s\"}",
                        Localization.localize("Get"), Localization.localize("multi.game.born.to.be.rich"),
                        "http://play.google.com/store/apps/details?id=com.almetro.brslot"));
                params.put("properties", builder.toString());
                // Formatted with the unlocked count and the total number of mapped achievements,
                // for example 5 and 31.
                params.put("caption", String.format(Localization.localize("share.achievements.tag"), unlocked, Integer.valueOf(ACHIEVEMENT_URLS.size())));
                params.put("description", String.format(Localization.localize("share.achievements.tag"), unlocked, Integer.valueOf(ACHIEVEMENT_URLS.size())));

                showFeedDialog(params);
            }
        }
    }

    final void promptGiftDialog(final FacebookGift gift) {
        // Called on the UI thread by sendGift; not connected or a null gift shows nothing.
        if (isConnected() && gift != null) {
            Bundle params = new Bundle();

            String msg;
            // Points gifts get a message formatted with a fixed amount of 1000; free-games gifts
            // use a fixed message.
            if (gift.getGiftType() == FacebookGiftType.GiftTypePoints) {
                msg = String.format(Localization.localize("fb.gifts.credit.gift.dialog.message"), 1000);
            } else if (gift.getGiftType() == FacebookGiftType.GiftTypeFreeGames) {
                msg = Localization.localize("fb.gifts.freegame.gift.dialog.message");
            } else {
                // Other gift types return before requestPending is raised, so no dialog opens and
                // nothing stays blocked.
                return;
            }

            params.putString("data", gift.toJson());
            params.putString("message", msg);
            params.putString("title", Localization.localize("fb.gifts.dialog.title"));

            // Blocks polling and other dialogs until the completion listener runs.
            requestPending = true;
            WebDialog dialog = (new WebDialog.RequestsDialogBuilder(activity, Session.getActiveSession(), params))
                    .setOnCompleteListener(new WebDialog.OnCompleteListener() {
                        @Override
                        public void onComplete(Bundle bundle, FacebookException error) {
                            requestPending = false;
                            if (LOGGING_ENABLED) {
                                Log.d(LOG_TAG, "Gift request complete " + bundle);
                            }
                            if (bundle != null) {
                                // Posts one "send" story per chosen recipient; a bundle with to[0]
                                // and to[1] triggers two postGiftSent calls.
                                for (String key : bundle.keySet()) {
                                    if (key.startsWith("to[")) {
                                        postGiftSent(gift, bundle.getString(key));
                                    }
                                }
                            }
                        }
                    }).build();

            // Same fullscreen treatment as the other web dialogs.
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            dialog.show();
        }
    }

    private void requestPublishPermissions(final Session session) {
        Log.d(LOG_TAG, "Requesting publish permissions");

        // A closed or missing session cannot take new permissions, so the request is skipped.
        if (session != null && session.isOpened()) {
            // The request code ties the permission result to onActivityResult, which hands it to
            // the lifecycle helper.
            Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(this.activity, PUBLISH_PERMISSIONS).setRequestCode(PUBLISH_REQUEST_CODE);
            newPermissionsRequest.setCallback(new Session.StatusCallback() {
                @Override
                public void call(final Session session, final SessionState sessionState, final Exception exception) {
                    // Grant or denial comes back into the same handler; a grant shows up as an
                    // opened or token-updated state carrying the permission, and that completes
                    // the connection.
                    onSessionStateChanged(session, sessionState, exception);
                }
            });

            try {
                // Failures here are logged and swallowed, which leaves the session open without
                // publishing and the player flag disabled.
                session.requestNewPublishPermissions(newPermissionsRequest);
            } catch (Exception e) {
                Log.e(LOG_TAG, "Error requesting publish permissions", e);
            }
        }
    }

    /**
     * Central session handler for both the lifecycle helper and the permission request. Opened
     * sessions without publishing trigger the permission request; opened sessions with it enable
     * Facebook, load the user and start polling; closed sessions clear the user.
     */
    private void onSessionStateChanged(final Session session, final SessionState state, final Exception exception) {
        Log.d(LOG_TAG, "Session state changed " + state);

        if (exception != null) {
            Log.e(LOG_TAG, "Error managing session state change " + exception);
            // A failed transition discards the cached token, so the next connect starts a fresh
            // login.
            session.closeAndClearTokenInformation();
        } else {
            if (state.equals(SessionState.OPENED) || state.equals(SessionState.OPENED_TOKEN_UPDATED)) {
                // A session opened with read permissions only is not treated as connected;
                // enabling waits for this handler to be called again after the grant.
                if (!session.getPermissions().containsAll(PUBLISH_PERMISSIONS)) {
                    requestPublishPermissions(session);
                } else {
                    // Set first because isConnected, and so loadUserData and the polling requests,
                    // depend on it.
                    PlayerProfile.getInstance().setFacebookEnabled(true);

                    // The one-time connection reward is paid only if the player was never
                    // connected before and the game actions service exists.
                    if (ServiceLocator.getInstance() != null && ServiceLocator.getInstance().getGameActions() != null
                            && !SocialState.getInstance().isPreviouslyFbConnected()) {
                        ServiceLocator.getInstance().getGameActions().rewardArcadeCredits(10000L);
                    }

                    // Marked after the reward check so reconnecting later never pays the reward
                    // twice.
                    SocialState.getInstance().setPreviouslyFbConnected(true);
                    // Loads the profile and its posted achievements; startPolling's app-request
                    // check waits for the profile, so the first ticks may skip it.
                    loadUserData();
                    startPolling();

                    // Tells the rest of the game the connection is complete, after the flag and
                    // reward are in place.
                    ServiceLocator.getInstance().getNotifier().postEvent("NOTIFICATION_FACEBOOK_CONNECTED");
                }
            } else if (state.equals(SessionState.CLOSED) || state.equals(SessionState.CLOSED_LOGIN_FAILED)) {
                // A closed or failed login clears the cached user and disables the flag, so
                // isConnected turns false.
                clearUser();
                PlayerProfile.getInstance().setFacebookEnabled(false);
            }

            // Reached for every exception-free state, including the read-only opened state that is
            // still waiting for the publish permission.
            this.connecting = false;
        }
    }

    /**
     * Runs two independent requests, one for the user and one for the achievements already posted.
     * Their callbacks fill profile and its achievement list.
     */
    private void loadUserData() {
        if (isConnected()) {
            final Request meRequest = Request.newMeRequest(Session.getActiveSession(), new Request.GraphUserCallback() {
                @Override
                public void onCompleted(final GraphUser graphUser, final Response response) {
                    if (graphUser != null) {
                        FacebookService.this.userId = graphUser.getId();
                        // A new FacebookPlayer replaces any previous one, starting with a fresh
                        // achievement list.
                        profile = new FacebookPlayer(Session.getActiveSession(), graphUser);
                    } else {
                        if (LOGGING_ENABLED) {
                            Log.e(LOG_TAG, "Error loading user data " + response);
                        }
                    }
                }
            });
            final Request achievementRequest = new Request(Session.getActiveSession(), "me/achievements", null, HttpMethod.GET, new Request.Callback() {
                @Override
                public void onCompleted(final Response response) {
                    if (response.getError() != null || response.getGraphObject() == null) {
                        return;
                    }
                    JSONObject responseJSON = response.getGraphObject().getInnerJSONObject();

                    try {
                        JSONArray data = responseJSON.getJSONArray("data");
                        for (int i = 0; i < data.length(); ++i) {
                            JSONObject jsonAchievement = data.getJSONObject(i);
                            // Each entry is read from data[i].data.achievement.url; an entry
                            // without that nesting throws, and the remaining entries are not read.
                            JSONObject jsonTitle = jsonAchievement.getJSONObject("data").getJSONObject("achievement");
                            String title = jsonTitle.optString("url");
                            if (LOGGING_ENABLED) {
                                Log.d(LOG_TAG, "Achievement found: " + title);
                            }

                            // Titles are recorded only if the profile exists when this callback
                            // runs; the two requests are sent separately, so their completion
                            // order is not fixed.
                            if (profile != null) {
                                profile.getCurrentAchievements().add(title);
                            }
                        }
                    } catch (JSONException jsonParse) {
                        if (LOGGING_ENABLED) {
                            Log.e(LOG_TAG, "Response not in expected format " + jsonParse);
                            Log.d(LOG_TAG, "Received response " + response);
                        }
                    }
                }
            });

            this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    meRequest.executeAsync();
                    achievementRequest.executeAsync();
                }
            });
        }
    }

    final void clearUser() {
        // Dropping the profile makes getGifts, buildAppRequestsRequest and the gift stories treat
        // the user as not loaded.
        profile = null;
    }

    private void startPolling() {
        // Polling starts only with an open session; onResume and a completed connection both call
        // this method again.
        if (isLoggedIn()) {
            if (pollTask == null) {
                pollTask = new Timer.Task() {
                    @Override
                    public void run() {
                        // Skips the whole tick while a dialog is open, so a gift or invite flow
                        // does not overlap with inbox processing.
                        if (!requestPending) {
                            final List<Request> requests = new ArrayList<Request>();

                            // Each builder returns null when its preconditions fail; only non-null
                            // requests join the batch.
                            Request grapRequest = buildAppRequestsRequest();
                            if (grapRequest != null) {
                                requests.add(grapRequest);
                            }

                            Request achievementRequests = buildFriendsRequest();
                            if (achievementRequests != null) {
                                requests.add(achievementRequests);
                            }

                            // Posts every unlocked achievement whose URL is not yet recorded in
                            // the profile, once on each tick.
                            for (Request deleteRequest : getAchievementRequests()) {
                                requests.add(deleteRequest);
                            }

                            // An empty batch is not sent; the batch runs on the UI thread like
                            // every other request here.
                            if (requests.size() != 0) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Request.executeBatchAsync(requests);
                                    }
                                });
                            }
                        }
                    }
                };

                // With the libGDX Timer, the first run comes after 15 seconds and repeats every 30
                // seconds.
                Timer.schedule(pollTask, 15, 30);
            } else if (!pollTask.isScheduled()) {
                // An existing but cancelled task is scheduled again instead of creating a second
                // one.
                Timer.schedule(pollTask, 15, 30);
            }
        }
    }

    final List<Request> getAchievementRequests() {
      // Builds achievement posts from every id SocialManager lists as unlocked.
      return buildAchievementRequests(SocialManager.getInstance().getUnlockedIds());
    }

    /**
     * Turns ids into POST requests on me/achievements, dropping ids with no URL and URLs already
     * in the profile; it does not execute them.
     */
    private List<Request> buildAchievementRequests(final Collection<String> achievements) {
      final List<Request> postRequests = new ArrayList<Request>();

      for (String achievement : achievements) {
          final String url = ACHIEVEMENT_URLS.get(achievement);
          // Same duplicate rule as postAchievement: a null profile means every mapped id is
          // posted.
          if (url != null && (profile == null || !profile.getCurrentAchievements().contains(url))) {
              Bundle postParams = new Bundle();
              postParams.putString("achievement", url);
              Request request = new Request(Session.getActiveSession(), "me/achievements", postParams, HttpMethod.POST, new Request.Callback() {
                  @Override
                  public void onCompleted(final Response response) {
                      if (LOGGING_ENABLED) {
                          Log.d(LOG_TAG, "Result posting story " + url + " " + response);
                      }
                  }
              });
              postRequests.add(request);
          }
      }
      
      return postRequests;
    }

    final Request buildFriendsRequest() {
        Request request = null;

        if (isConnected()) {
            Log.d(LOG_TAG, "Checking for friend installations and bonus payment " + SocialState.getInstance().getInviteRewardQueue());

            // With an empty invite queue no friends request is built and null is returned.
            if (SocialState.getInstance().getInviteRewardQueue().size() != 0) {
                final Set<String> eligibleFriendIds = new HashSet<String>();
                final Set<String> ineligibleFriendIds = new HashSet<String>();
                // The queue is shared with the invite dialog's listener, so it is read under its
                // own lock and split into two snapshots at build time.
                synchronized (SocialState.getInstance().getInviteRewardQueue()) {
                    // Age is taken as an absolute difference, so a timestamp in the future still
                    // counts by its distance from now.
                    long now = (new Date()).getTime();
                    for (Map.Entry<String, Date> inviteEntry : SocialState.getInstance().getInviteRewardQueue().entrySet()) {
                        long elapsed = Math.abs(now - inviteEntry.getValue().getTime());
                        // invites older than five days no longer earn a reward
                        if (elapsed > 432000000L) {
                            ineligibleFriendIds.add(inviteEntry.getKey());
                        } else {
                            eligibleFriendIds.add(inviteEntry.getKey());
                        }
                    }
                }

                Bundle params = new Bundle();
                params.putString("fields", "installed,name,id");
                // Fetches each friend's installed flag and name; the response is matched against
                // the snapshots built above, not against the queue as it stands now.
                request = new Request(Session.getActiveSession(), "me/friends", params, HttpMethod.GET, new Request.Callback() {
                    @Override
                    public void onCompleted(final Response response) {
                        if (LOGGING_ENABLED) {
                            Log.d(LOG_TAG, "Received eligible friend ids " + eligibleFriendIds);
                        }

                        // A missing response or body leaves the queue unchanged until the next
                        // tick.
                        if (response == null || response.getGraphObject() == null) {
                            return;
                        }

                        JSONArray friends = response.getGraphObject().getInnerJSONObject().optJSONArray("data");
                        if (friends == null) {
                            return;
                        }

                        Map<String, Date> inviteQueue = SocialState.getInstance().getInviteRewardQueue();
                        for (int i = 0; i < friends.length(); i++) {
                            JSONObject friendObject = friends.optJSONObject(i);
                            if (friendObject == null) {
                                continue;
                            }

                            String fbId = friendObject.optString("id");
                            String name = friendObject.optString("name");
                            // A recent invitee who now has the app installed earns the inviter a
                            // credit gift named after that friend and leaves the queue, so each
                            // friend pays at most once.
                            if (eligibleFriendIds.contains(fbId) && friendObject.optBoolean("installed")) {
                                if (LOGGING_ENABLED) {
                                    Log.d(LOG_TAG, "Paying bonus to invite recipient");
                                }

                                ServiceLocator.getInstance().getGameActions().addGiftCredits(10000L, name);
                                synchronized (inviteQueue) {
                                    inviteQueue.remove(fbId);
                                }
                            } else if (ineligibleFriendIds.contains(fbId)) {
                                if (LOGGING_ENABLED) {
                                    Log.d(LOG_TAG, "Removing ineligible friend from queue " + fbId + " " + name);
                                }

                                // Expired invitees are removed only when they appear in the friend
                                // list; those missing from the list stay queued.
                                synchronized (inviteQueue) {
                                    inviteQueue.remove(fbId);
                                }
                            }
                        }
                    }
                });
            }
        }

        return request;
    }

    final Request buildAppRequestsRequest() {
        Request request = null;

        // Needs a loaded profile, because each request's recipient is compared with the user's own
        // id.
        if (isConnected() && profile != null) {
            Log.d(LOG_TAG, "Checking for pending app requests");

            request = Request.newGraphPathRequest(Session.getActiveSession(), "me/apprequests", new Request.Callback() {
                @Override
                public void onCompleted(final Response response) {
                    if (response != null && response.getError() == null && response.getGraphObject() != null) {
                        if (LOGGING_ENABLED) {
                            Log.d(LOG_TAG, "App requests received " + response);
                        }

                        JSONObject responseJSON = response.getGraphObject().getInnerJSONObject();

                        try {
                            JSONArray dataJSON = responseJSON.getJSONArray("data");
                            for (int i = 0; i < dataJSON.length(); i++) {
                                JSONObject jsonObject = dataJSON.getJSONObject(i);
                                // Only entries that have a "to" field are handled; get throws for
                                // a missing key, which ends the loop through the catch below.
                                if (jsonObject != null && jsonObject.get("to") != null) {
                                    FacebookGift fbGift = new FacebookGift(jsonObject);
                                    // Requests addressed to someone else are not credited, but
                                    // they are still deleted below.
                                    if (fbGift.getToFbId().equals(profile.getFbId())) {
                                        if (LOGGING_ENABLED) {
                                            Log.d(LOG_TAG, "Received gift " + fbGift);
                                        }

                                        // The received list is checked so that a request seen
                                        // again on a later tick is not rewarded twice.
                                        if (!SocialState.getInstance().getReceivedGifts().contains(fbGift)) {
                                            handleReceivedGift(fbGift);
                                        } else {
                                            if (LOGGING_ENABLED) {
                                                Log.e(LOG_TAG, "Gift was previously received " + fbGift + " " + SocialState.getInstance().getReceivedGifts());
                                            }
                                        }
                                    } else {
                                        if (LOGGING_ENABLED) {
                                            Log.d(LOG_TAG, "Gift recipient is not us " + fbGift);
                                        }
                                    }

                                    // Every handled request is deleted straight away, whether
                                    // credited, already seen or addressed to someone else, so it
                                    // does not come back on the next poll.
                                    Request deleteRequest = buildDeleteRequest(jsonObject.getString("id"));
                                    Request.executeBatchAsync(deleteRequest);
                                }
                            }
                        } catch (final JSONException jsonParse) {
                            if (LOGGING_ENABLED) {
                                Log.e(LOG_TAG, "Error parsing app request response " + jsonParse);
                            }
                        }
                    }
                }
            });
        }

        return request;
    }

    private Request buildDeleteRequest(final String requestId) {
        return Request.newDeleteObjectRequest(Session.getActiveSession(), requestId, null);
    }

    final void handleReceivedGift(final FacebookGift fbGift) {
        // Turns a newly seen app request into a reward according to its type; only points and
        // free-games gifts set a reward key, and that triggers the sound and popup.
        String friendName = fbGift.getFromName();
        String reward = null;
        String message = String.format(Localization.localize("credits.reward.fb.gift.description"),
                friendName);

        switch (fbGift.getGiftType()) {
            case GiftTypePoints:
                // Points and free-games gifts are stored for the player to accept later through
                // acceptGift, not credited here.
                SocialState.getInstance().getReceivedGifts().add(fbGift);
                postGiftReceived(fbGift, fbGift.getFromFbId());
                reward = "gift_type_credits";
                break;

            case GiftTypeInvite:
                // Invite gifts are handled right away: the first one pays the invite's own value
                // and marks the bonus as paid, and later ones pay 500 credits and are recorded as
                // a points gift story.
                if (SocialState.getInstance().isInstallBonusRewarded()) {
                    ServiceLocator.getInstance().getGameActions().addGiftCredits(500L, fbGift.getFromName());

                    FacebookGift inviteGift = new FacebookGift(FacebookGiftType.GiftTypePoints, 500L);
                    inviteGift.setFromFbId(fbGift.getFromFbId());
                    inviteGift.setFromName(fbGift.getFromName());
                    inviteGift.setReceivedDate(new Date());
                    postGiftReceived(inviteGift, fbGift.getFromFbId());
                } else {
                    // The flag is set after paying, so only the first invite gift ever received
                    // pays its full value.
                    ServiceLocator.getInstance().getGameActions().rewardInvitedCredits(fbGift.getGiftValue(), fbGift.getFromName());
                    SocialState.getInstance().setInstallBonusRewarded(true);
                    postGiftReceived(fbGift, fbGift.getFromFbId());
                }
                break;

            case GiftTypeFreeGames:
                reward = "gift_type_fg";
                SocialState.getInstance().getReceivedGifts().add(fbGift);
                postGiftReceived(fbGift, fbGift.getFromFbId());
                break;

            default:
                break;
        }

        // Invite gifts leave reward null and show no popup; sound and popup are skipped when their
        // services are not available.
        if (reward != null) {
            if (ServiceLocator.getInstance().getAudioService() != null) {
                ServiceLocator.getInstance().getAudioService().playSound("Generic/sfx/fb_notification.mp3");
            }

            if (ServiceLocator.getInstance().getNotificationService() != null) {
                ServiceLocator.getInstance().getNotificationService().showImagePopup(
                        Localization.localize("fb.incoming.bonus.alert.title"),
                        message, reward, new Object[0]);
            }
        }
    }
}
