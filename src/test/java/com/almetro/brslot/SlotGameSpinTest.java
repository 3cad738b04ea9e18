/*
 * Plays Born Rich spins through a full SlotGame built with the desktop services, checking the
 * credit balance and the free game counters after each spin. The first test spins until free games
 * trigger and then runs the free games down to the point where the win can be collected. The
 * second repeats trigger sessions until one ends on a winning free spin, checking that the session
 * total and the collected credits hold the trigger win and every free spin's win. Each test starts
 * from newBornRichGame, which reloads SaveData, resets the session and sets the title's default
 * lines and credit per line.
 */
package com.almetro.brslot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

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

    /** A new arcade session of Born Rich, with the services as the desktop start hands them in. */
    private static SlotGame newBornRichGame() {
        // The same eleven desktop services the desktop start passes, in the constructor's order.
        SlotGame game = new SlotGame(new DesktopBillingService(), new DesktopPlayGamesService(),
                new DesktopBannerService(), new DesktopBonusReminder(), new DesktopPopupService(),
                new DesktopVideoService(), new DesktopRatingService(), new DesktopNotificationService(),
                new DesktopFacebookService(), new DesktopImageEncoder(), new DesktopAnalyticsService());
        SaveData data = SaveData.getInstance();
        data.load();
        // Reset after load, so a session left over from an earlier test or saved run does not
        // carry into this one.
        data.resetSession();
        GameManager.getInstance().setCurrentGame(GameTitle.BornRich);
        GameEngine math = GameTitle.BornRich.getMath();
        data.setLines(math.getDefaultLines());
        data.setCreditPerLine(math.getDefaultCreditPerLine());
        return game;
    }

    /** Base spins pay through the maths until free games trigger; the free games then run down to the collect. */
    @Test
    public void spinsPayAndFreeGamesRunToTheEnd() {
        SlotGame game = newBornRichGame();
        SaveData data = SaveData.getInstance();

        // Stops at the first spin that awards free games (stake level above 0), or after 5000
        // spins; credits are reset to 1,000,000 before each spin so the balance never runs out and
        // the expected value has a fixed base.
        for (int spin = 0; spin < 5000 && data.getMathData().getStakeLevel() == 0; spin++) {
            data.setCurrentCredits(1000000L);
            assertTrue(game.spin());
            SpinState state = data.getMathData();
            // A base spin pays at once: bet 30 and win 50 give 1,000,000 − 30 + 50 = 1,000,020; a
            // triggering spin only takes the bet, its win held back for the free game session.
            assertEquals(state.getStakeLevel() == 0 ? 1000000L - data.getCurrentBet() + state.getTotalWon()
                    : 1000000L - data.getCurrentBet(), data.getCurrentCredits());
        }
        int awarded = data.getMathData().getStakeLevel();
        assertTrue(awarded > 0);

        // the screen's startFreeGames opens the session
        data.setSessionActive(true);
        long credits = data.getCurrentCredits();
        int freeSpins = 0;
        // Capped at 500 spins so the loop stops even if the collect point is never reached.
        while (!data.canTakeWin() && freeSpins < 500) {
            // Free games left plus any retrigger from the last spin; each free spin must then
            // leave exactly one fewer, e.g. 10 left and a retrigger of 5 give 15 before, 14 after.
            long before = data.getFreeGamesRemaining() + data.getMathData().getStakeLevel();
            assertTrue(game.spin());
            assertTrue(data.getMathData().isBonusActive() || data.canTakeWin());
            assertEquals(before - 1, data.getFreeGamesRemaining());
            freeSpins++;
        }
        assertTrue(data.canTakeWin());
        // Retriggers only add games, so at least as many spins run as the trigger awarded.
        assertTrue(freeSpins >= awarded);
        // Free spins cost nothing and their wins wait for the collect, so the balance does not
        // move.
        assertEquals(credits, data.getCurrentCredits());
    }

    /** The session total and the collect hold the trigger's win and every free spin's win, a win on the last one included. */
    @Test
    public void freeGameSessionTotalHoldsTheTriggerAndEveryFreeSpinsWin() {
        SlotGame game = newBornRichGame();
        SaveData data = SaveData.getInstance();
        // Up to 300 trigger sessions, looking for one whose final free spin wins.
        for (int session = 0; session < 300; session++) {
            do {
                data.setCurrentCredits(1000000L);
                game.spin();
            } while (data.getMathData().getStakeLevel() == 0);
            // The trigger's win opens the session total.
            long total = data.getMathData().getTotalWon();
            long credits = data.getCurrentCredits();
            // the screen's startFreeGames opens the session
            data.setSessionActive(true);
            long lastWin = 0;
            while (!data.canTakeWin()) {
                game.spin();
                lastWin = data.getMathData().getTotalWon();
                total += lastWin;
                // After each free spin the stored bonus total equals the trigger win plus every
                // free spin's win so far.
                assertEquals(total, data.getTotalBonusWin());
            }
            // the screen's startCollect and startBaseGame
            game.endSession();
            data.setSessionActive(false);
            game.collectFreeGameWin();
            // The collect adds the whole session total: credits 999,970 at the trigger and a total
            // of 450 give 1,000,420.
            assertEquals(credits + total, data.getCurrentCredits());
            // Done once a session ended on a win, the case the test exists to cover; sessions with
            // a losing last spin keep the search going.
            if (lastWin > 0) {
                return;
            }
        }
        fail("no free game session ended on a win");
    }
}
