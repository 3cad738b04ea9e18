package com.almetro.brslot.math;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.almetro.brslot.HeadlessGdx;
import com.almetro.brslot.game.SaveData;
import com.almetro.brslot.games.GameManager;
import com.almetro.brslot.games.GameTitle;
import com.almetro.framework.engine.GameEngine;
import com.almetro.framework.engine.SpinState;
import org.junit.BeforeClass;
import org.junit.Test;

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
            SaveData.getInstance().setLines(math.getScatterSymbol());
            SaveData.getInstance().setCreditPerLine(math.getFreeSpinCount());
            SpinState state = SaveData.getInstance().getMathData();
            int freeGames = 0;
            int wins = 0;
            int triggers = 0;
            for (int spin = 0; spin < 5000; spin++) {
                SpinState next = new SpinState();
                next.setReelCount(state.getReelCount());
                next.setSeed(state.getSeed());
                next.getProperties().putAll(state.getProperties());
                next.setBonusActive(freeGames > 0);
                math.loadState(next);
                for (int symbol : next.getReelStops()) {
                    assertTrue(title + " symbol " + symbol, symbol >= 0 && symbol <= 12);
                }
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
        long[][] bad = {{31, 1}, {0, 1}, {30, SaveData.getInstance().getCurrentMaxBet() + 1}};
        for (long[] lines : bad) {
            SpinState state = new SpinState();
            state.setReelCount((int) lines[0]);
            state.setSeed(lines[1]);
            try {
                math.loadState(state);
                fail("lines " + lines[0] + ", credits per line " + lines[1]);
            } catch (RuntimeException expected) {
                assertTrue(expected.getMessage().contains("alidation"));
            }
        }
    }
}
