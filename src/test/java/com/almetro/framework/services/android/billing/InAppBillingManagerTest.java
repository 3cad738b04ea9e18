/*
 * Drives InAppBillingManager against an in-process store that is bound in place of the Play
 * billing service and already owns three purchases. Setup must list products with their
 * categories, credits and prices. A purchase the player cancels must leave credits and the
 * purchased flag unchanged. The slot screen's load notification must then consume the credit
 * packs, credit both pots and mark the player as purchased. A SlotGame is registered as
 * GameActions because credit rewards go through it.
 */
package com.almetro.framework.services.android.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.almetro.brslot.AndroidLauncher;
import com.almetro.brslot.GameActions;
import com.almetro.brslot.HeadlessGdx;
import com.almetro.brslot.SlotGame;
import com.almetro.brslot.audio.AudioManager;
import com.almetro.brslot.game.PlayerProfile;
import com.almetro.brslot.game.SaveData;
import com.almetro.framework.services.ServiceLocator;
import com.almetro.framework.services.android.ui.AndroidPopupService;
import com.almetro.framework.services.desktop.DesktopAnalyticsService;
import com.almetro.framework.services.desktop.DesktopBannerService;
import com.almetro.framework.services.desktop.DesktopBonusReminder;
import com.almetro.framework.services.desktop.DesktopFacebookService;
import com.almetro.framework.services.desktop.DesktopImageEncoder;
import com.almetro.framework.services.desktop.DesktopNotificationService;
import com.almetro.framework.services.desktop.DesktopPlayGamesService;
import com.almetro.framework.services.desktop.DesktopRatingService;
import com.almetro.framework.services.desktop.DesktopVideoService;
import com.android.vending.billing.StoreStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InAppBillingManagerTest {

    /** The test plays the store: setup lists the products, a buy answered unpaid grants nothing, stored purchases are fulfilled on load. */
    @Test
    public void storeProductsUnpaidBuyAndStoredPurchasesReachTheirPots() throws Exception {
        HeadlessGdx.start();
        Application application = RuntimeEnvironment.getApplication();
        StoreStandIn store = new StoreStandIn(application);
        // Robolectric binds this intent to the store object, so the billing helper's bindService
        // reaches it and not a real store.
        shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "StoreStandIn"), store);
        // These owned purchases are not fulfilled by setup or by the cancelled buy. Only the load
        // notification below credits them.
        store.addPurchase("brslot_a_500000", "token-arcade");
        store.addPurchase("brslot_s_10000", "token-simulation");
        store.addPurchase("brslot_upgrade_a", "token-upgrade");

        // as AndroidLauncher.onCreate builds and joins it
        AndroidLauncher activity = Robolectric.buildActivity(AndroidLauncher.class).get();
        InAppBillingManager billing = new InAppBillingManager(activity);
        SlotGame game = new SlotGame(billing, new DesktopPlayGamesService(), new DesktopBannerService(), new DesktopBonusReminder(),
                new AndroidPopupService(activity), new DesktopVideoService(), new DesktopRatingService(), new DesktopNotificationService(),
                new DesktopFacebookService(), new DesktopImageEncoder(), new DesktopAnalyticsService());
        // what SlotGame.create() registers for the credit rewards (its screens and art need GL)
        ServiceLocator.getInstance().register(GameActions.class, game);
        new AudioManager().attach();
        SaveData data = SaveData.getInstance();
        data.load();
        // Clearing the flag lets the later assertion show that the stored upgrade purchase sets it
        // again.
        PlayerProfile.getInstance().setPurchased(false);
        // Baselines are read after load, so the later sums hold whatever balances the save already
        // had.
        long arcade = data.getArcadeCredits();
        long simulation = data.getSimulationCredits();

        billing.startSetup();
        // Setup finishes asynchronously. settle idles the main looper until the helper reports no
        // operation in progress.
        settle(billing);
        assertTrue(billing.isUnlocked());
        assertTrue(billing.isEnabled());
        // The product map has exactly one entry per unlocked key.
        assertEquals(billing.getUnlockedKeys().size(), billing.getProducts().size());
        assertEquals("arcade", billing.getProducts().get("brslot_a_5000000000").getCategory());
        assertEquals(5000000000L, billing.getProducts().get("brslot_a_5000000000").getCredits());
        assertEquals("$0.99", billing.getProducts().get("brslot_s_10000").getPrice());

        // a buy press opens the store's purchase screen; the player leaves it unpaid
        billing.purchaseUpgrade("brslot_a_1000000");
        shadowOf(Looper.getMainLooper()).idle();
        // The purchase screen is started with request code 10001, and handleActivityResult is
        // given that same code so it claims the result.
        assertEquals(10001, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        // A cancelled result is still claimed, returning true, and it must end the helper's
        // in-progress operation.
        assertTrue(billing.handleActivityResult(10001, Activity.RESULT_CANCELED, null));
        assertFalse(billing.helper.isAsyncInProgress());
        assertEquals(arcade, data.getArcadeCredits());
        assertEquals(simulation, data.getSimulationCredits());
        assertFalse(PlayerProfile.getInstance().isPurchased());

        // the slot screen's load fulfils the stored purchases: packs are consumed, then credited
        ServiceLocator.getInstance().getNotifier().postEvent("NOTIFICATION_DID_LOAD");
        settle(billing);
        assertEquals(arcade + 500000L, data.getArcadeCredits());
        // The arcade pack adds 500000 to arcade. On the simulation side, brslot_s_10000 adds
        // 10000, and the remaining 20000 can only come from the upgrade purchase.
        assertEquals(simulation + 10000L + 20000L, data.getSimulationCredits());
        assertTrue(PlayerProfile.getInstance().isPurchased());
        // The two packs were consumed, so only one purchase stays listed by the store.
        assertEquals(1, store.getPurchases(3, application.getPackageName(), "inapp", null).getStringArrayList("INAPP_PURCHASE_DATA_LIST").size());
    }

    private static void settle(InAppBillingManager billing) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            // Idling first lets queued main-thread callbacks complete the operation before the
            // check.
            shadowOf(Looper.getMainLooper()).idle();
            if (!billing.helper.isAsyncInProgress()) {
                return;
            }
            // After 500 rounds, about five seconds, settle returns quietly, and later assertions
            // catch an unfinished operation.
            Thread.sleep(10);
        }
    }
}
