/*
 * Implements a slot engine for a five-reel, four-row grid of twenty cells with thirteen symbols,
 * where symbol 12 is the scatter. A spin runs validate, then picks or restores one stop per reel
 * in the holds array, fills the grid from mode-dependent strips, and scores paylines before
 * scatters, both adding into the state's total won. Strip entries of -1 are stacked cells; one
 * stack symbol per spin is drawn from cumulative weights and shared through the StackSymbol
 * property so every stacked cell matches. The game mode read from SaveData picks the strips and
 * weight tables, and an active bonus doubles every win.
 */
package com.almetro.brslot.math.spinningspace;

import com.almetro.brslot.game.GameMode;
import com.almetro.brslot.game.SaveData;
import com.almetro.framework.engine.GameEngine;
import com.almetro.framework.engine.RandomUtil;
import com.almetro.framework.engine.SpinState;

public class SpinningSpaceMath implements GameEngine {

	/**
	 * One shared RandomUtil supplies every draw for stops, scatter placement and the stack symbol.
	 */
	private static final RandomUtil random = RandomUtil.getInstance();

	@Override
	public String getEngineName() {
		return "Spinning in Space";
	}

	@Override
	public String getEngineVersion() {
		return "1.0.0";
	}

	@Override
	public int getColumnCount() {
		return 5;
	}

	@Override
	public int getRowCount() {
		return 4;
	}

	@Override
	public int getSymbolCount() {
		return 13;
	}

	@Override
	public int getMaxBet() {
		return 25;
	}

	@Override
	public int getGridSize() {
		return 20;
	}

	@Override
	public int getDefaultLines() {
		return 100;
	}

	@Override
	public int getDefaultCreditPerLine() {
		return 1;
	}

	@Override
	public int getMaxLines() {
		return 100;
	}

	@Override
	public int getScatterSymbol() {
		return 12;
	}

	@Override
	public long getMaxBetCost() {
		// Arcade mode costs 100 per unit of the current max bet, for example 2500 when the max bet
		// is 25; every other mode uses a flat 1000.
		return SaveData.getInstance().getGameMode().equals(GameMode.GameModeArcade) ? 100L * SaveData.getInstance().getCurrentMaxBet() : 1000L;
	}

	@Override
	public long computeTotalBet(int lines, long creditPerLine, int extra) {
		// The extra argument plays no part; 100 lines at 2 credits give 200, and the int times
		// long product is computed in long.
		return lines * creditPerLine;
	}

	@Override
	public int getPaylineCell(int line, int position) {
		return SpinningSpaceConfig.PAY_LINES[line][position];
	}

	@Override
	public int getCellIndex(int reel, int row) {
		return SpinningSpaceConfig.REEL_CELL_INDEX[reel][row];
	}

	@Override
	public int getReelOfCell(int cell) {
		return SpinningSpaceConfig.COLUMN_OF_CELL[cell];
	}

	@Override
	public int getRowOfCell(int cell) {
		return SpinningSpaceConfig.ROW_OF_CELL[cell];
	}

	@Override
	public int getStripLength(int reel) {
		// Every reel's strip is 54 long, the same bound that initReels and fillGrid hard-code.
		return 54;
	}

	@Override
	public void playSpin(SpinState spinState) {
		validate(spinState);
		initReels(spinState);
		evaluateLines(spinState);
		evaluateScatters(spinState);
	}

	@Override
	public void playSpinFromStops(SpinState spinState) {
		// The holds are copied first because validate replaces them with a fresh zeroed array;
		// restoring the copy keeps the caller's stops, while validate still clears the stack
		// symbol so fillGrid draws a new one.
		int[] lastStops = new int[spinState.getHolds().length];
		System.arraycopy(spinState.getHolds(), 0, lastStops, 0, spinState.getHolds().length);
		validate(spinState);
		spinState.setHolds(lastStops);
		fillGrid(spinState);
		evaluateLines(spinState);
		evaluateScatters(spinState);
	}

	@Override
	public void randomizeGrid(SpinState spinState) {
		// Drawing the stack symbol also stores it under StackSymbol, and the new grid and stop
		// arrays replace the state's before they are filled.
		int stackSymbol = computeStackSymbol(spinState);
		int[] grid = new int[getGridSize()];
		int[] reelPositions = new int[getColumnCount()];
		spinState.setReelStops(grid);
		spinState.setHolds(reelPositions);

		for (int reel = 0; reel < getColumnCount(); reel++) {
			int position = random.nextInt(getStripLength(reel));
			int row;
			int cellIndex;
			int symbol;
			reelPositions[reel] = position;
			// Four consecutive strip entries are read from the drawn stop, wrapping at the strip
			// length; a stop of 52 on a 54-long strip reads 52, 53, 0 and 1 into rows 0 to 3.
			row = 0;
			while (row < getRowCount()) {
				cellIndex = SpinningSpaceConfig.REEL_CELL_INDEX[reel][row];
				symbol = SpinningSpaceConfig.REEL_STRIP_SPACE[reel][position];
				// -1 marks a stacked cell that takes the current stack symbol
				if (symbol == -1) {
					symbol = stackSymbol;
				}
				grid[cellIndex] = symbol;
				position++;
				if (position >= getStripLength(reel)) {
					position -= getStripLength(reel);
				}

				row++;
			}
		}
	}

	@Override
	public int[] pickReelStops(int scatterTarget, int rowHint, long seedHint) {
		int reelCount = getColumnCount();
		int[] stops = new int[reelCount];
		int scattersPlaced = 0;

		// Up to scatterTarget reels, counted from the left, are forced to show a scatter; the rest
		// are drawn clear of it.
		for (int reel = 0; reel < reelCount; reel++) {
			int[] reelSymbols = getLineMap(SaveData.getInstance().getGameMode())[reel];
			int stripLength = getStripLength(reel);

			if (scattersPlaced < scatterTarget) {
				// walk from a random position to the next symbol 12 and stop so it lands in a visible row
				int position = random.nextInt(stripLength);
				while (true) {
					if (position >= stripLength) {
						position -= stripLength;
					}

					if (reelSymbols[position] == 12) {
						// Backing the stop up by 0 to 3 puts the scatter on a random row; a
						// scatter at 1 with a back-off of 3 gives -2, wrapped to 52, so it shows
						// in row 3.
						int stopPos = position - random.nextInt(getRowCount());
						if (stopPos < 0) {
							stopPos += stripLength;
						}
						stops[reel] = stopPos;
						scattersPlaced++;
						break;
					}

					position++;
				}
			} else {
				int position;
				// Redraws until none of the four rows read from the stop holds symbol 12.
				do {
					position = random.nextInt(stripLength);
				} while (showsScatter(reelSymbols, position, stripLength));

				stops[reel] = position;
			}
		}

		return stops;
	}

	@Override
	public long[][] computePaytable(int unusedInt, long creditPerLine, int unusedExtra) {
		int[] sizes = { getSymbolCount(), getColumnCount() };
		// Builds a 13 by 5 table indexed by symbol and match count minus one; line-symbol pays
		// scale by creditPerLine while scatter row 12 stays unscaled, matching evaluateScatters,
		// which multiplies that row by the total bet.
		long[][] paytable = new long[sizes[0]][sizes[1]];

		for (int symbol = 0; symbol < getSymbolCount(); symbol++) {
			for (int line = 0; line < getColumnCount(); line++) {
				if (symbol == 12) {
					paytable[symbol][line] = SpinningSpaceConfig.PAYTABLE[symbol][line];
				} else {
					paytable[symbol][line] = SpinningSpaceConfig.PAYTABLE[symbol][line] * creditPerLine;
				}
			}
		}

		return paytable;
	}

	@Override
	public int[] getReelStrip() {
		// Returns the six weights followed by the single length, seven entries in all: 86 to 96,
		// then 125.
		int[] weights = getWeights();
		int[] lengths = getReelLengths();
		int[] combined = new int[weights.length + lengths.length];
		int weightCount = weights.length;
		int weightIndex = 0;
		int combinedIndex = 0;

		while (weightIndex < weightCount) {
			combined[combinedIndex] = weights[weightIndex];
			weightIndex++;
			combinedIndex++;
		}

		int lengthCount = lengths.length;
		for (int lengthIndex = 0; lengthIndex < lengthCount; lengthIndex++) {
			combined[combinedIndex] = lengths[lengthIndex];
			combinedIndex++;
		}

		return combined;
	}

	@Override
	public int[] getWeights() {
		return new int[]{86, 88, 90, 92, 94, 96};
	}

	@Override
	public int[] getReelLengths() {
		return new int[]{125};
	}

	@Override
	public int getStripSymbol(SpinState spinState, int reel, int position) {
		// A stored stack symbol is reused so all stacked cells agree; only when none is stored is
		// one drawn and stored.
		int symbol = getLineMap(SaveData.getInstance().getGameMode())[reel][position];
		if (symbol == -1) {
			String stackSymbol = (String) spinState.getProperties().get("StackSymbol");
			if (stackSymbol == null) {
				symbol = computeStackSymbol(spinState);
			} else {
				symbol = Integer.parseInt(stackSymbol);
			}
		}
		return symbol;
	}

	@Override
	public int[] getLineOptions() {
		return new int[]{1, 10, 25, 50, 75, 85, 100};
	}

	private void validate(SpinState spinState) {
		// The reel count acts as the number of paylines here and must be 1 to 100; the seed acts
		// as the credit per line and may not exceed the current max bet.
		if (spinState.getReelCount() > 100 || spinState.getReelCount() < 1) {
			throw new RuntimeException("Validation failed selections more than max lines or less than 1");
		}
		if (spinState.getSeed() > SaveData.getInstance().getCurrentMaxBet()) {
			throw new RuntimeException("Validation failed cps more than max cps");
		}
		spinState.setTotalWon(0L);
		// The wager is reel count times seed, through computeTotalBet.
		spinState.setBalance(computeTotalBet(spinState.getReelCount(), spinState.getSeed(), 0));
		// Payout holds the number of lines evaluateLines will score.
		spinState.setPayout(spinState.getReelCount());
		// Fresh zeroed grid and holds arrays, together with the StackSymbol removal, mean each
		// spin starts from no stops and draws a new stack symbol.
		int[] reelStops = new int[20];
		spinState.setHolds(new int[5]);
		spinState.setReelStops(reelStops);
		spinState.getProperties().remove("StackSymbol");
	}

	// Weighted pick of the stack symbol from cumulative weights; stored in the state properties
	private int computeStackSymbol(SpinState spinState) {
		int[] reelStrip = getReelStrip(spinState);
		int length = reelStrip.length;
		int last = reelStrip[length - 1];
		int limit = random.nextInt(last);
		int symbol;
		// The loop stops at the first cumulative weight above the draw and the result is that
		// index plus one; with weights 10, 30, 60 and a draw of 25 it stops at index 1 and returns
		// symbol 2.
		for (symbol = 0; symbol < length && reelStrip[symbol] <= limit; symbol++) {
		}
		symbol++;
		spinState.getProperties().put("StackSymbol", Integer.toString(symbol));
		return symbol;
	}

	private int[] getReelStrip(SpinState spinState) {
		int[] reelStrip;
		// Each payout mode has a base table and a bonus table; tournament uses one table whether
		// or not the bonus is active, and any other mode falls back to tables 13 and 14.
		switch (SaveData.getInstance().getGameMode()) {
		case GameMode86:
			reelStrip = spinState.isBonusActive() ? SpinningSpaceConfig.REEL_STOPS_2 : SpinningSpaceConfig.REEL_STOPS_1;
			break;
		case GameMode88:
			reelStrip = spinState.isBonusActive() ? SpinningSpaceConfig.REEL_STOPS_4 : SpinningSpaceConfig.REEL_STOPS_3;
			break;
		case GameMode90:
			reelStrip = spinState.isBonusActive() ? SpinningSpaceConfig.REEL_STOPS_6 : SpinningSpaceConfig.REEL_STOPS_5;
			break;
		case GameMode92:
			reelStrip = spinState.isBonusActive() ? SpinningSpaceConfig.REEL_STOPS_8 : SpinningSpaceConfig.REEL_STOPS_7;
			break;
		case GameMode94:
			reelStrip = spinState.isBonusActive() ? SpinningSpaceConfig.REEL_STOPS_10 : SpinningSpaceConfig.REEL_STOPS_9;
			break;
		case GameMode96:
			reelStrip = spinState.isBonusActive() ? SpinningSpaceConfig.REEL_STOPS_12 : SpinningSpaceConfig.REEL_STOPS_11;
			break;
		case GameModeTournament:
			reelStrip = SpinningSpaceConfig.REEL_STOPS_15;
			break;
		default:
			reelStrip = spinState.isBonusActive() ? SpinningSpaceConfig.REEL_STOPS_14 : SpinningSpaceConfig.REEL_STOPS_13;
			break;
		}
		return reelStrip;
	}

	private void initReels(SpinState spinState) {
		for (int reel = 0; reel < 5; reel++) {
			// Stops range from 0 to 53 and go into the holds array that validate just created.
			int position = random.nextInt(54);
			spinState.getHolds()[reel] = position;
		}
		fillGrid(spinState);
		spinState.setSpinCount(20);
	}

	private void fillGrid(SpinState spinState) {
		String stackSymbol = (String) spinState.getProperties().get("StackSymbol");
		// The stack symbol is drawn and stored before the loop. getStripSymbol then reads the same
		// property, so every stacked cell on the grid gets one symbol.
		int stack = stackSymbol == null ? computeStackSymbol(spinState) : Integer.parseInt(stackSymbol);

		for (int reel = 0; reel < 5; reel++) {
			int position = spinState.getHolds()[reel];
			for (int row = 0; row < 4; row++) {
				int symbol = getStripSymbol(spinState, reel, position);
				if (symbol == -1) {
					symbol = stack;
				}
				// Cells are laid out row by row, so reel 2, row 3 lands in cell 17.
				spinState.getReelStops()[row * 5 + reel] = symbol;
				position++;
				if (position >= 54) {
					position -= 54;
				}
			}
		}
	}

	private void evaluateLines(SpinState spinState) {
		for (int line = 0; line < spinState.getPayout(); line++) {
			evaluateLine(line, spinState);
		}
	}

	// Counts left-to-right matches on a line; symbol 0 substitutes for the line symbol
	private void evaluateLine(int line, SpinState spinState) {
		int symbol = -1;
		int index = 0;
		int matchMask = 0;
		int matchCount = 0;
		// The walk ends at the first cell above 11, which is the scatter, or at the first cell
		// that is neither the running symbol nor 0. A 0 keeps the running symbol, so cells 3, 0,
		// 3, 7 give three matches, mask 7 and symbol 3; a leading 0 makes 0 the symbol, so later
		// cells match only as 0.
		while (index < 5) {
			int cellSymbol = spinState.getReelStops()[SpinningSpaceConfig.PAY_LINES[line][index]];
			if (cellSymbol <= 11) {
				if (index == 0) {
					matchCount++;
					matchMask = 1 << index | matchMask;
				} else if (symbol == cellSymbol || cellSymbol == 0) {
					matchCount++;
					matchMask = 1 << index | matchMask;
					cellSymbol = symbol;
				} else {
					break;
				}
				index++;
				symbol = cellSymbol;
				continue;
			}
			break;
		}

		if (matchCount > 0) {
			long[] payRow = SpinningSpaceConfig.PAYTABLE[symbol];
			// Match count minus one indexes the pay row, and the entry is multiplied by the seed;
			// if the first cell is the scatter the count stays 0, and a zero entry records nothing
			// for the line.
			matchCount--;
			long linePay = payRow[matchCount] * spinState.getSeed();
			if (linePay > 0L) {
				int multiplier;
				if (spinState.isBonusActive()) {
					multiplier = 2;
				} else {
					multiplier = 1;
				}
				long win = multiplier * linePay;
				spinState.setTotalWon(spinState.getTotalWon() + win);
				spinState.getLineWins()[line] = win;
				// The line's result arrays hold the win, one bit per matched position, the paying
				// symbol and the multiplier.
				spinState.getStopPositions()[line] = matchMask;
				spinState.getReelWeights()[line] = symbol;
				spinState.getLastStops()[line] = multiplier;
			}
		}
	}

	// Symbol 12 pays anywhere on the grid; three or more also award the bonus
	private void evaluateScatters(SpinState spinState) {
		int reelMask = 0;
		int cellMask = 0;
		int count = 0;

		for (int reel = 0; reel < 5; reel++) {
			for (int row = 0; row < 4; row++) {
				int cell = SpinningSpaceConfig.REEL_CELL_INDEX[reel][row];
				if (12 == spinState.getReelStops()[cell]) {
					count++;
					cellMask |= 1 << cell;
					// The reel-mask bit is set when the cell's REEL_SYMBOL_INDEX value is at most
					// count plus one; with count 1, an index of 2 gives 1 - 1 + 5 - 2 = 3 and sets
					// bit 2.
					if (3 <= count - 1 + 5 - SpinningSpaceConfig.REEL_SYMBOL_INDEX[cell]) {
						reelMask |= 1 << SpinningSpaceConfig.REEL_SYMBOL_INDEX[cell];
					}
				}
			}
		}

		if (count != 0) {
			spinState.setSpinIndex(reelMask);
			// The count is capped at 5 so the pay index stays at most 4; the pay is scaled by the
			// balance, which validate set to the total bet.
			if (count > 5) {
				count = 5;
			}
			long scatterPay = SpinningSpaceConfig.PAYTABLE[12][count - 1] * spinState.getBalance();
			if (scatterPay > 0L) {
				int multiplier;
				if (spinState.isBonusActive()) {
					multiplier = 2;
				} else {
					multiplier = 1;
				}
				long win = multiplier * scatterPay;
				spinState.setTotalWon(spinState.getTotalWon() + win);
				// The scatter win goes into totalBet, its cells into scatterCount and its
				// multiplier into wildCount.
				spinState.setTotalBet(win);
				spinState.setScatterCount(cellMask);
				spinState.setWildCount(multiplier);
			}

			if (count >= 3) {
				// Three or more scatters set the stake level from BONUS_THRESHOLDS by count, even
				// when the pay entry is zero.
				spinState.setStakeLevel(SpinningSpaceConfig.BONUS_THRESHOLDS[count - 1]);
			}
		}
	}

	private int[][] getLineMap(GameMode mode) {
		// Modes other than the seven listed fall back to REEL_STRIP_SPACE, the strip that
		// randomizeGrid reads in every mode.
		return mode.equals(GameMode.GameMode86) ? SpinningSpaceConfig.REEL_STRIP_BASE : 
			mode.equals(GameMode.GameMode88) ? SpinningSpaceConfig.REEL_STRIP_FREE_SPIN : 
				mode.equals(GameMode.GameMode90) ? SpinningSpaceConfig.REEL_STRIP_BONUS : 
					mode.equals(GameMode.GameMode92) ? SpinningSpaceConfig.REEL_STRIP_WILD : 
						mode.equals(GameMode.GameMode94) ? SpinningSpaceConfig.REEL_STRIP_SCATTER : 
							mode.equals(GameMode.GameMode96) ? SpinningSpaceConfig.REEL_STRIP_JACKPOT : 
								mode.equals(GameMode.GameModeTournament) ? SpinningSpaceConfig.REEL_STRIP_FEATURE : SpinningSpaceConfig.REEL_STRIP_SPACE;
	}
}
