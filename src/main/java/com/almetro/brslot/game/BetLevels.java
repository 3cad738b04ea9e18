package com.almetro.brslot.game;

import java.util.ArrayList;
import java.util.List;

/**
 * The credit per line values the bet button cycles through: the 1-2-5 series (1, 2, 5, 10, 20,
 * 50, ...) up to the max bet, ending with the max bet itself.
 */
public class BetLevels {

    private static final BetLevels INSTANCE = new BetLevels();

    private Long[] betAmounts;

    private BetLevels() {
    }

    public static BetLevels getInstance() {
        return INSTANCE;
    }

    /**
     * @return the bet levels, built from SaveData on first use
     */
    public Long[] getBetAmounts() {
        if (betAmounts == null) {
            rebuildBetAmounts();
        }
        return betAmounts;
    }

    /**
     * Builds the levels up to maxBet. The unlock count only records how often the max bet grew,
     * so the levels follow from maxBet alone.
     */
    public void applyMaxBet(int unlocks, long maxBet) {
        final List<Long> amounts = new ArrayList<Long>();
        final long[] steps = {1L, 2L, 5L};
        for (long decade = 1L; decade <= maxBet; decade *= 10L) {
            for (long step : steps) {
                if (step * decade < maxBet) {
                    amounts.add(step * decade);
                }
            }
        }
        amounts.add(maxBet);
        betAmounts = amounts.toArray(new Long[amounts.size()]);
    }

    /**
     * Builds the levels for the current game mode: up to the max bet in arcade, up to 10 in the
     * other modes (SlotGame's bet max uses 10 there).
     */
    public void rebuildBetAmounts() {
        final SaveData data = SaveData.getInstance();
        applyMaxBet(data.getCurrentMaxBetUnlocks(), data.getGameMode() == GameMode.GameModeArcade ? data.getCurrentMaxBet() : 10L);
    }
}
