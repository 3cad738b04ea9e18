/*
 * Holds the outcome of one Gamble.play call: drawn suit index, win flag, net winnings, multiplier,
 * pick and stake, each of them also settable.
 */
package com.almetro.brslot.math.gamble;

public class GambleResult {

  private boolean won;
  /**
   * Net change: (multiplier - 1) × bet on a win, -bet on a loss.
   */
  private long winnings;
  /**
   * Index into Suit's ordinals as drawn in Gamble.play.
   */
  private int suitIndex;
  private PickType pick;
  private long bet;
  private int multiplier;

  public GambleResult(int suitIndex, boolean won, long winnings, int multiplier, PickType pick, long bet) {
    this.suitIndex = suitIndex;
    this.won = won;
    this.winnings = winnings;
    this.multiplier = multiplier;
    this.pick = pick;
    this.bet = bet;
  }


  public boolean isWon() {
    return won;
  }

  public long getWinnings() {
    return winnings;
  }

  public int getSuitIndex() {
    return suitIndex;
  }

  public PickType getPick() {
    return pick;
  }

  public long getBet() {
    return bet;
  }

  public int getMultiplier() {
    return multiplier;
  }

  public void setWon(boolean won) {
    this.won = won;
  }

  public void setWinnings(long winnings) {
    this.winnings = winnings;
  }

  public void setSuitIndex(int suitIndex) {
    this.suitIndex = suitIndex;
  }

  public void setPick(PickType pick) {
    this.pick = pick;
  }

  public void setBet(long bet) {
    this.bet = bet;
  }

  public void setMultiplier(int multiplier) {
    this.multiplier = multiplier;
  }
}
