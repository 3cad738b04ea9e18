package com.almetro.brslot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.almetro.brslot.game.SaveData;
import com.almetro.brslot.games.GameManager;
import com.almetro.brslot.games.GameTitle;
import com.almetro.framework.engine.GameEngine;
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
import com.almetro.framework.engine.SpinState;
import org.junit.BeforeClass;
import org.junit.Test;

public class SlotGameSpinTest {

    @BeforeClass
    public static void startGdx() {
        HeadlessGdx.start();
    }

    /** Base spins pay through the maths until free games trigger; the free games then run down to the collect. */
    @Test
    public void spinsPayAndFreeGamesRunToTheEnd() {
        // the services as the desktop start hands them in
        SlotGame game = new SlotGame(new DesktopBillingService(), new DesktopPlayGamesService(),
                new DesktopBannerService(), new DesktopBonusReminder(), new DesktopPopupService(),
                new DesktopVideoService(), new DesktopRatingService(), new DesktopNotificationService(),
                new DesktopFacebookService(), new DesktopImageEncoder(), new DesktopAnalyticsService());
        SaveData data = SaveData.getInstance();
        data.load();
        data.resetSession();
        GameManager.getInstance().setCurrentGame(GameTitle.BornRich);
        GameEngine math = GameTitle.BornRich.getMath();
        data.setLines(math.getScatterSymbol());
        data.setCreditPerLine(math.getFreeSpinCount());

        for (int spin = 0; spin < 5000 && data.getMathData().getStakeLevel() == 0; spin++) {
            data.setCurrentCredits(1000000L);
            assertTrue(game.hasPendingRewards());
            SpinState state = data.getMathData();
            assertEquals(state.getStakeLevel() == 0 ? 1000000L - data.getCurrentBet() + state.getTotalWon()
                    : 1000000L - data.getCurrentBet(), data.getCurrentCredits());
        }
        int awarded = data.getMathData().getStakeLevel();
        assertTrue(awarded > 0);

        // the screen's startFreeGames opens the session
        data.setSessionActive(true);
        long credits = data.getCurrentCredits();
        int freeSpins = 0;
        while (!data.canTakeWin() && freeSpins < 500) {
            long before = data.getFreeGamesRemaining() + data.getMathData().getStakeLevel();
            assertTrue(game.hasPendingRewards());
            assertTrue(data.getMathData().isBonusActive() || data.canTakeWin());
            assertEquals(before - 1, data.getFreeGamesRemaining());
            freeSpins++;
        }
        assertTrue(data.canTakeWin());
        assertTrue(freeSpins >= awarded);
        assertEquals(credits, data.getCurrentCredits());
    }
}
