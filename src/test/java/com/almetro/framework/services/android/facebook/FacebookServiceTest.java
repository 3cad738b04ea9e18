/*
 * Exercises FacebookService inside the launcher activity while the SDK's background work goes to
 * an executor that never runs its tasks. connect must start the SDK's login activity without
 * logging in. Gifts built as app requests are recorded in SocialState, then accepted through the
 * registered SlotGame. A credits gift adds its value to arcade credits and a free-games gift
 * becomes the pending free-game gift. A second free-games gift and a game-unlock gift are refused
 * without awarding anything.
 */
package com.almetro.framework.services.android.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.almetro.brslot.AndroidLauncher;
import com.almetro.brslot.GameActions;
import com.almetro.brslot.HeadlessGdx;
import com.almetro.brslot.SlotGame;
import com.almetro.brslot.audio.AudioManager;
import com.almetro.brslot.game.SaveData;
import com.almetro.brslot.game.SocialState;
import com.almetro.framework.services.ServiceLocator;
import com.almetro.framework.services.android.ui.AndroidPopupService;
import com.almetro.framework.services.desktop.DesktopAnalyticsService;
import com.almetro.framework.services.desktop.DesktopBannerService;
import com.almetro.framework.services.desktop.DesktopBillingService;
import com.almetro.framework.services.desktop.DesktopBonusReminder;
import com.almetro.framework.services.desktop.DesktopImageEncoder;
import com.almetro.framework.services.desktop.DesktopNotificationService;
import com.almetro.framework.services.desktop.DesktopPlayGamesService;
import com.almetro.framework.services.desktop.DesktopRatingService;
import com.almetro.framework.services.desktop.DesktopVideoService;
import com.almetro.framework.services.facebook.FacebookGift;
import com.almetro.framework.services.facebook.FacebookGiftType;
import com.facebook.Settings;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.concurrent.Executor;

@RunWith(RobolectricTestRunner.class)
public class FacebookServiceTest {

    /** Login starts the SDK's login activity; app-request gifts award credits or free games through the game's rules. */
    @Test
    public void loginStartsLoginActivityAndGiftsAwardThroughTheGame() throws Exception {
        // The SDK's background work (app settings, Graph requests) is dropped: nothing reaches Facebook.
        Executor nowhere = new Executor() {
            @Override
            public void execute(Runnable command) {
            }
        };
        // Both the AsyncTask executor and the SDK's own executor are replaced, so tasks started
        // either way are dropped.
        ShadowPausedAsyncTask.overrideExecutor(nowhere);
        Settings.setExecutor(nowhere);
        HeadlessGdx.start();

        // as AndroidLauncher.onCreate builds and joins it
        AndroidLauncher activity = Robolectric.buildActivity(AndroidLauncher.class).get();
        FacebookService facebook = new FacebookService(activity);
        facebook.onCreate(null);
        SlotGame game = new SlotGame(new DesktopBillingService(), new DesktopPlayGamesService(), new DesktopBannerService(),
                new DesktopBonusReminder(), new AndroidPopupService(activity), new DesktopVideoService(), new DesktopRatingService(),
                new DesktopNotificationService(), facebook, new DesktopImageEncoder(), new DesktopAnalyticsService());
        // what SlotGame.create() registers for the rewards (its screens and art need GL)
        ServiceLocator.getInstance().register(GameActions.class, game);
        new AudioManager().attach();
        SaveData data = SaveData.getInstance();
        data.load();
        // Resetting the session and loading social state give a known start for the received-gift
        // list and the pending gift.
        data.resetSession();
        SocialState.getInstance().loadState();

        facebook.connect();
        shadowOf(Looper.getMainLooper()).idle();
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.facebook.LoginActivity", login.getComponent().getClassName());
        // Only the login screen was started and nothing completes it, so the service stays logged
        // out.
        assertFalse(facebook.isLoggedIn());

        FacebookGift credits = gift(FacebookGiftType.GiftTypePoints, 2500L, "r1");
        facebook.handleReceivedGift(credits);
        // handleReceivedGift adds the gift to SocialState's received list. Accepting it removes
        // it, as the check after acceptance shows.
        assertTrue(SocialState.getInstance().getReceivedGifts().contains(credits));
        long arcade = data.getArcadeCredits();
        assertTrue(facebook.acceptGift(credits));
        // Example: a 2500-credit gift raises arcade credits by exactly 2500, from the baseline
        // read just before.
        assertEquals(arcade + 2500L, data.getArcadeCredits());
        assertFalse(SocialState.getInstance().getReceivedGifts().contains(credits));

        FacebookGift freeGames = gift(FacebookGiftType.GiftTypeFreeGames, 5L, "r2");
        facebook.handleReceivedGift(freeGames);
        assertTrue(facebook.acceptGift(freeGames));
        // The free-games gift's value of 5 becomes the pending gift's index.
        assertEquals(5, data.getPendingFreeGameGift().getIndex());
        // one free-game gift waits at a time: a second is refused, awards nothing and stays
        FacebookGift second = gift(FacebookGiftType.GiftTypeFreeGames, 7L, "r3");
        facebook.handleReceivedGift(second);
        assertFalse(facebook.acceptGift(second));
        assertEquals(5, data.getPendingFreeGameGift().getIndex());
        assertTrue(SocialState.getInstance().getReceivedGifts().contains(second));
        // Clearing the pending gift means the unlock gift's refusal cannot come from a waiting
        // free-game gift.
        data.setPendingFreeGameGift(null);
        FacebookGift unlock = gift(FacebookGiftType.GiftTypeGameUnlock, 1L, "r4");
        assertFalse(facebook.acceptGift(unlock));
        // Arcade credits still show only the first gift's 2500, so neither refused gift awarded
        // credits.
        assertEquals(arcade + 2500L, data.getArcadeCredits());
        assertNull(data.getPendingFreeGameGift());
    }

    /** An app request as the Graph API lists it under me/apprequests. */
    private static FacebookGift gift(FacebookGiftType type, long value, String id) throws Exception {
        JSONObject request = new JSONObject();
        request.put("id", id);
        // The gift's type and value travel as JSON under data, where the parsing constructor below
        // turns them back into a gift.
        request.put("data", new FacebookGift(type, value).toJson());
        request.put("from", new JSONObject().put("id", "1001").put("name", "Ann"));
        request.put("to", new JSONObject().put("id", "2002").put("name", "Bob"));
        request.put("created_time", "2015-03-01T10:00:00+0000");
        return new FacebookGift(request);
    }
}
