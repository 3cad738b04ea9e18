/*
 * Exercises the math engines of every GameTitle directly, without a SlotGame, by filling SpinState
 * objects and calling playSpin or playSpinFromStops. Each test loads SaveData and selects the
 * title through GameManager before asking it for its GameEngine. Long runs check symbol ranges,
 * wins and free game awards; other tests check rejection of out-of-range lines and bets, sticky
 * wilds in Fluffy Dogs, single payment per first-reel symbol in the ways titles, and where the
 * scatter appears under forced stops.
 */
package com.almetro.brslot.math;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.almetro.brslot.HeadlessGdx;
import com.almetro.brslot.game.GameMode;
import com.almetro.brslot.game.SaveData;
import com.almetro.brslot.games.GameManager;
import com.almetro.brslot.games.GameTitle;
import com.almetro.framework.engine.GameEngine;
import com.almetro.framework.engine.SpinState;
import org.junit.BeforeClass;
import org.junit.Test;

import java.util.HashSet;
import java.util.Set;

public class GameMathTest {

    @BeforeClass
    public static void startGdx() {
        HeadlessGdx.start();
    }

    /** Spins each title as SlotGame does, carrying the properties and free games between spins. */
    @Test
    public void everyTitleSpinsPaysAndAwardsFreeGames() {
        SaveData.getInstance().load();
        for (GameTitle title : GameTitle.values()) {
            // as SlotGame.applyPurchase switches the game: its default lines and credit per line
            GameManager.getInstance().setCurrentGame(title);
            GameEngine math = title.getMath();
            SaveData.getInstance().setLines(math.getDefaultLines());
            SaveData.getInstance().setCreditPerLine(math.getDefaultCreditPerLine());
            // The first spin inherits the saved math data's reel count, seed and properties.
            SpinState state = SaveData.getInstance().getMathData();
            int freeGames = 0;
            int wins = 0;
            int triggers = 0;
            for (int spin = 0; spin < 5000; spin++) {
                // A new state each spin, carrying the previous spin's reel count, seed and
                // properties, with bonusActive set while free games remain.
                SpinState next = new SpinState();
                next.setReelCount(state.getReelCount());
                next.setSeed(state.getSeed());
                next.getProperties().putAll(state.getProperties());
                next.setBonusActive(freeGames > 0);
                math.playSpin(next);
                for (int symbol : next.getReelStops()) {
                    // Every stop must be a symbol from 0 to 12.
                    assertTrue(title + " symbol " + symbol, symbol >= 0 && symbol <= 12);
                }
                // A free spin uses one game and any award adds to the count: 5 left with a
                // retrigger of 3 gives 5 − 1 + 3 = 7, and a base spin awarding 10 from 0 gives 10.
                freeGames = Math.max(0, freeGames - (next.isBonusActive() ? 1 : 0)) + next.getStakeLevel();
                wins += next.getTotalWon() > 0 ? 1 : 0;
                triggers += next.getStakeLevel() > 0 ? 1 : 0;
                state = next;
            }
            assertTrue(title + " pays", wins > 0);
            assertTrue(title + " awards free games", triggers > 0);
        }
    }

    /** BornRich has 30 lines and the bet is bounded by the current max bet. */
    @Test
    public void spinOutsideTheGamesLimitsIsRejected() {
        SaveData.getInstance().load();
        GameManager.getInstance().setCurrentGame(GameTitle.BornRich);
        GameEngine math = GameTitle.BornRich.getMath();
        // Three bad cases: 31 lines, one over Born Rich's 30; 0 lines; and 30 lines at one credit
        // above the current max bet.
        long[][] bad = {{31, 1}, {0, 1}, {30, SaveData.getInstance().getCurrentMaxBet() + 1}};
        for (long[] lines : bad) {
            SpinState state = new SpinState();
            state.setReelCount((int) lines[0]);
            state.setSeed(lines[1]);
            try {
                math.playSpin(state);
                fail("lines " + lines[0] + ", credits per line " + lines[1]);
            } catch (RuntimeException expected) {
                // Matching "alidation" accepts the word with either an upper- or lower-case first
                // letter.
                assertTrue(expected.getMessage().contains("alidation"));
            }
        }
    }

    /** A spin as SlotGame plays it, with the title's default lines and credit per line. */
    private static SpinState spin(GameEngine math, boolean freeGame, String stickyWilds) {
        SpinState state = new SpinState();
        // setReelCount takes the default line count and setSeed the default credit per line, the
        // same pairing the tests above use.
        state.setReelCount(math.getDefaultLines());
        state.setSeed(math.getDefaultCreditPerLine());
        state.setBonusActive(freeGame);
        if (stickyWilds != null) {
            // The sticky wild mask is passed as the decimal string of an int bit mask.
            state.getProperties().put("NextFreeGameStickyWildMask", stickyWilds);
        }
        math.playSpin(state);
        return state;
    }

    /** In Fluffy Dogs' free games a line that starts on a sticky wild pays as wilds, whatever symbol lies under it. */
    @Test
    public void fluffyDogsLinesFromStickyWildsPayAsWilds() {
        SaveData.getInstance().load();
        GameManager.getInstance().setCurrentGame(GameTitle.FluffyDogs);
        GameEngine math = GameTitle.FluffyDogs.getMath();
        // every cell of the first three reels, row by row
        int sticky = 0;
        for (int row = 0; row < 4; row++) {
            // 7 is binary 111, three cells; each row moves 5 bits, so rows 0 to 3 set bits 0–2,
            // 5–7, 10–12 and 15–17, a mask of 7 + 224 + 7168 + 229376 = 236775.
            sticky |= 7 << row * 5;
        }
        int wins = 0;
        for (int spin = 0; spin < 20; spin++) {
            SpinState state = spin(math, true, Integer.toString(sticky));
            for (int line = 0; line < state.getLineWins().length; line++) {
                if (state.getLineWins()[line] > 0) {
                    // Every winning line must have 0 at its index in getReelWeights, the value
                    // this test expects for a line paid as wilds.
                    assertEquals("line " + line, 0, state.getReelWeights()[line]);
                    wins++;
                }
            }
        }
        // At least one win over the 20 spins, so the check above has run at least once.
        assertTrue(wins > 0);
    }

    /** The ways games evaluate each symbol of the first reel once, so a symbol shown in two rows is not paid twice. */
    @Test
    public void aSymbolShownTwiceOnTheFirstReelPaysOnce() {
        SaveData.getInstance().load();
        for (GameTitle title : new GameTitle[] {GameTitle.MermaidSeas, GameTitle.SmallDevils}) {
            GameManager.getInstance().setCurrentGame(title);
            GameEngine math = title.getMath();
            for (int spin = 0; spin < 2000; spin++) {
                SpinState state = spin(math, false, null);
                Set<String> wins = new HashSet<String>();
                for (int i = 0; i < state.getStopPositions().length; i++) {
                    if (state.getStopPositions()[i] != 0) {
                        // Each nonzero entry is keyed as stop and weight, e.g. "5/3"; the same
                        // pair a second time fails the test as a double payment.
                        assertTrue(title + " pays twice", wins.add(state.getStopPositions()[i] + "/" + state.getReelWeights()[i]));
                    }
                }
            }
        }
    }

    /** An arcade spin with forced stops, as SlotGame plays a gift's free games, shows the scatter on the forced reels only. */
    @Test
    public void forcedStopsShowTheScatterOnTheForcedReelsOnly() {
        SaveData.getInstance().load();
        // Arcade mode, the mode in which SlotGame plays a gift's free games.
        SaveData.getInstance().setGameMode(GameMode.GameModeArcade);
        for (GameTitle title : GameTitle.values()) {
            GameManager.getInstance().setCurrentGame(title);
            GameEngine math = title.getMath();
            for (int forced = 0; forced <= 3; forced++) {
                for (int spin = 0; spin < 100; spin++) {
                    SpinState state = new SpinState();
                    state.setReelCount(math.getDefaultLines());
                    state.setSeed(math.getDefaultCreditPerLine());
                    // Holds come from pickReelStops for the given number of forced reels, 0 to 3.
                    state.setHolds(math.pickReelStops(forced, math.getDefaultLines(), math.getDefaultCreditPerLine()));
                    math.playSpinFromStops(state);
                    boolean[] shown = new boolean[5];
                    for (int cell = 0; cell < state.getReelStops().length; cell++) {
                        // The reel index is cell % 5, so cells run row by row across five reels:
                        // cell 7 is reel 2.
                        shown[cell % 5] |= state.getReelStops()[cell] == 12;
                    }
                    for (int reel = 0; reel < 5; reel++) {
                        // With 2 forced reels, symbol 12 must show on reels 0 and 1 and on none of
                        // reels 2 to 4.
                        assertEquals(title + " reel " + reel + " with " + forced + " forced", reel < forced, shown[reel]);
                    }
                }
            }
        }
    }
}
