/*
 * Settles one red/black or single-suit guess against a randomly drawn suit index, returning the
 * outcome, net winnings and multiplier in a GambleResult.
 */
package com.almetro.brslot.math.gamble;

import com.almetro.framework.engine.RandomUtil;

public class Gamble {

  private static final Gamble INSTANCE = new Gamble();

  public static Gamble getInstance() {
    return INSTANCE;
  }

  private Gamble() {
  }

  /**
   * Colour picks pay 2x and match two suits; single-suit picks pay 4x and match one. Winnings are
   * net of the stake: a bet of 100 on HeartsPick gives 300 if Hearts is drawn, otherwise -100.
   */
  public GambleResult play(long bet, PickType pick) {
    int multiplier = 2;
    boolean isWon = true;
    // Compared against Suit ordinals, so Suit's declaration order decides which index means which
    // suit.
    int drawnSuit = RandomUtil.getInstance().nextInt(4);

    switch (pick) {
      case RedPick:
        isWon = drawnSuit == Suit.Diamonds.ordinal() || drawnSuit == Suit.Hearts.ordinal();
        break;
      case BlackPick:
        isWon = drawnSuit == Suit.Spades.ordinal() || drawnSuit == Suit.Clubs.ordinal();
        break;
      case SpadesPick:
        isWon = drawnSuit == Suit.Spades.ordinal();
        multiplier = 4;
        break;
      case ClubsPick:
        isWon = drawnSuit == Suit.Clubs.ordinal();
        multiplier = 4;
        break;
      case DiamondsPick:
        isWon = drawnSuit == Suit.Diamonds.ordinal();
        multiplier = 4;
        break;
      case HeartsPick:
        isWon = drawnSuit == Suit.Hearts.ordinal();
        multiplier = 4;
        break;
      // NoPick reaches this branch and throws.
      default:
        throw new RuntimeException("Unknown gamble pick!");
    }

    long winnings = isWon ? (multiplier - 1) * bet : -bet;

    return new GambleResult(drawnSuit, isWon, winnings, multiplier, pick, bet);
  }
}
