/*
 * Checks the twister's first ten outputs for a fixed key against known MT19937 values, and that an
 * eight-byte seed is refused.
 */
package com.almetro.framework.engine;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MersenneTwisterTest {

    /** MT19937 reference output of init_by_array({0x123, 0x234, 0x345, 0x456}). */
    @Test
    public void matchesReferenceOutputForKnownSeed() {
        // The 16 bytes are read as four big-endian 32-bit words, giving the key in the comment
        // above.
        byte[] seed = {0, 0, 0x01, 0x23, 0, 0, 0x02, 0x34, 0, 0, 0x03, 0x45, 0, 0, 0x04, 0x56};
        long[] expected = {1067595299L, 955945823L, 477289528L, 4107218783L, 4228976476L,
                3344332714L, 3355579695L, 227628506L, 810200273L, 2591290167L};
        MersenneTwister twister = new MersenneTwister(seed);
        for (long value : expected) {
            // nextInt returns a signed int, so the mask compares it as its unsigned 32-bit value.
            assertEquals(value, twister.nextInt() & 0xffffffffL);
        }
    }

    @Test(expected = IllegalArgumentException.class)
    public void rejectsSeedOfWrongLength() {
        new MersenneTwister(new byte[8]);
    }
}
