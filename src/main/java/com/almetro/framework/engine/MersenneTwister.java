/*
 * Random subclass whose next(bits) draws from a 624-word Mersenne Twister state. The constructor
 * expands a 16-byte seed into that state and leaves index at 624, so the first draw regenerates
 * the whole table. After that, next hands out one tempered word per call and regenerates the table
 * after every 624 draws. The inherited Random methods such as nextInt, nextDouble and nextBoolean
 * all draw through next, which locks a private monitor so that threads can share one instance.
 */
package com.almetro.framework.engine;

import java.security.SecureRandom;
import java.util.Random;

/**
 * Mersenne Twister pseudo-random number generator.
 */
final class MersenneTwister extends Random {
    private static final long serialVersion = 1L;

    private static final int SEED_BYTES = 16;
    private static final int STATE_SIZE = 624;
    private static final int SHIFT = 397;
    private static final int UPPER_MASK = 0x80000000;
    private static final int LOWER_MASK = 0x7fffffff;
    private static final int INIT_SEED = 19650218;
    private static final int INIT_MULTIPLIER = 1812433253;
    private static final int MULTIPLIER_A = 1664525;
    private static final int MULTIPLIER_B = 1566083941;
    private static final int TEMPER_MASK_B = 0x9d2c5680;
    private static final int TEMPER_MASK_C = 0xefc60000;
    private static final int BYTE_MASK = 0xff;

    // Twist matrix values
    private static final int[] MAG01 = {0, 0x9908b0df};
    private final Object lock = new Object();
    private final int[] state = new int[STATE_SIZE];
    private int index = 0;

    /**
     * Constructor using the specified seed.
     *
     * @param seedIn A byte array 16 bytes (128 bits) long.
     */
    MersenneTwister(final byte[] seedIn) {
        // Null or any length other than 16 bytes is rejected, which also guarantees that
        // bytesToInts receives a multiple of 4 bytes.
        if (seedIn == null || seedIn.length != SEED_BYTES) {
            throw new IllegalArgumentException(
                    "Mersenne Twister RNG requires a "
                            + (SEED_BYTES * 8)
                            + "-bit ("
                            + SEED_BYTES
                            + "-byte) seed.");
        }
        final int[] seed = bytesToInts(seedIn);

        // Initialize array
        state[0] = INIT_SEED;
        // Fills the table by recurrence from the fixed start value. The loop exits with index at
        // STATE_SIZE, which forces a full regeneration on the first next call.
        for (index = 1; index < STATE_SIZE; ++index) {
            state[index] =
                    INIT_MULTIPLIER
                            * (state[index - 1] ^ (state[index - 1] >>> 30))
                            + index;
        }

        // Add extra bits to the pool based on the seed.
        int tmp = 1;
        int i = 0;
        // Runs max(624, 4) = 624 times, mixing in the four seed ints in turn as i cycles 0 to 3.
        // When tmp passes the end, it wraps back to 1 and state[0] is copied from the last entry.
        for (int k = Math.max(STATE_SIZE, seed.length); k > 0; --k) {
            state[tmp] = (state[tmp] ^ ((state[tmp-1]
                    ^ (state[tmp-1] >>> 30)) * MULTIPLIER_A))+seed[i]+(i++);
            if (++tmp >= STATE_SIZE) {
                state[0]=state[STATE_SIZE-1];
                tmp=1;
            }
            if (i >= seed.length) {
                i=0;
            }
        }

        // A second pass of 623 steps continues from wherever tmp stopped and mixes the state again
        // without any seed data.
        for (int k=STATE_SIZE-1;k>0;--k) {
            state[tmp] =(state[tmp]^((state[tmp-1]^(state[tmp-1]>>>30))
                    * MULTIPLIER_B))-tmp;
            if (++tmp >= STATE_SIZE) {
                state[0]=state[STATE_SIZE-1];
                tmp=1;
            }
        }
        // The first regeneration reads only the top bit of the old state[0], so that bit is set to
        // 1 whatever the mixing produced.
        state[0] = UPPER_MASK;
    }

    /**
     * Default constructor. Seeds with a new SecureRandom value.
     */
    MersenneTwister() {
        this((new SecureRandom()).generateSeed(SEED_BYTES));
    }

    /**
     * Produces the next pseudorandom number.
     * required override from {@link Random}.
     */
    @Override
    protected final int next(int bits) {
        synchronized (lock) {
            int y;

            // Regenerates all 624 words at once. The first loop pairs each entry with the word
            // SHIFT ahead, the second wraps around to the already-updated start, and the last
            // entry pairs with the new state[0].
            if (index >= STATE_SIZE) {
                int tmp=0;
                for (; tmp<(STATE_SIZE-SHIFT); ++tmp) {
                    y=(state[tmp]&UPPER_MASK)|(state[tmp+1]&LOWER_MASK);
                    state[tmp] =(state[tmp+SHIFT]^(y>>>1))
                            ^MAG01[y&1];
                }
                for (;tmp<STATE_SIZE-1;++tmp) {
                    y=(state[tmp]&UPPER_MASK)|(state[tmp+1]&LOWER_MASK);
                    state[tmp] =(state[tmp+(SHIFT-STATE_SIZE)]
                            ^(y>>>1))^MAG01[y&1];
                }
                y=(state[STATE_SIZE-1]&UPPER_MASK)|(state[0]&LOWER_MASK);
                state[STATE_SIZE-1]=(state[SHIFT-1]^(y>>>1))^MAG01[y&1];
                index=0;
            }
            // Tempering scrambles the raw word, and the final shift by 32 - bits keeps the top
            // bits, so next(1) returns 0 or 1 and next(32) returns the whole word.
            y =state[index++];
            y^=y>>>11;
            y^=(y<<7)&TEMPER_MASK_B;
            y^=(y<<15)&TEMPER_MASK_C;
            y^=y>>>18;
            return y >>> (32 - bits);
        }
    }

    /**
     * Assembles the int big-endian: the bytes 01 02 03 04 become 0x01020304.
     */
    private static int bytesToInt(byte[] seed, int offset) {
        return (seed[offset + 3] & BYTE_MASK)
                | ((seed[offset + 2] & BYTE_MASK) << 8)
                | ((seed[offset + 1] & BYTE_MASK) << 16)
                | ((seed[offset] & BYTE_MASK) << 24);
    }

    private static int[] bytesToInts(byte[] seed) {
        if (seed.length % 4 != 0) {
            throw new IllegalArgumentException(
                    "Number of input bytes must be a multiple of 4.");
        }
        final int[] result = new int[seed.length / 4];
        for (int i = 0; i < result.length; ++i) {
            result[i] = bytesToInt(seed, i * 4);
        }
        return result;
    }
}
