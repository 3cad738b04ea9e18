/*
 * Gamble guesses by colour or single suit, plus NoPick, which Gamble.play rejects.
 */
package com.almetro.brslot.math.gamble;

public enum PickType {
  NoPick, BlackPick, RedPick, SpadesPick, ClubsPick, DiamondsPick, HeartsPick
}
