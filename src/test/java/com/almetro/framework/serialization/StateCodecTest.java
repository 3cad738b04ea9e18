/*
 * Round-trips a fully populated SpinState through StateCodec's text form and compares every
 * scalar, array and property on the decoded copy. It also checks that text lacking required keys
 * fails with IllegalArgumentException.
 */
package com.almetro.framework.serialization;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.almetro.framework.engine.SpinState;
import org.junit.Test;

public class StateCodecTest {

    @Test
    public void decodeGivesBackEveryEncodedValue() {
        SpinState state = new SpinState();
        state.setReelCount(5);
        // The seed, balance, totals and one line win lie outside the int range, so the round trip
        // shows that long fields keep all 64 bits.
        state.setSeed(1234567890123L);
        state.setBetAmount(40);
        state.setBalance(9876543210L);
        state.setPayout(120);
        state.setSpinCount(17);
        state.setBonusActive(true);
        state.setStakeLevel(3);
        state.setTotalWon(5000000000L);
        state.setTotalBet(4000000000L);
        state.setWildCount(2);
        state.setScatterCount(3);
        state.setMultiplier(4);
        state.setSpinIndex(6);
        // The arrays have differing lengths, so each must come back with its own length and order,
        // not padded to a common size.
        state.setReelStops(new int[] {1, 2, 3, 4, 5});
        state.setStopPositions(new int[] {7, 8, 9});
        state.setLineWins(new long[] {0L, 6000000000L, 25L});
        state.setReelWeights(new int[] {11, 12});
        state.setLastStops(new int[] {21, 22, 23});
        state.setHolds(new int[] {0, 1});
        // The properties map is compared whole below, so both entries must come back with
        // identical keys and values.
        state.getProperties().put("mask", "10110");
        state.getProperties().put("feature", "free");

        // encode must not change the source state, since the map comparison below reads the
        // original's properties after the round trip.
        SpinState copy = StateCodec.decode(StateCodec.encode(state));

        assertEquals(5, copy.getReelCount());
        assertEquals(1234567890123L, copy.getSeed());
        assertEquals(40, copy.getBetAmount());
        assertEquals(9876543210L, copy.getBalance());
        assertEquals(120, copy.getPayout());
        assertEquals(17, copy.getSpinCount());
        assertTrue(copy.isBonusActive());
        assertEquals(3, copy.getStakeLevel());
        assertEquals(5000000000L, copy.getTotalWon());
        assertEquals(4000000000L, copy.getTotalBet());
        assertEquals(2, copy.getWildCount());
        assertEquals(3, copy.getScatterCount());
        assertEquals(4, copy.getMultiplier());
        assertEquals(6, copy.getSpinIndex());
        assertArrayEquals(new int[] {1, 2, 3, 4, 5}, copy.getReelStops());
        assertArrayEquals(new int[] {7, 8, 9}, copy.getStopPositions());
        assertArrayEquals(new long[] {0L, 6000000000L, 25L}, copy.getLineWins());
        assertArrayEquals(new int[] {11, 12}, copy.getReelWeights());
        assertArrayEquals(new int[] {21, 22, 23}, copy.getLastStops());
        assertArrayEquals(new int[] {0, 1}, copy.getHolds());
        assertEquals(state.getProperties(), copy.getProperties());
    }

    @Test(expected = IllegalArgumentException.class)
    public void textMissingAKeyFailsToDecode() {
        // The text holds a single key, so every other key decode expects is absent and it has to
        // throw.
        StateCodec.decode("{sel:5}");
    }
}
