package com.almetro.framework.engine;

/**
 * Utility methods for manipulating bits.
 */
public class BitUtils {

    /**
     * Returns an array of integers indicating the indices
     * of all bits that are set (value of 1) in the passed-in int.
     */
    public static int[] getSetBitIndices(int value) {
        // Example: 10 (binary 1010) gives {1, 3}. Indices are ascending, and a negative value
        // includes 31.
        int index = 0;
        int[] indices = new int[Integer.bitCount(value)];
        for (int i = 0; i < Integer.SIZE; i++) {
            if (isBitSet(value, i)) {
                indices[index] = i;
                index++;
                // Stops once every set bit is found. For 0 the array is empty and the loop simply
                // runs to 32.
                if (index == indices.length) {
                    break;
                }
            }
        }
        return indices;
    }

    /**
     * Returns true if the specified bit of the passed-in
     * value is set; false if otherwise.
     */
    public static boolean isBitSet(final int value, final int index) {
        // Java masks the shift count to five bits, so index 33 tests bit 1.
        return ((value >> index) & 1) != 0;
    }
}
