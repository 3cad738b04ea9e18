/*
 * Declares the message bar's operations as a Service: showMessage and getCurrentMessage deal in a
 * Message, while the other show methods either name a fixed text or pass the credits, free-game
 * count or win-line data to put on the bar.
 */
package com.almetro.brslot.messagebar;

import com.almetro.framework.services.Service;

/**
 * Service view of the message bar: shows one message at a time.
 */
public interface FeatureView extends Service {
    void showMessage(Message message);

    Message getCurrentMessage();

    void hideMessage();

    void showWelcome();

    void showGoodLuck();

    void showPlayAgain();

    void showInsufficientCredits();

    void showGuessColorOrSuit();

    void showGambleWin();

    void showGambleLose();

    void showWelcomeTournament();

    void showFinishedTournament();

    void clearMessage();

    void showTotalBonusWin(long credits);

    void showFreeGamesWon(int freeGames);

    void showWinDisplay(int[] symbolIndexes, int lineIndex, long prize, int multiplier);

    void showWin(int[] symbolIndexes, int lineIndex, long prize);
}
