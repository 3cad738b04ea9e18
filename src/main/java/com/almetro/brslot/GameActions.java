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
	void switchGame(GameTitle game);

	/** Performs a spin; false when it cannot be played. */
	boolean spin();

	/** Moves lines to the next payline count. */
	void nextLines();

	/** Copies the bet settings into the math data. */
	void syncBetToSpinState();

	/** Moves credit per line to the next bet level. */
	void nextBetLevel();

	/** Bet max; false when the credits do not cover it. */
	boolean betMax();

	void applyGameMode(GameMode mode);

	/** Keeps a Facebook free game gift for the next arcade spin. */
	boolean storeFreeGameGift(int verificationId, String label, String other);

	/** Collects the free game session win. */
	void collectFreeGameWin();

	/** Ends the free game session. */
	void endSession();

	void addPurchasedSimulationCredits(long count);

	void addPurchasedArcadeCredits(long count);

	void rewardSimulationCredits(long count);

	void rewardArcadeCredits(long count);

	void rewardInviterCredits(long count, String user);

	void rewardInvitedCredits(long count, String user);

	void addGiftCredits(long count, String user);

	/** Transfers simulation credits to arcade. */
	boolean transferSimulationToArcade(long count);

	/** Transfers arcade credits to simulation. */
	boolean transferArcadeToSimulation(long count);

	long arcadeCreditsFor(long count);

	long simulationCreditsFor(long count);
}
