/*
 * Runs the math of a five-reel, three-row slot. A spin validates the bet, picks one stop per reel,
 * fills the visible window from strips chosen by the saved game mode, pays each selected payline,
 * and then pays scatters and may start free games. All results are written into the SpinState
 * passed in, which also carries state between spins. Its string property FreeGameTriggerKey holds
 * the free-game index that, during the bonus, selects both the reel-strip set and the wild
 * multiplier row. randomizeGrid and pickReelStops produce grids or stops without paying anything.
 */
package com.almetro.brslot.math.bornrich;

import com.almetro.brslot.game.GameMode;
import com.almetro.brslot.game.SaveData;
import com.almetro.framework.engine.GameEngine;
import com.almetro.framework.engine.RandomUtil;
import com.almetro.framework.engine.SpinState;

/**
 * Born to be rich game math
 *
 */
public class BornRichMath implements GameEngine {

    /**
     * Shared random source used for every reel stop drawn in this class.
     */
    private static final RandomUtil random = RandomUtil.getInstance();

    @Override
    public String getEngineName() {
        return "Born to be Rich";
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
        return 3;
    }

    @Override
    public int getSymbolCount() {
        return 13;
    }

    @Override
    public int getMaxBet() {
        return 30;
    }

    @Override
    public int getGridSize() {
        return 25;
    }

    @Override
    public int getDefaultLines() {
        return 30;
    }

    @Override
    public int getMaxLines() {
        return 30;
    }

    @Override
    public int getScatterSymbol() {
        return 12;
    }

    @Override
    public long getMaxBetCost() {
        // In arcade mode the cap scales with the player's current max bet, so a max bet of 5 gives
        // 30 × 5 = 150; every other mode is capped at 300.
        if (SaveData.getInstance().getGameMode().equals(GameMode.GameModeArcade)) {
            return 30L * SaveData.getInstance().getCurrentMaxBet();
        }

        return 300;
    }

    @Override
    public long computeTotalBet(int spin, long bet, int mode) {
        // The result is computed in long arithmetic because bet is long, so 30 lines at 5 gives
        // 150; the mode argument is ignored.
        return spin * bet;
    }

    @Override
    public int getDefaultCreditPerLine() {
        return 1;
    }

    @Override
    public int getPaylineCell(int line, int slot) {
        return BornRichTables.paylineRowMap[line][slot];
    }

    @Override
    public int getCellIndex(int line, int slot) {
        return BornRichTables.reelColumnMap[line][slot];
    }

    @Override
    public int getReelOfCell(int slot) {
        return BornRichTables.symbolColumnIndex[slot];
    }

    @Override
    public int getRowOfCell(int slot) {
        return BornRichTables.symbolRowIndex[slot];
    }

    @Override
    public int getStripLength(int stop) {
        return 64;
    }

    @Override
    public void playSpin(SpinState holds) {
        // validateBet must run first: it clears the previous win, sets the total bet and line
        // count, and replaces the reel and stop arrays that the following steps fill.
        validateBet(holds);
        spinReels(holds);
        // Lines are paid before the scatter check, so on a retrigger the wild multipliers of this
        // spin still use the free-game index stored before it.
        evaluateAllLines(holds);
        checkFreeGameTrigger(holds);
    }

    @Override
    public void playSpinFromStops(SpinState holds) {
        // The caller's stops are copied first because validateBet swaps in a fresh zeroed stop
        // array; they are put back after validation so fillReelWindow uses them instead of random
        // ones.
        int[] dest = new int[holds.getHolds().length];
        for (int i = 0; i < holds.getHolds().length; i++) {
            dest[i] = holds.getHolds()[i];
        }

        validateBet(holds);

        holds.setHolds(dest);
        fillReelWindow(holds);
        evaluateAllLines(holds);
        checkFreeGameTrigger(holds);
    }

    @Override
    public void randomizeGrid(SpinState holds) {
        // Builds a display grid from the default strip set regardless of game mode, placing
        // symbols through reelColumnMap; nothing is validated or paid.
        int[] reel_Stops = new int[getGridSize()];
        int[] hold_Stops = new int[getColumnCount()];

        holds.setReelStops(reel_Stops);
        holds.setHolds(hold_Stops);

        for (int stop = 0; stop < getColumnCount(); stop++) {
            int offset = random.nextInt(getStripLength(stop));
            hold_Stops[stop] = offset;

            for (int slot = 0; slot < getRowCount(); slot++) {
                int cell = BornRichTables.reelColumnMap[stop][slot];
                reel_Stops[cell] = BornRichTables.reelStripsG[stop][offset];

                // Wraps around the strip end, so offset 63 on a 64-long strip reads positions 63,
                // 0 and 1.
                offset++;
                if (offset >= getStripLength(stop)) {
                    offset -= getStripLength(stop);
                }
            }
        }
    }

    /**
     * Forces the first `stop` reels to show symbol 12 in one of their three visible rows. The
     * remaining reels get a random stop whose three visible rows hold no 12. If a strip holds no
     * 12, the search never ends.
     */
    @Override
    public int[] pickReelStops(int stop, int price, long jackpot) {
        int stops = getColumnCount();
        int[] winStops = new int[stops];
        // Stops are searched on the base strips of the current game mode, never on the free-game
        // sets.
        int[][] payTable = getPaytable(SaveData.getInstance().getGameMode());
        int count = 0;

        for (int stop_index = 0; stop_index < stops; stop_index++) {
            int[] strip = payTable[stop_index];
            int length = getStripLength(stop_index);

            if (count < stop) {
                // The scan starts at a random position and walks forward, wrapping, until it meets
                // a 12.
                int start = random.nextInt(length);
                int idx = start;
                while (true) {
                    if (idx >= length) {
                        idx -= length;
                    }

                    if (strip[idx] == 12) {
                        // Backing up 0 to 2 positions keeps the found 12 inside the window stop,
                        // stop+1, stop+2. For example, idx 1 minus 2 is -1, which wraps to 63 on a
                        // 64 strip and gives rows 63, 0 and 1.
                        int newIndex = idx - random.nextInt(getRowCount());
                        if (newIndex < 0) {
                            newIndex += length;
                        }

                        winStops[stop_index] = newIndex;
                        count++;
                        break;
                    }

                    idx++;
                }
            } else {
                int possibleStop;
                do {
                    possibleStop = random.nextInt(length);
                } while (showsScatter(strip, possibleStop, length));

                winStops[stop_index] = possibleStop;
            }
        }

        return winStops;
    }

    @Override
    public long[][] computePaytable(int stop, long band, int length) {
        // Every symbol row is scaled by band except row 12, whose scatter pays are multiplied by
        // the total bet in checkFreeGameTrigger instead. For example, an entry of 50 with band 2
        // becomes 100.
        long[][] multiplicativePaytable = new long[getSymbolCount()][getColumnCount()];

        for (int row = 0; row < getSymbolCount(); row++) {
            for (int line = 0; line < getColumnCount(); line++) {
                multiplicativePaytable[row][line] =
                        row == 12 ? BornRichTables.payTable[row][line] :
                                BornRichTables.payTable[row][line] * band;
            }
        }

        return multiplicativePaytable;
    }

    @Override
    public int[] getReelStrip() {
        int[] weights = getWeights();
        int[] reelLengths = getReelLengths();
        // Returns the six weights followed by the three lengths, nine values in all: 86 to 96,
        // then 138, 125 and 110.
        int[] concatenatedData = new int[weights.length + reelLengths.length];
        int i = 0;

        for (int weight : weights) {
            concatenatedData[i++] = weight;
        }

        for (int length : reelLengths) {
            concatenatedData[i++] = length;
        }

        return concatenatedData;
    }

    @Override
    public int[] getWeights() {
        int[] weights = {86, 88, 90, 92, 94, 96};

        return weights;
    }

    @Override
    public int[] getReelLengths() {
        int[] reelLengths = {138, 125, 110};

        return reelLengths;
    }

    @Override
    public int getStripSymbol(SpinState holds, int stops, int slot) {
        // During the bonus the strip set is picked by game mode and then by the free-game index
        // parsed from FreeGameTriggerKey; otherwise the base strips for the mode are used.
        int[][] geometry_specific_paytable = holds.isBonusActive() ? getPaytable3D(
                SaveData.getInstance().getGameMode())[getFreeGameIndex(holds)] :
                getPaytable(SaveData.getInstance().getGameMode());
        return geometry_specific_paytable[stops][slot];
    }

    @Override
    public int[] getLineOptions() {
        return new int[]{1, 5, 10, 15, 20, 25, 30};
    }

    private void validateBet(SpinState holds) {
        // Allows 1 to 30 lines; anything outside that range throws before any state is changed.
        if (holds.getReelCount() > 30 || holds.getReelCount() < 1) {
            throw new RuntimeException(
                    "Math call failed validation because selections were greater than max lines or less than 1");
        }

        // getSeed is checked against the saved current max bet and throws when it is larger.
        if (holds.getSeed() > SaveData.getInstance().getCurrentMaxBet()) {
            throw new RuntimeException(
                    "Validation of math call failed because cps greater than current max cps");
        }

        holds.setTotalWon(0);
        // Balance receives the total bet, lines × seed, and payout receives the line count that
        // evaluateAllLines loops over.
        holds.setBalance(computeTotalBet(holds.getReelCount(), holds.getSeed(), 0));
        holds.setPayout(holds.getReelCount());

        if (!holds.isBonusActive()) {
            // Outside the bonus the trigger key is dropped so an old free-game index cannot carry
            // into base play. During the bonus it is kept, because getStripSymbol and
            // getLineMultiplier read it.
            holds.getProperties().remove("FreeGameTriggerKey");
        }

        // Fresh arrays replace the previous spin's grid and stops; fillReelWindow later fills only
        // cells 0 to 14.
        holds.setReelStops(new int[25]);
        holds.setHolds(new int[5]);
    }

    private void spinReels(SpinState holds) {
        for (int i = 0; i < 5; i++) {
            // Each reel stop is drawn uniformly from 0 to 63, matching the strip length of 64 used
            // when filling the window.
            int stop = random.nextInt(64);
            holds.getHolds()[i] = stop;
        }

        fillReelWindow(holds);
        holds.setSpinCount(25);
    }

    private void fillReelWindow(SpinState holds) {
        for (int line = 0; line < 5; line++) {
            int stop = holds.getHolds()[line];

            for (int slot = 0; slot < 3; slot++) {
                // Cells are laid out row by row, five per row, so reel 2 row 1 lands at cell 7.
                int matrix_position = slot * 5 + line;
                int symbol = getStripSymbol(holds, line, stop);
                holds.getReelStops()[matrix_position] = symbol;

                stop++;
                if (stop >= 64) {
                    stop -= 64;
                }
            }
        }
    }

    private void checkFreeGameTrigger(SpinState holds) {
        int scatterLocation;
        int winIndex;
        int matchCount;
        int numberOfFreeGames;
        long totalWon;

        scatterLocation = 0;
        winIndex = 0;
        matchCount = 0;
        numberOfFreeGames = 0;

        int line;
        int slot;
        int matrix_position;
        // Scans reel by reel, so matchCount counts the scatters met on this reel and earlier ones.
        for (line = 0; line < 5; line++) {
            for (slot = 0; slot < 3; slot++) {
                matrix_position = BornRichTables.reelColumnMap[line][slot];

                if (12 == holds.getReelStops()[matrix_position]) {
                    matchCount++;
                    scatterLocation = scatterLocation | (1 << matrix_position);

                    // A scatter marks its reel in winIndex when matchCount is at least its column
                    // minus one. A first scatter on reel 0 gives 0+5-0=5 and is marked; a first
                    // scatter on reel 4 gives 0+5-4=1 and is not.
                    int matchLocation = matchCount - 1 + 5 -
                            BornRichTables.symbolColumnIndex[matrix_position];
                    if (3 <= matchLocation) {
                        winIndex = winIndex | (1 << BornRichTables.symbolColumnIndex[matrix_position]);
                    }
                }
            }
        }

        if (matchCount != 0) {
            holds.setSpinIndex(winIndex);

            // Counts above five are paid as five, keeping the index within the five pay columns.
            if (matchCount > 5) {
                matchCount = 5;
            }

            // Scatter pay is a multiple of the total bet held in balance, not of the per-line bet;
            // an entry of 2 with a total bet of 30 pays 60.
            totalWon = BornRichTables.payTable[12][matchCount - 1] *
                    holds.getBalance();

            if (totalWon > 0) {
                holds.setTotalWon(holds.getTotalWon() + totalWon);
                holds.setTotalBet(totalWon);
                holds.setScatterCount(scatterLocation);
                holds.setWildCount(1);
            }

            if (matchCount >= 3) {
                // Three or more scatters look up the free-game index in rowOffsets, set the stake
                // level from betThresholds at that index, and store the index as a string for the
                // following free spins.
                numberOfFreeGames = BornRichTables.rowOffsets[matchCount - 1];
                holds.setStakeLevel(BornRichTables.betThresholds[numberOfFreeGames]);
                holds.getProperties().put("FreeGameTriggerKey", Integer.toString(numberOfFreeGames));
            }
        }
    }

    private void evaluateAllLines(SpinState holds) {
        // Only the first getPayout() lines are paid, the count set in validateBet.
        for (int line = 0; line < holds.getPayout(); line++) {
            evaluateLine(line, holds);
        }
    }

    private void evaluateLine(int line, SpinState holds) {
        int slot;
        int wild_slot = 0;
        int winSymbol = 0;
        int wilds = 0;
        int matches = 0;
        for (slot = 0; slot < 5; slot++) {
            // For each of the five reels, paylineRowMap gives the grid cell this line crosses.
            int stop = BornRichTables.paylineRowMap[line][slot];

            int thisSymbol = holds.getReelStops()[stop];

            // the scatter ends a line
            if (thisSymbol > 11) {
                break;
            }

            // The first symbol fixes the win symbol. A leading 0 stays as the win symbol, so only
            // further 0s extend the line.
            if (slot == 0) {
                matches++;
                winSymbol = thisSymbol;
                wild_slot = 1 << slot | wild_slot;
                continue;
            }

            if (winSymbol == thisSymbol) {
                matches++;
                wild_slot = 1 << slot | wild_slot;
            } else if (thisSymbol == 0) {
                matches++;
                wilds++;
                wild_slot = 1 << slot | wild_slot;
                thisSymbol = winSymbol;
            } else {
                break;
            }

            winSymbol = thisSymbol;
        }

        // Example: symbols 3, 0, 3, 5 give matches 3, wilds 1 and mask 0b0111, so the line pays
        // payTable[3][2] × seed × multiplier.
        long totalWon = 0;
        if (matches > 0) {
            int multiplier = getLineMultiplier(holds, wilds);

            totalWon = (BornRichTables.payTable[winSymbol][matches - 1]) * holds.getSeed() * multiplier;
            if (totalWon > 0) {
                holds.setTotalWon(holds.getTotalWon() + totalWon);
                // Per-line results are stored by line index: the symbol, the amount, the bitmask
                // of matched positions and the multiplier used.
                holds.getReelWeights()[line] = winSymbol;
                holds.getLineWins()[line] = totalWon;
                holds.getStopPositions()[line] = wild_slot;
                holds.getLastStops()[line] = multiplier;
            }
        }
    }

    private int getLineMultiplier(SpinState holds, int wilds) {
        // Wilds raise the pay only during the bonus. The row comes from the current free-game
        // index and the column from the wild count minus one.
        if (holds.isBonusActive() && wilds != 0) {
            int freeGameCount = getFreeGameIndex(holds);
            return BornRichTables.multiplierTable[freeGameCount][wilds - 1];
        }

        return 1;
    }

    /**
     * Maps each game mode to its base reel strips; tournament has its own set, and every other
     * mode, arcade included, falls back to set G.
     */
    private int[][] getPaytable(GameMode mode) {
        if (mode.equals(GameMode.GameMode86)) {
            return BornRichTables.reelStripsA;
        } else if (mode.equals(GameMode.GameMode88)) {
            return BornRichTables.reelStripsB;
        } else if (mode.equals(GameMode.GameMode90)) {
            return BornRichTables.reelStripsC;
        } else if (mode.equals(GameMode.GameMode92)) {
            return BornRichTables.reelStripsD;
        } else if (mode.equals(GameMode.GameMode94)) {
            return BornRichTables.reelStripsE;
        } else if (mode.equals(GameMode.GameMode96)) {
            return BornRichTables.reelStripsF;
        } else if (mode.equals(GameMode.GameModeTournament)) {
            return BornRichTables.reelStripsTournament;
        }
        return BornRichTables.reelStripsG;
    }

    /**
     * Maps each game mode to its free-game strip sets, one set per free-game index; tournament has
     * no entry here and falls back to set G.
     */
    private int[][][] getPaytable3D(GameMode mode) {
        if (mode.equals(GameMode.GameMode86)) {
            return BornRichTables.reelStripSetsA;
        } else if (mode.equals(GameMode.GameMode88)) {
            return BornRichTables.reelStripSetsB;
        } else if (mode.equals(GameMode.GameMode90)) {
            return BornRichTables.reelStripSetsC;
        } else if (mode.equals(GameMode.GameMode92)) {
            return BornRichTables.reelStripSetsD;
        } else if (mode.equals(GameMode.GameMode94)) {
            return BornRichTables.reelStripSetsE;
        } else if (mode.equals(GameMode.GameMode96)) {
            return BornRichTables.reelStripSetsF;
        }
        return BornRichTables.reelStripSetsG;
    }

    private int getFreeGameIndex(SpinState holds) {
        // Integer.parseInt throws NumberFormatException when the key is absent, so this is only
        // valid once a trigger has stored it.
        String scatterRow = (String) holds.getProperties().get("FreeGameTriggerKey");

        return Integer.parseInt(scatterRow);
    }
}
