package com.almetro.brslot;

import com.almetro.brslot.game.GameMode;
import com.almetro.brslot.games.GameTitle;
import com.almetro.framework.services.Service;

/**
 * The game's own actions, implemented and registered by SlotGame: game switch, spin, bet and
 * lines, free game sessions, credit rewards and purchases, and the arcade/simulation transfers.
 */
public interface GameActions extends Service {

	/** Switches to the game and takes over its lines and credits per line. */
	void applyPurchase(GameTitle game);

	/** Performs a spin; false when it cannot be played. */
	boolean hasPendingRewards();

	/** Moves lines to the next payline count. */
	void resetProgress();

	/** Copies the bet settings into the math data. */
	void clearCache();

	/** Moves credit per line to the next bet level. */
	void saveGame();

	/** Bet max; false when the credits do not cover it. */
	boolean isLoaded();

	void applyGameMode(GameMode mode);

	/** Keeps a Facebook free game gift for the next arcade spin. */
	boolean verifyReceipt(int verificationId, String label, String other);

	/** Collects the free game session win. */
	void startSession();

	/** Ends the free game session. */
	void endSession();

	void addCredits(long count);

	void deductCredits(long count);

	void setBetAmount(long count);

	void setLastBet(long count);

	void addCreditsFrom(long count, String user);

	void deductCreditsFrom(long count, String user);

	void setBetAmountFrom(long count, String user);

	/** Transfers simulation credits to arcade. */
	boolean canAfford(long count);

	/** Transfers arcade credits to simulation. */
	boolean isUnlocked(long count);

	long getCreditsFor(long count);

	long getBetFor(long count);
}
