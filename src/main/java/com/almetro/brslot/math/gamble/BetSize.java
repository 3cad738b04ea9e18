/*
 * Two bet size choices for the gamble: full or half.
 */
package com.almetro.brslot.math.gamble;

public enum BetSize {
  Full, Half
}
