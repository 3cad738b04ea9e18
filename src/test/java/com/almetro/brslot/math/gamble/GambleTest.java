/*
 * Checks the gamble round through the shared Gamble instance. Each pick is drawn until both a win
 * and a loss appear, and every result must match the pick's winning suits, fixed multiplier and
 * bet. A no-pick play must throw.
 */
package com.almetro.brslot.math.gamble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GambleTest {

    private static final long BET = 100;

    /** Plays the pick until both a win and a loss were drawn, checking each result. */
    private void playUntilWonAndLost(PickType pick, int multiplier, Suit... winning) {
        boolean sawWin = false;
        boolean sawLoss = false;
        // The 1000-draw cap ends the loop if one outcome never comes, so the final assertion fails
        // instead of the test hanging.
        for (int i = 0; i < 1000 && !(sawWin && sawLoss); i++) {
            GambleResult result = Gamble.getInstance().play(BET, pick);
            boolean drawnWins = false;
            for (Suit suit : winning) {
                // A draw wins when its suit index equals the ordinal of any listed suit, so Suit's
                // declaration order must match the gamble's suit indices.
                drawnWins |= result.getSuitIndex() == suit.ordinal();
            }
            assertEquals(drawnWins, result.isWon());
            assertEquals(multiplier, result.getMultiplier());
            // Winnings are net of the stake. A colour win at 2 nets (2 − 1) × 100 = 100, a suit
            // win at 4 nets 300, and any loss is −100.
            assertEquals(result.isWon() ? (multiplier - 1) * BET : -BET, result.getWinnings());
            assertEquals(pick, result.getPick());
            assertEquals(BET, result.getBet());
            sawWin |= result.isWon();
            sawLoss |= !result.isWon();
        }
        assertTrue(sawWin && sawLoss);
    }

    @Test
    public void colourPickDoublesTheBetOnItsTwoSuits() {
        playUntilWonAndLost(PickType.RedPick, 2, Suit.Diamonds, Suit.Hearts);
        playUntilWonAndLost(PickType.BlackPick, 2, Suit.Spades, Suit.Clubs);
    }

    @Test
    public void suitPickQuadruplesTheBetOnItsOwnSuit() {
        playUntilWonAndLost(PickType.SpadesPick, 4, Suit.Spades);
        playUntilWonAndLost(PickType.HeartsPick, 4, Suit.Hearts);
    }

    @Test(expected = RuntimeException.class)
    public void noPickIsRejected() {
        Gamble.getInstance().play(BET, PickType.NoPick);
    }
}
