/*
 * Runs the spin math for a five-reel, four-row slot with 13 symbols, where symbol 12 pays as a
 * scatter and symbol 0 substitutes for whatever symbol a win is built from. A spin validates and
 * resets through prepareSpin, then draws stops and fills the grid from strips chosen by SaveData's
 * game mode, the reel count and the bonus flag. In bonus it also draws two multipliers into string
 * properties, then scatter and left-to-right symbol wins add into the SpinState total.
 * pickReelStops separately builds stop sets that force scatters onto the first reels.
 */
package com.almetro.brslot.math.smalldevils;

import com.almetro.brslot.game.GameMode;
import com.almetro.brslot.game.SaveData;
import com.almetro.framework.engine.GameEngine;
import com.almetro.framework.engine.RandomUtil;
import com.almetro.framework.engine.SpinState;

import java.util.ArrayList;
import java.util.List;

/**
 * Has no instance fields; every method works only on the SpinState it is given, the SaveData
 * singleton and the shared rng.
 */
public class SmallDevilsMath implements GameEngine {
    /**
     * One random source shared by every instance; all stop, multiplier and scatter-placement draws
     * go through it.
     */
    private final static RandomUtil rng = RandomUtil.getInstance();

    @Override
    public String getEngineName() {
        return "Small Devils";
    }

    @Override
    public String getEngineVersion() {
        return "2.0.0";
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
        return 5;
    }

    @Override
    public int getDefaultCreditPerLine() {
        return 1;
    }

    @Override
    public int getMaxLines() {
        return 5;
    }

    @Override
    public int getScatterSymbol() {
        return 12;
    }

    @Override
    public long getMaxBetCost() {
        // Arcade mode prices five reels at the player's current maximum stake from SaveData; every
        // other mode prices five reels at a stake of 10, giving 50 × 10 = 500.
        return SaveData.getInstance().getGameMode().equals(GameMode.GameModeArcade)
                ? computeTotalBet(5, SaveData.getInstance().getCurrentMaxBet(), 0)
                : computeTotalBet(5, 10, 0);
    }

    @Override
    public long computeTotalBet(int spinCount, long stake, int maxMulti) {
        long spinMax;

        // Cost is 10 per reel per stake unit, e.g. three reels at stake 4 costs 30 × 4 = 120.
        switch (spinCount) {
            case 1:
                spinMax = 10 * stake;
                break;
            case 2:
                spinMax = 20 * stake;
                break;
            case 3:
                spinMax = 30 * stake;
                break;
            case 4:
                spinMax = 40 * stake;
                break;
            case 5:
                spinMax = 50 * stake;
                break;
            default:
                // Any count outside 1 to 5 ignores the stake and returns the five-reel cost at
                // stake 1, which is 50.
                spinMax = computeTotalBet(5, 1, 0);
                break;
        }

        return spinMax;
    }

    public int getReelLength(int reelLength) {
        int reelSize;

        // Each step doubles the size from 64, so 1 gives 64 and 4 gives 512; any other input
        // yields 0.
        switch (reelLength) {
            case 1:
                reelSize = 64;
                break;
            case 2:
                reelSize = 128;
                break;
            case 3:
                reelSize = 256;
                break;
            case 4:
                reelSize = 512;
                break;
            case 5:
                reelSize = 1024;
                break;
            default:
                reelSize = 0;
        }

        return reelSize;
    }

    @Override
    public int getPaylineCell(int lineNumber, int desiredMatch) {
        // Returns -1 for every line and match count.
        return -1;
    }

    @Override
    public int getCellIndex(int paylineIdx, int iconIdx) {
        // Elsewhere in this class LINE_MAP is read as [reel][row], each entry a cell index into
        // the 20-cell grid.
        return SmallDevilsTable.LINE_MAP[paylineIdx][iconIdx];
    }

    @Override
    public int getReelOfCell(int iconIdx) {
        return SmallDevilsTable.REEL_COLUMN_INDEX[iconIdx];
    }

    @Override
    public int getRowOfCell(int iconIdx) {
        return SmallDevilsTable.REEL_ROW_INDEX[iconIdx];
    }

    @Override
    public int getStripLength(int iconIdx) {
        // Every reel reports 64 whatever index is passed; randomizeStops and computeReelSymbols
        // hard-code the same 64, so a different length must change all three.
        return 64; // fixed size for this game
    }

    @Override
    public void playSpin(SpinState spinState) {
        // prepareSpin must run first: it allocates the fresh hold and grid arrays the later steps
        // write into and zeroes the running total.
        prepareSpin(spinState);
        randomizeStops(spinState);

        // Multipliers are drawn before evaluateWins because addWin parses them from the
        // properties, and only when the bonus flag is set.
        if (spinState.isBonusActive()) {
            putReelBMultiplier(spinState);
            putReelDMultiplier(spinState);
        }

        // Scatter and symbol wins both add to the total won, so their order does not change it.
        evaluateScatter(spinState);
        evaluateWins(spinState);
    }

    @Override
    public void playSpinFromStops(SpinState spinState) {
        // prepareSpin replaces the holds with a fresh zeroed array, so the caller's stops are
        // copied here and put back after it; the array needs at least five entries because
        // computeReelSymbols reads one per reel.
        final int[] save = new int[spinState.getHolds().length];
        System.arraycopy(spinState.getHolds(), 0, save, 0, spinState.getHolds().length);

        prepareSpin(spinState);

        // restore holds
        spinState.setHolds(save);

        // Unlike playSpin, no stops are drawn and the spin count is left as it was.
        computeReelSymbols(spinState);

        if (spinState.isBonusActive()) {
            putReelBMultiplier(spinState);
            putReelDMultiplier(spinState);
        }

        evaluateScatter(spinState);
        evaluateWins(spinState);
    }

    @Override
    public void randomizeGrid(SpinState spinState) {
        // getGridSize() and getColumnCount() size these arrays as 20 cells and 5 holds, so changing
        // either getter resizes them.
        int[] saves = new int[getGridSize()];
        int[] safeHold = new int[getColumnCount()];
        spinState.setReelStops(saves);
        spinState.setHolds(safeHold);

        // initial reel offsets
		for (int position = 0; position < 5; position++) {
            // The random offset becomes the reel's hold and its top visible row.
            int anchor = rng.nextInt(getStripLength(position));
            safeHold[position] = anchor;

			for (int saveCatcher = 0; saveCatcher < 4; saveCatcher++) {
                int savedElement = getStripSymbol(spinState, position, anchor);
                // Cells are filled row-major: row r of reel p goes to cell r × 5 + p, so reel 2
                // row 3 lands in cell 17.
                spinState.getReelStops()[(saveCatcher * 5) + position] = savedElement;
                anchor++;

                // Wraps past the strip end, so an offset of 63 shows positions 63, 0, 1 and 2.
                if (anchor >= getStripLength(position)) {
                    anchor -= getStripLength(position);
                }
            }
        }
    }

    @Override
    public int[] pickReelStops(int minScatter, int extraWent, long maxStake) {
        int matrixLength = getColumnCount();
        int[] poolPiece = new int[matrixLength];
        final GameMode gameMode = SaveData.getInstance().getGameMode();
        // Stops are drawn against the base strips for the current mode, with extraWent used as the
        // reel count that selects them.
        final int[][] currentReel = selectReelStrips(gameMode, extraWent);
        int saveDump = 0;

        // loop each reel
		for (int distance = 0; distance < matrixLength; distance++) {
            int[] greyFocus = currentReel[distance];
            int winSkid = getStripLength(distance);

            // RNG for scatter symbols
			if (distance < 3 && saveDump < minScatter) {
                int outState = rng.nextInt(winSkid);

				// Scans forward from a random position, wrapping at the strip end, until it finds
				// symbol 12; the scan only ends there, so each strip used this way must contain
				// one.
				while (true) {
                    if (outState >= winSkid) { // overflow
                        outState -= winSkid;
                    }

					if (greyFocus[outState] == 12) {
                        // Backing off 0 to 3 places puts the scatter in a random visible row: a
                        // scatter at 5 backed off 2 gives stop 3, showing 3 to 6 with the scatter
                        // in row 2. Below zero wraps, so a scatter at 1 backed off 3 gives stop
                        // 62.
                        int saveIndex = outState - rng.nextInt(4) ;
						if (saveIndex < 0) {
                            saveIndex += winSkid;
                        }
                        poolPiece[distance] = saveIndex;
                        saveDump++;
                        break;
                    }
                    outState++;
                }
            }
            else { // no scatter
                int holdPosition;

				// Redraws until neither the stop nor the three rows below it hold symbol 12.
				do {
                    holdPosition = rng.nextInt(winSkid);
                } while (showsScatter(greyFocus, holdPosition, winSkid));

                poolPiece[distance] = holdPosition;
            }
        }

        return poolPiece;
    }

    @Override
    public long[][] computePaytable(int max, long minStake, int scatterCount) {
        // Rows 0 to 11 are scaled by minStake, e.g. an entry of 5 at stake 2 becomes 10; the
        // scatter row is copied unscaled, matching evaluateScatter, which multiplies the raw
        // scatter entry by the full spin cost rather than the stake.
        final long[][] results = new long[13][5];

        // regular/wild symbols
		for (int wildPos = 0; wildPos < 12; wildPos++) {
			for (int denSep = 0; denSep < 5; denSep++) {
                results[wildPos][denSep] = SmallDevilsTable.PAYTABLE[wildPos][denSep] * minStake;
            }
        }

        // scatter
		for (int ancMax = 0; ancMax < 5; ancMax++) {
            results[12][ancMax] = SmallDevilsTable.PAYTABLE[12][ancMax];
        }

        return results;
    }

	@Override
	public int[] getReelStrip() {
		// Flattens getWeights then getReelLengths into one array, so the result holds the six
		// weights followed by 135, seven entries in all.
		int selectionArray = 0;

		final int[] weights = this.getWeights();
		final int[] reelLengths = this.getReelLengths();

		final int[] newArray = new int[weights.length + reelLengths.length];

		for (int weight : weights) {
			newArray[selectionArray] = weight;
			selectionArray++;
		}

		for (int reel : reelLengths) {
			newArray[selectionArray] = reel;
			selectionArray++;
		}

		return newArray;
	}

	@Override
	public int[] getWeights() {
		return new int[] { 86, 88, 90, 92, 94, 96 };
	}

	@Override
	public int[] getReelLengths() {
		return new int[] { 135 };
	}

	@Override
    public int getStripSymbol(SpinState spinState, int filler, int zeta) {
        // The strip table is looked up on every call from the bonus flag, SaveData's mode and the
        // reel count; filler picks the reel and zeta the strip position, which must be below 64,
        // and a reel count outside 1 to 5 fails on the index.
        final int[][] currentSprite = (spinState.isBonusActive())
                ? selectBonusReelStrips(SaveData.getInstance().getGameMode(), spinState.getReelCount())
                : selectReelStrips(SaveData.getInstance().getGameMode(), spinState.getReelCount());

        return currentSprite[filler][zeta];
    }

    @Override
    public int[] getLineOptions() {
        // These match the reel counts prepareSpin accepts.
        return new int[]{1, 2, 3, 4, 5};
    }

    /**************************************/
    // private helping methods
    /**************************************/
    private void prepareSpin(SpinState spinState) {
        // fail-fast
        if (spinState.getReelCount() > 5 || spinState.getReelCount() < 1) {
            // Reel count must be 1 to 5 because the strip and weight lookups index by reel count
            // minus one.
            throw new RuntimeException("Validation failed");
        }

        // The seed serves as the stake per reel and may not exceed SaveData's current maximum bet.
        if (spinState.getSeed() > SaveData.getInstance().getCurrentMaxBet()) {
            throw new RuntimeException("Validation failed");
        }

        spinState.setTotalWon(0);
        // Balance holds the full spin cost, e.g. reel count 2 at stake 3 gives 60; evaluateScatter
        // multiplies scatter pays by it.
        spinState.setBalance(this.computeTotalBet(spinState.getReelCount(), spinState.getSeed(), 0));
        spinState.setPayout(spinState.getReelCount());
        // New arrays each call, so references kept from a previous spin's holds or grid are no
        // longer updated.
        int[] saveDump = new int[20];
        spinState.setHolds(new int[5]);
        spinState.setReelStops(saveDump);
        // Removing both multipliers means a spin outside bonus carries none, and a bonus spin
        // always gets fresh draws.
        spinState.getProperties().remove("REELB_MULTIPLIER");
        spinState.getProperties().remove("REELD_MULTIPLIER");
    }

    private void randomizeStops(SpinState slotMachine) {
        for (int iconCount = 0; iconCount < 5; iconCount++) {
            // Draws each reel's top position in 0 to 63, the fixed strip length.
            int saveAnchor = rng.nextInt(64);
            slotMachine.getHolds()[iconCount] = saveAnchor;
        }

        computeReelSymbols(slotMachine);
        slotMachine.setSpinCount(20);
    }

    private void computeReelSymbols(SpinState result) {
		for (int position = 0; position < 5; position++) {
            // Each reel shows four consecutive strip positions starting at its hold, top row
            // first; a hold of 62 shows 62, 63, 0 and 1.
            int anchor = result.getHolds()[position];

			for (int e = 0; e < 4; e++) {
                final int safeProfile = getStripSymbol(result, position, anchor);
                // The row-major layout is what lets evaluateWins read cells 0, 5, 10 and 15 as the
                // first reel.
                result.getReelStops()[(e * 5) + position] = safeProfile;
                anchor++;

                if (anchor >= 64) {
                    anchor = anchor - 64;
                }
            }
        }
    }

    private void putReelBMultiplier(SpinState state) {
        int anchor;

        // The weight table depends on game mode and, outside tournament, on reel count; tournament
        // uses one table for every reel count. The result is stored as a decimal string that
        // addWin parses back.
        switch (SaveData.getInstance().getGameMode()) {
            case GameMode86:
                anchor = pickMultiplier(SmallDevilsTable.REEL_WEIGHTS_1[state.getReelCount() - 1]);
                break;
            case GameMode88:
                anchor = pickMultiplier(SmallDevilsTable.REEL_WEIGHTS_3[state.getReelCount() - 1]);
                break;
            case GameMode90:
                anchor = pickMultiplier(SmallDevilsTable.REEL_WEIGHTS_5[state.getReelCount() - 1]);
                break;
            case GameMode92:
                anchor = pickMultiplier(SmallDevilsTable.REEL_WEIGHTS_7[state.getReelCount() - 1]);
                break;
            case GameMode94:
                anchor = pickMultiplier(SmallDevilsTable.REEL_WEIGHTS_9[state.getReelCount() - 1]);
                break;
            case GameMode96:
                anchor = pickMultiplier(SmallDevilsTable.REEL_WEIGHTS_11[state.getReelCount() - 1]);
                break;
            case GameModeTournament:
                anchor = pickMultiplier(SmallDevilsTable.BONUS_THRESHOLDS_A);
                break;
            default:
                anchor = pickMultiplier(SmallDevilsTable.REEL_WEIGHTS_13[state.getReelCount() - 1]);
                break;
        }

        state.getProperties().put("REELB_MULTIPLIER", Integer.toString(anchor));
    }

    private void putReelDMultiplier(SpinState spinState) {
        int result;

        // Same selection as putReelBMultiplier with the companion tables; addWin applies this
        // value when a win runs through a substitute found by matchesLine on LINE_MAP column 3.
        switch (SaveData.getInstance().getGameMode()) {
            case GameMode86 :
                result = pickMultiplier(SmallDevilsTable.REEL_WEIGHTS_2[spinState.getReelCount() - 1]);
                break;
            case GameMode88 :
                result = pickMultiplier(SmallDevilsTable.REEL_WEIGHTS_4[spinState.getReelCount() - 1]);
                break;
            case GameMode90 :
                result = pickMultiplier(SmallDevilsTable.REEL_WEIGHTS_6[spinState.getReelCount() - 1]);
                break;
            case GameMode92 :
                result = pickMultiplier(SmallDevilsTable.REEL_WEIGHTS_8[spinState.getReelCount() - 1]);
                break;
            case GameMode94 :
                result = pickMultiplier(SmallDevilsTable.REEL_WEIGHTS_10[spinState.getReelCount() - 1]);
                break;
            case GameMode96 :
                result = pickMultiplier(SmallDevilsTable.REEL_WEIGHTS_12[spinState.getReelCount() - 1]);
                break;
            case GameModeTournament:
                result = pickMultiplier(SmallDevilsTable.BONUS_THRESHOLDS_B);
                break;
            default:
                result = pickMultiplier(SmallDevilsTable.REEL_WEIGHTS_14[spinState.getReelCount() - 1]);
                break;
        }

        spinState.getProperties().put("REELD_MULTIPLIER", Integer.toString(result));
    }

    private int pickMultiplier(int[] bonusType) {
        // The draw is bounded by bonusType[2], so the walk below stops by index 2 and only the
        // first three entries of FREE_SPIN_TRIGGER_COUNTS can be returned.
        int winType = rng.nextInt(bonusType[2]);
        int decimalResult = 0;

        // Walks to the first threshold above the draw: with thresholds 50, 80, 100 a draw of 65
        // passes 50, stops at 80 and returns entry 1.
        while ((decimalResult < 3) && (bonusType[decimalResult] <= winType)) {
            decimalResult++;
        }

        return SmallDevilsTable.FREE_SPIN_TRIGGER_COUNTS[decimalResult];
    }

    private void evaluateWins(SpinState spinState) {
        // Up to 18 wins are recorded; addWin finds the next free slot as the first zero in
        // stopPositions, which works because every recorded cell mask is non-zero.
        spinState.setStopPositions(new int[18]);
        spinState.setLineWins(new long[18]);
        spinState.setLastStops(new int[18]);
        spinState.setReelWeights(new int[18]);
        final List<Integer> drawnSymbols = new ArrayList<>();
        final List<Integer> drawnDupls = new ArrayList<>();

        // get symbol from the equivalent line number
        for (int a = 0; a < 20; a++) {
            // Cells outside the pattern for this reel count become -1, which matches no symbol and
            // is not a substitute; scatters are kept wherever they are.
            if ((SmallDevilsTable.PAYLINE_PATTERNS[spinState.getReelCount() - 1][a] == -1) && (spinState.getReelStops()[a] != 12)) {
                drawnSymbols.add(-1);
                drawnDupls.add(0);
            }
            else {
                final int nextDraw = spinState.getReelStops()[a];
                drawnSymbols.add(nextDraw);

                // drawnDupls holds each substitute cell's own index and 0 elsewhere, so
                // collectLine can later branch extra combinations from substitutes it did not
                // pick.
                if (nextDraw == 0) {
                    drawnDupls.add(a);
                }
                else {
                    drawnDupls.add(0);
                }
            }
        }

        // Cells 0, 5, 10 and 15 are rows 0 to 3 of the first reel; every win starts from one of
        // them.
        final int a0 = drawnSymbols.get(0);
        final int b0 = drawnSymbols.get(5);
        final int c0 = drawnSymbols.get(10);
        final int d0 = drawnSymbols.get(15);

        // evaluate the symbol in each row of the first reel; a symbol shown in two rows only once
        collectLine(a0, drawnDupls, drawnSymbols, spinState);
        if (b0 != a0) {
            collectLine(b0, drawnDupls, drawnSymbols, spinState);
        }
        if (c0 != a0 && c0 != b0) {
            collectLine(c0, drawnDupls, drawnSymbols, spinState);
        }
        if (d0 != a0 && d0 != b0 && d0 != c0) {
            collectLine(d0, drawnDupls, drawnSymbols, spinState);
        }
    }

    private void addWin(SpinState spinState, int reelLine, int hitInfo, int totalSym, boolean forceDump) {
        int result = 1;
        // Pay is the stake times the table entry for this symbol and reel count, e.g. stake 2 and
        // entry 10 gives 20 before multipliers.
        final long winAmount = (SmallDevilsTable.PAYTABLE[reelLine][totalSym - 1]);
        long currentWin = spinState.getSeed() * winAmount;

        if (currentWin > 0) {
            int winCounter = 0;

            while ((winCounter < spinState.getStopPositions().length) && (spinState.getStopPositions()[winCounter] != 0)) {
                winCounter++;
            }

            // check bonus multipliers
            if (spinState.isBonusActive()) {
                // In bonus, a win of two or more reels using a substitute on LINE_MAP column 1
                // takes the REELB multiplier, and one of four or more using a substitute on column
                // 3 also takes REELD; they stack, so 20 with multipliers 3 and 2 becomes 120.
                if ((totalSym >= 2) && (matchesLine(1, spinState, hitInfo))) {
                    result = result * Integer.parseInt((spinState.getProperties().get("REELB_MULTIPLIER")));
                }

                if ((totalSym >= 4) && (matchesLine(3, spinState, hitInfo))) {
                    result = Integer.parseInt((spinState.getProperties().get("REELD_MULTIPLIER"))) * result;
                }
            }

            // alter winning amount with assigned multiplier
            currentWin = currentWin * result;

            // record the line win
            spinState.getReelWeights()[winCounter] = reelLine;
            spinState.getStopPositions()[winCounter] = hitInfo;
            spinState.getLineWins()[winCounter] = currentWin;
            spinState.getLastStops()[winCounter] = result;

            // update total win now
            spinState.setTotalWon(spinState.getTotalWon() + currentWin);
        }
    }

    /**
     * True when any masked cell of the given LINE_MAP column holds symbol 0 on the raw grid. A
     * cell's bit is 1 shifted by its cell index, which agrees with collectLine's masks only while
     * LINE_MAP[reel][row] equals row × 5 + reel.
     */
    private boolean matchesLine(int currentLine, SpinState state, int hitInfo) {
        // get the indexes for the column
        boolean bonusAnswer = false;

        for (int r = 0; r < 4; r++) {
            int lineCode = SmallDevilsTable.LINE_MAP[currentLine][r];
            int bonusCode = 1 << lineCode;

            if ((bonusCode & hitInfo) != 0) {
                if (state.getReelStops()[lineCode] == 0) {
                    // a symbol 0 on this reel is part of the win
                    bonusAnswer = true;
                    break;
                }
            }
        }

        return bonusAnswer;
    }

	/**
	 * Counts reels, left to right, on which the symbol or else a substitute 0 appears, stopping at
	 * the first reel with neither, and keeps one cell bit per counted reel.
	 */
	private void collectLine(int reelLine, List<Integer> drawnDupls, List<Integer> drawnSymbols, SpinState state) {
        // symbol 12 is paid as scatter, not on lines
        if (reelLine == 12) {
            return;
        }

        // set for duplication
        final List<Integer> allDupls = new ArrayList<>(drawnDupls);

        // check for reel
        int symbolResult = 0;
        int symbolSpawn = 0;
        boolean zeroSplit = false;

        // The top row holding the symbol wins over any substitute on the same reel. Example:
        // symbol 5 on reel 0 row 1, a 0 on reel 1 row 0, 5 on reel 2 row 3 and neither on reel 3
        // gives count 3 and bits 5, 1 and 17.
        for (int reelPos = 0; reelPos < 5; reelPos++) {
            if (drawnSymbols.get(SmallDevilsTable.LINE_MAP[reelPos][0]) == reelLine) {
                symbolResult++;
                symbolSpawn = (1 << reelPos) | symbolSpawn;
            }
            else if (drawnSymbols.get(SmallDevilsTable.LINE_MAP[reelPos][1]) == reelLine) {
                symbolResult++;
                symbolSpawn = (1 << (reelPos + 5)) | symbolSpawn;
            }
            else if (drawnSymbols.get(SmallDevilsTable.LINE_MAP[reelPos][2]) == reelLine) {
                symbolResult++;
                symbolSpawn = (1 << (reelPos + 10)) | symbolSpawn;
            }
            else if (drawnSymbols.get(SmallDevilsTable.LINE_MAP[reelPos][3]) == reelLine) {
                symbolResult++;
                symbolSpawn = (1 << (reelPos + 15)) | symbolSpawn;
            }
            else if ((drawnSymbols.get(SmallDevilsTable.LINE_MAP[reelPos][0]) == 0)) {
                symbolResult++;
                symbolSpawn = (1 << reelPos) | symbolSpawn;

                // add for duplication
                allDupls.set(SmallDevilsTable.LINE_MAP[reelPos][0], -1);
                zeroSplit = true;
            }
            else if ((drawnSymbols.get(SmallDevilsTable.LINE_MAP[reelPos][1]) == 0)) {
                symbolResult++;
                symbolSpawn = (1 << (reelPos + 5)) | symbolSpawn;

                // add for duplication
                allDupls.set(SmallDevilsTable.LINE_MAP[reelPos][1], -1);
                zeroSplit = true;
            }
            else if ((drawnSymbols.get(SmallDevilsTable.LINE_MAP[reelPos][2]) == 0)) {
                symbolResult++;
                symbolSpawn = (1 << (reelPos + 10)) | symbolSpawn;

                // add for duplication
                allDupls.set(SmallDevilsTable.LINE_MAP[reelPos][2], -1);
                zeroSplit = true;
            }
            else if ((drawnSymbols.get(SmallDevilsTable.LINE_MAP[reelPos][3]) == 0)) {
                symbolResult++;
                symbolSpawn = (1 << (reelPos + 15)) | symbolSpawn;

                // add for duplication
                allDupls.set(SmallDevilsTable.LINE_MAP[reelPos][3], -1);
                zeroSplit = true;
            }
            else {
  				break;
            }
        }

        // qualify reelResult for payout
        if ((symbolResult < 2) || (SmallDevilsTable.PAYTABLE[reelLine][symbolResult - 1] <= 0)) {
            return;
        }

        // Every other substitute cell with an index above 0 branches the list: each listed
        // combination gains a twin with that reel's cell swapped for the substitute, so two such
        // cells on different reels turn one combination into four. A substitute on a reel the win
        // never reaches adds nothing.
        final List<Integer> transLeft = new ArrayList<>();
        final List<Integer> transRows = new ArrayList<>();
        transLeft.add(symbolResult);
        transRows.add(symbolSpawn);

        // loop for 0 symbols
		for (Integer tempSlot : allDupls) {
            // if 0 then expand
            int currentSlot = tempSlot;

            if (currentSlot > 0) {
                expandSplits(currentSlot, transLeft, transRows);
            }

        }

        // loop through the lists and add win
        int j = 0;

        // Every listed combination has a count of at least 2, so this pays each one through
        // addWin.
        while ((j < transLeft.size()) && (transLeft.get(j) != 0)) {
            final boolean forceDump = (j > 0) || zeroSplit;

            addWin(state, reelLine, transRows.get(j), transLeft.get(j),
                    forceDump);
            j++;
        }
    }

    /**
     * reelIdx is a cell index; its reel comes from REEL_COLUMN_INDEX and its own bit is 1 shifted
     * by that index.
     */
    private void expandSplits(int reelIdx, List<Integer> tempInfo, List<Integer> infoRow) {
        int reelCol = (SmallDevilsTable.REEL_COLUMN_INDEX[reelIdx]);
        final List<Integer> newTempInfo = new ArrayList<>();
        final List<Integer> newInfoRow = new ArrayList<>();

        // loop each line
		for (int r = 0; r < infoRow.size(); r++) {
            // calculate for alternative newOption, up to four only
			for (int option = 0; option < 4; option++) {
                int saveDelta = infoRow.get(r);
                int temp = tempInfo.get(r);
                // Each mask holds one bit per reel, so at most one of the four rows matches per
                // combination; new entries are appended only after the loop, so they are not
                // branched again in this call.
                int bitOut = 1 << SmallDevilsTable.LINE_MAP[reelCol][option];

                // XOR clears the reel's current cell and OR sets the substitute's; the reel count
                // is copied unchanged.
                if ((saveDelta & bitOut) != 0) {
                    // remove current, add current symbol
                    final int removedSave =  saveDelta ^ bitOut;
                    final int safeReel = 1 << reelIdx;
                    saveDelta = removedSave | safeReel;
                    newInfoRow.add(saveDelta);
                    newTempInfo.add(temp);
                }
            }
        }

        // apply collected new calculated newOptions
		tempInfo.addAll(newTempInfo);
		infoRow.addAll(newInfoRow);
	}

    /**
     * Counts scatters only on consecutive reels from the first: a reel with none ends the scan, so
     * scatters on reels 0, 2 and 3 count as one, while every scatter cell on a counted reel adds
     * to the count.
     */
    private void evaluateScatter(SpinState stage) {
        stage.setSpinIndex(0);
        int scatterOffset = 0; // reels holding a scatter
        int reelLines = 0;
        int matchCount = 0;

        for (int col = 0; col < 5; col++) {
            boolean vol = false;

            for (int n = 0; n < 4; n++) {
                if (stage.getReelStops()[SmallDevilsTable.LINE_MAP[col][n]] == 12) {
                    matchCount++;
                    reelLines = (1 << SmallDevilsTable.LINE_MAP[col][n]) | reelLines;
                    // spinIndex receives a bit per reel holding a scatter, e.g. 7 for reels 0 to
                    // 2, and scatterCount a bit per scatter cell.
                    scatterOffset = (1 << col) | scatterOffset;
                    vol = true;
                }
            }

            if (!vol) { // stop at the first reel without a scatter
                break;
            }
        }

        stage.setSpinIndex(scatterOffset);

        // Three or more scatters pay the scatter entry times the balance, the full spin cost from
        // prepareSpin, rather than the stake; the amount is also written to totalBet and wildCount
        // is set to 1.
        if (matchCount >= 3) {
            stage.setStakeLevel(SmallDevilsTable.BASE_PAYOUT[matchCount - 1]);
            long winAmout = (SmallDevilsTable.PAYTABLE[12][matchCount - 1]
                    * stage.getBalance());
            stage.setTotalBet(winAmout);
            stage.setScatterCount(reelLines);
            stage.setWildCount(1);
            stage.setTotalWon(stage.getTotalWon() + winAmout);
        }
    }

    /**
     * Table index is reel count minus one, except in tournament mode, which returns one fixed
     * table whatever the count; any mode not listed, arcade included, takes REEL_SET_13.
     */
    private int[][] selectReelStrips(GameMode bonusGame, int nNum) {
        final int[][] reelInfo;

        if (bonusGame.equals(GameMode.GameMode86)) {
            reelInfo = SmallDevilsTable.REEL_SET_1[nNum - 1];
        }
		else if (bonusGame.equals(GameMode.GameMode88)) {
            reelInfo = SmallDevilsTable.REEL_SET_3[nNum - 1];
        }
		else if (bonusGame.equals(GameMode.GameMode90)) {
            reelInfo = SmallDevilsTable.REEL_SET_5[nNum - 1];
        }
		else if (bonusGame.equals(GameMode.GameMode92)) {
            reelInfo = SmallDevilsTable.REEL_SET_7[nNum - 1];
        }
		else if (bonusGame.equals(GameMode.GameMode94)) {
            reelInfo = SmallDevilsTable.REEL_SET_9[nNum - 1];
        }
		else if (bonusGame.equals(GameMode.GameMode96)) {
            reelInfo = SmallDevilsTable.REEL_SET_11[nNum - 1];
        }
		else if (bonusGame.equals(GameMode.GameModeTournament)) {
            // fixed reelInfo strips
            reelInfo = SmallDevilsTable.PAYLINE_SYMBOL_MAP;
        }
		else {
            reelInfo = SmallDevilsTable.REEL_SET_13[nNum - 1];
        }

        return reelInfo;
    }

    /**
     * Has no tournament branch, so tournament and every other unlisted mode use REEL_SET_14 by
     * reel count.
     */
    private int[][] selectBonusReelStrips(GameMode bonusGame, int nNum) {
        final int[][] reelInfo;

        if (bonusGame.equals(GameMode.GameMode86)) {
            reelInfo = SmallDevilsTable.REEL_SET_2[nNum - 1];
        }
        else if (bonusGame.equals(GameMode.GameMode88)) {
            reelInfo = SmallDevilsTable.REEL_SET_4[nNum - 1];
        }
        else if (bonusGame.equals(GameMode.GameMode90)) {
            reelInfo = SmallDevilsTable.REEL_SET_6[nNum - 1];
        }
        else if (bonusGame.equals(GameMode.GameMode92)) {
            reelInfo = SmallDevilsTable.REEL_SET_8[nNum - 1];
        }
        else if (bonusGame.equals(GameMode.GameMode94)) {
            reelInfo = SmallDevilsTable.REEL_SET_10[nNum - 1];
        }
        else if (bonusGame.equals(GameMode.GameMode96)) {
            reelInfo = SmallDevilsTable.REEL_SET_12[nNum - 1];
        }
        else {
            reelInfo = SmallDevilsTable.REEL_SET_14[nNum - 1];
        }

        return reelInfo;
    }
}
