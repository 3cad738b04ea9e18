/*
 * Checks the bank screen's transfer to simulation credits against SaveData. It starts the headless
 * backend, registers a SlotGame built with the desktop services in the shared ServiceLocator,
 * attaches an AudioManager and selects Born Rich before creating the screen. It then sets both
 * balances, makes one transfer and reads both balances back.
 */
package com.almetro.brslot.buypoints;

import static org.junit.Assert.assertEquals;

import com.almetro.brslot.GameActions;
import com.almetro.brslot.HeadlessGdx;
import com.almetro.brslot.SlotGame;
import com.almetro.brslot.audio.AudioManager;
import com.almetro.brslot.game.SaveData;
import com.almetro.brslot.games.GameManager;
import com.almetro.brslot.games.GameTitle;
import com.almetro.framework.services.ServiceLocator;
import com.almetro.framework.services.desktop.DesktopAnalyticsService;
import com.almetro.framework.services.desktop.DesktopBannerService;
import com.almetro.framework.services.desktop.DesktopBillingService;
import com.almetro.framework.services.desktop.DesktopBonusReminder;
import com.almetro.framework.services.desktop.DesktopFacebookService;
import com.almetro.framework.services.desktop.DesktopImageEncoder;
import com.almetro.framework.services.desktop.DesktopNotificationService;
import com.almetro.framework.services.desktop.DesktopPlayGamesService;
import com.almetro.framework.services.desktop.DesktopPopupService;
import com.almetro.framework.services.desktop.DesktopRatingService;
import com.almetro.framework.services.desktop.DesktopVideoService;
import org.junit.Test;

public class BankTransferTest {

    /** The bank's "transfer to simulation" spends arcade credits for simulation credits, at 50 to 1. */
    @Test
    public void transferToSimulationSpendsArcadeCredits() {
        HeadlessGdx.start();
        // Registered under GameActions in the shared locator before the screen is created and
        // asked to transfer.
        ServiceLocator.getInstance().register(GameActions.class, new SlotGame(new DesktopBillingService(),
                new DesktopPlayGamesService(), new DesktopBannerService(), new DesktopBonusReminder(),
                new DesktopPopupService(), new DesktopVideoService(), new DesktopRatingService(),
                new DesktopNotificationService(), new DesktopFacebookService(), new DesktopImageEncoder(),
                new DesktopAnalyticsService()));
        new AudioManager().attach();
        GameManager.getInstance().setCurrentGame(GameTitle.BornRich);
        SaveData data = SaveData.getInstance();
        data.load();
        // Known balances, so the cost of the transfer shows exactly in what remains.
        data.setArcadeCredits(600000L);
        data.setSimulationCredits(0L);

        // 10,000 simulation credits at 50 to 1 cost 10,000 × 50 = 500,000 arcade credits, leaving
        // 600,000 − 500,000 = 100,000.
        new BuyPointsScreen().transferToSimulation(10000);

        assertEquals(100000L, data.getArcadeCredits());
        assertEquals(10000L, data.getSimulationCredits());
    }
}
