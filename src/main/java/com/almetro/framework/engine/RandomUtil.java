package com.almetro.framework.engine;

import java.util.Random;

/**
 * Random number utility backed by a Mersenne Twister generator.
 */
public final class RandomUtil {
    private static final int MIN_CYCLE_MS = 100;
    private static final int CYCLE_RANGE_MS = 1000;

    private static final MersenneTwister twister;
    private static final RandomUtil INSTANCE;
    final static Random cycleRandom;

    static {
        INSTANCE = new RandomUtil();
        // Seeded once per class load from SecureRandom, so sequences differ between runs.
        twister = new MersenneTwister();
        cycleRandom = new Random();
        // Advances the generator at random intervals in the background for the whole run.
        Thread cycler = new Thread(new RngCycler(INSTANCE));
        cycler.setDaemon(true);
        cycler.start();
    }

    public static RandomUtil getInstance() {
        return INSTANCE;
    }

    private RandomUtil() {
    }

    /**
     * Obtain a random value between 0 inclusive and {@code max} exclusive
     * @param max - the maximum bound of the result value, exclusive 
     * @return a random integer between 0 (inclusive) and {@code max} (exclusive)
     */
    public final int nextInt(final int max) {
        // max must be positive, otherwise Random.nextInt throws IllegalArgumentException.
        return twister.nextInt(max);
    }

    /**
     * Obtain a random integer value within the passed-in range
     */
    public final int nextIntInRange(final int min, final int max) {
        checkRange(min, max);
        // min is inclusive and max exclusive: (5, 8) yields 5, 6 or 7.
        return min + nextInt(max - min);
    }

    /**
     * Obtain a random long value within the passed-in range
     */
    public final long nextLongInRange(final long min,
                                      final long max) {
        checkRange(min, max);
        // nextDouble is below 1, so the result lies in [min, max).
        return (long) ((max - min) * twister.nextDouble()) + min;
    }

    /**
     * Obtain a random boolean value
     */
    public final boolean nextBoolean() {
        return twister.nextBoolean();
    }

    /**
     * Advances the internal pseudorandom number generator by one value.
     */
    public final void advance() {
        // Consumes and discards one value, shifting every value later callers receive.
        twister.nextInt();
    }

    private static void checkRange(final double min,
                                   final double max) {
        // Equal bounds are rejected because the range would be empty.
        if (min >= max) {
            throw new IllegalArgumentException("Invalid randomization range " +
                    "passed in of " + min + ", " + max);
        }
    }
}
