package com.almetro.brslot.math.gamble;

/**
 * Suit enum for gamble.
 */
public enum Suit {
  /**
   * Gamble compares Suit ordinals, so reordering these changes which draw wins.
   */
  Spades, Clubs, Diamonds, Hearts
}
