/*
 * Runs the math of a five-reel, three-row slot with a 15-cell grid. A spin validates the bet,
 * picks one stop per reel, fills the window from base or free-game strips chosen by the saved game
 * mode, handles scatters, and then pays each selected payline. In base play, three or more
 * scatters start free games by storing a game count and a multiplier as string properties on the
 * SpinState. During free games, a scatter on the first reel adds a game and one on the last reel
 * raises the multiplier, both before lines are paid. getMultiplier reads that stored multiplier
 * back for every line win.
 */
package com.almetro.brslot.math.clubbingnights;

import com.almetro.brslot.game.GameMode;
import com.almetro.brslot.game.SaveData;
import com.almetro.framework.engine.GameEngine;
import com.almetro.framework.engine.RandomUtil;
import com.almetro.framework.engine.SpinState;

/**
 * Clubbing nights math
 *
 */
public class ClubbingNightsMath implements GameEngine {

    /**
     * Shared random source used for every reel stop drawn in this class.
     */
    private static final RandomUtil random = RandomUtil.getInstance();

    @Override
    public String getEngineName() {
        return "Clubbing Nights";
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
        return 20;
    }

    @Override
    public int getGridSize() {
        return 15;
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
        // In arcade mode the cap scales with the player's current max bet, so a max bet of 4 gives
        // 30 × 4 = 120; every other mode is capped at 300.
        if (SaveData.getInstance().getGameMode().equals(GameMode.GameModeArcade)) {
            return 30L * SaveData.getInstance().getCurrentMaxBet();
        }

        return 300;
    }

    @Override
    public long computeTotalBet(int lines, long wager, int cps) {
        // Multiplies in long arithmetic because wager is long, so 20 lines × 3 gives 60; cps is
        // ignored.
        return lines * wager;
    }

    @Override
    public int getDefaultCreditPerLine() {
        return 1;
    }

    @Override
    public int getPaylineCell(int pattern, int index) {
        return ClubbingNightsConfig.PAYLINES[pattern][index];
    }

    @Override
    public int getCellIndex(int geometry, int index) {
        return ClubbingNightsConfig.COLUMN_CELLS[geometry][index];
    }

    @Override
    public int getReelOfCell(int index) {
        return ClubbingNightsConfig.COLUMN_OF_CELL[index];
    }

    @Override
    public int getRowOfCell(int index) {
        return ClubbingNightsConfig.ROW_OF_CELL[index];
    }

    @Override
    public int getStripLength(int index) {
        return ClubbingNightsConfig.REEL_SIZES[index];
    }

    @Override
    public void playSpin(SpinState spinState) {
        // validateBet must come first because it resets wins and replaces the grid arrays. Scatter
        // handling runs before line evaluation, so a multiplier raised on this free spin already
        // applies to its own line wins.
        validateBet(spinState);
        spinReels(spinState);
        if (spinState.isBonusActive()) {
            updateFreeGameCount(spinState);
        } else {
            checkScatterTrigger(spinState);
        }
        evaluateAllLines(spinState);
    }

    @Override
    public void playSpinFromStops(SpinState spinState) {
        // The caller's stops are copied first because validateBet replaces the stop array with a
        // zeroed one; they are restored afterwards so fillReelWindow reads them.
        int[] hold_source = new int[spinState.getHolds().length];
        for (int i = 0; i < spinState.getHolds().length; i++) {
            hold_source[i] = spinState.getHolds()[i];
        }

        validateBet(spinState);
        spinState.setHolds(hold_source);
        fillReelWindow(spinState);
        if (spinState.isBonusActive()) {
            updateFreeGameCount(spinState);
        } else {
            checkScatterTrigger(spinState);
        }
        evaluateAllLines(spinState);
    }

    @Override
    public void randomizeGrid(SpinState spinState) {
        // Builds a display grid from REEL_STRIPS_DEFAULT regardless of game mode; no bet is
        // validated and nothing is paid.
        int[] reelStop_dest = new int[getGridSize()];
        int[] holdStop_dest = new int[getColumnCount()];

        spinState.setReelStops(reelStop_dest);
        spinState.setHolds(holdStop_dest);

        for (int line = 0; line < getColumnCount(); line++) {
            int holdStop = random.nextInt(getStripLength(line));
            holdStop_dest[line] = holdStop;

            for (int position = 0; position < getRowCount(); position++) {
                int cell = ClubbingNightsConfig.COLUMN_CELLS[line][position];
                reelStop_dest[cell] = ClubbingNightsConfig.REEL_STRIPS_DEFAULT[line][holdStop];

                // Wraps at the end of this reel's own strip length from REEL_SIZES; the last
                // position is followed by position 0.
                holdStop++;
                if (holdStop >= getStripLength(line)) {
                    holdStop -= getStripLength(line);
                }
            }
        }
    }

    /**
     * Makes the first winningLevel reels show symbol 12 in a visible row. The rest get a random
     * stop whose three visible rows hold no 12. The other two arguments are unused. If a strip
     * holds no 12, the search never ends.
     */
    @Override
    public int[] pickReelStops(int winningLevel, int spinIndex, long perWinCredits) {
        int maxLines = getColumnCount();
        int[] stops = new int[maxLines];
        // Stops are searched on the base strips of the current game mode, not the free-game
        // strips.
        int[][] array = getReelStrips(SaveData.getInstance().getGameMode());
        int scatterCount = 0;
        for (int counter = 0; counter < maxLines; counter++) {
            int[] symbolMasks = array[counter];
            int reelSize = getStripLength(counter);
            if (scatterCount < winningLevel) {
                int startPosition = random.nextInt(reelSize);
                int workingPosition = startPosition;
                while (true) {
                    if (workingPosition >= reelSize) {
                        workingPosition -= reelSize;
                    }
                    if (symbolMasks[workingPosition] == 12) {
                        // Backing up 0 to 2 positions keeps the found 12 among the three visible
                        // rows stop, stop+1 and stop+2. For example, position 0 minus 1 wraps to
                        // reelSize − 1, whose window still includes position 0.
                        int finalPosition = workingPosition - random.nextInt(getRowCount());
                        if (finalPosition < 0) {
                            finalPosition += reelSize;
                        }
                        stops[counter] = finalPosition;
                        scatterCount++;
                        break;
                    }
                    workingPosition++;
                }
            } else {
                int randomStop;
                do {
                    randomStop = random.nextInt(reelSize);
                } while (showsScatter(symbolMasks, randomStop, reelSize));
                stops[counter] = randomStop;
            }
        }
        return stops;
    }

    @Override
    public long[][] computePaytable(int jackpot_win, long cps_ms, int jackpot_cps) {
        // Every symbol row is multiplied by cps_ms except the scatter row 12, which is later
        // scaled by the total bet instead; an entry of 40 with cps_ms 3 becomes 120.
        long[][] paytable = new long[getSymbolCount()][getColumnCount()];

        for (int symbol = 0; symbol < getSymbolCount(); symbol++) {
            for (int line = 0; line < getColumnCount(); line++) {
                if (symbol == 12) {
                    paytable[symbol][line] = ClubbingNightsConfig.PAY_TABLE[symbol][line];
                } else {
                    paytable[symbol][line] = ClubbingNightsConfig.PAY_TABLE[symbol][line] * cps_ms;
                }
            }
        }

        return paytable;
    }

    @Override
    public int[] getReelStrip() {
        int[] weights = getWeights();
        int[] lengths = getReelLengths();
        // Returns the six weights followed by the single length, seven values in all: 86 to 96,
        // then 150.
        int[] result = new int[weights.length + lengths.length];
        int index = 0;

        for (int weight : weights) {
            result[index++] = weight;
        }

        for (int length : lengths) {
            result[index++] = length;
        }

        return result;
    }

    @Override
    public int[] getWeights() {
        return new int[]{86, 88, 90, 92, 94, 96};
    }

    @Override
    public int[] getReelLengths() {
        return new int[]{150};
    }

    @Override
    public int getStripSymbol(SpinState spinState, int index, int current_stop) {
        // During the bonus the free-game strips come from getPaytable; otherwise the base strips
        // come from getReelStrips. Both are indexed by reel and then by strip position.
        int[][] currentStops = spinState.isBonusActive() ? getPaytable(SaveData.getInstance().getGameMode()) :
                getReelStrips(SaveData.getInstance().getGameMode());
        return currentStops[index][current_stop];
    }

    private int[][] getReelStrips(GameMode gameMode) {
        // Maps each game mode to its base strips; tournament has its own set, and any other mode
        // falls back to the default set.
        if (gameMode.equals(GameMode.GameMode86)) {
            return ClubbingNightsConfig.REEL_STRIPS_86;
        } else if (gameMode.equals(GameMode.GameMode88)) {
            return ClubbingNightsConfig.REEL_STRIPS_88;
        } else if (gameMode.equals(GameMode.GameMode90)) {
            return ClubbingNightsConfig.REEL_STRIPS_90;
        } else if (gameMode.equals(GameMode.GameMode92)) {
            return ClubbingNightsConfig.REEL_STRIPS_92;
        } else if (gameMode.equals(GameMode.GameMode94)) {
            return ClubbingNightsConfig.REEL_STRIPS_94;
        } else if (gameMode.equals(GameMode.GameMode96)) {
            return ClubbingNightsConfig.REEL_STRIPS_96;
        } else if (gameMode.equals(GameMode.GameModeTournament)) {
            return ClubbingNightsConfig.REEL_STRIPS_TOURNAMENT;
        }

        return ClubbingNightsConfig.REEL_STRIPS_DEFAULT;
    }

    @Override
    public int[] getLineOptions() {
        return new int[]{1, 5, 10, 15, 20, 25, 30};
    }

    private int[][] getPaytable(GameMode gameMode) {
        // Maps each game mode to its free-game strips; tournament has no entry here and falls back
        // to the default set.
        if (gameMode.equals(GameMode.GameMode86)) {
            return ClubbingNightsConfig.FREE_GAME_REEL_STRIPS_86;
        } else if (gameMode.equals(GameMode.GameMode88)) {
            return ClubbingNightsConfig.FREE_GAME_REEL_STRIPS_88;
        } else if (gameMode.equals(GameMode.GameMode90)) {
            return ClubbingNightsConfig.FREE_GAME_REEL_STRIPS_90;
        } else if (gameMode.equals(GameMode.GameMode92)) {
            return ClubbingNightsConfig.FREE_GAME_REEL_STRIPS_92;
        } else if (gameMode.equals(GameMode.GameMode94)) {
            return ClubbingNightsConfig.FREE_GAME_REEL_STRIPS_94;
        } else if (gameMode.equals(GameMode.GameMode96)) {
            return ClubbingNightsConfig.FREE_GAME_REEL_STRIPS_96;
        }

        return ClubbingNightsConfig.FREE_GAME_REEL_STRIPS_DEFAULT;
    }

    private void validateBet(SpinState spinState) {
        // Allows 1 to 30 lines; anything outside that range throws before state is touched.
        if (spinState.getReelCount() > 30 ||
                spinState.getReelCount() < 1) {
            throw new RuntimeException(
                    "Math call failed validation because selections were greater than max lines or less than 1");
        }

        if (spinState.getSeed() > SaveData.getInstance().getCurrentMaxBet()) {
            throw new RuntimeException(
                    "Validation of math call failed because cps greater than current max cps");
        }

        spinState.setTotalWon(0);
        // Balance receives the total bet, lines × seed, and payout receives the number of lines
        // evaluateAllLines will pay.
        spinState.setBalance(computeTotalBet(spinState.getReelCount(), spinState.getSeed(), 0));
        spinState.setPayout(spinState.getReelCount());

        if (!spinState.isBonusActive()) {
            // Outside the bonus the multiplier and game count are dropped. During the bonus they
            // are kept, because getMultiplier and updateFreeGameCount parse them and
            // Integer.parseInt throws on a missing value.
            spinState.getProperties().remove("CurrentMultiplier");
            spinState.getProperties().remove("CURRENT_FG_COUNT");
        }

        // Fresh arrays replace the previous spin's grid and stops before the reels are filled.
        spinState.setReelStops(new int[15]);
        spinState.setHolds(new int[5]);
    }

    private void spinReels(SpinState spinState) {
        for (int reelId = 0; reelId < 5; reelId++) {
            // Each reel draws its stop within its own strip size.
            int holdByte = random.nextInt(ClubbingNightsConfig.REEL_SIZES[reelId]);
            spinState.getHolds()[reelId] = holdByte;
        }

        fillReelWindow(spinState);

        spinState.setSpinCount(15);
    }

    private void fillReelWindow(SpinState spinState) {
        for (int reelId = 0; reelId < 5; reelId++) {
            int holdByte = spinState.getHolds()[reelId];

            for (int p = 0; p < 3; p++) {
                // Cells are laid out row by row, five per row, so reel 3 row 2 lands at cell 13.
                int line = p * 5 + reelId;
                int byteIndex = getStripSymbol(spinState, reelId, holdByte);
                spinState.getReelStops()[line] = byteIndex;

                holdByte++;
                if (holdByte >= ClubbingNightsConfig.REEL_SIZES[reelId]) {
                    holdByte -= ClubbingNightsConfig.REEL_SIZES[reelId];
                }
            }
        }
    }

    private void checkScatterTrigger(SpinState spinState) {
        int line;
        int x;
        int cell;
        long winnings;

        // playSpin only calls this outside the bonus, so during free spins scatters are handled by
        // updateFreeGameCount instead.
        if (spinState.isBonusActive()) {
            return;
        }

        line = 0;
        x = 0;
        int payout = 0;

        // Cells are scanned in index order, which is row by row, so x counts the scatters in
        // earlier cells rather than on earlier reels.
        for (cell = 0; cell < 15; cell++) {
            if (spinState.getReelStops()[cell] == 12) {
                x++;
                line |= 1 << cell;
                // A reel is marked in payout when x-1+5-column is at least 3, that is when x is at
                // least the column minus one; a first scatter in column 2 gives 0+5-2=3 and is
                // marked.
                if (3 <= x - 1 + 5 - ClubbingNightsConfig.COLUMN_OF_CELL[cell]) {
                    payout |= 1 << ClubbingNightsConfig.COLUMN_OF_CELL[cell];
                }
            }
        }

        if (x != 0) {
            spinState.setSpinIndex(payout);

            // With one or two scatters, only the spinIndex mask is recorded and nothing is paid.
            // With three or more, the spin pays PAY_TABLE[12][x-1] times the total bet, starts the
            // multiplier at 2 and the game count at 10, and sets stake level 10.
            if (x >= 3) {
                spinState.getProperties().put("CurrentMultiplier", "2");
                winnings = ClubbingNightsConfig.PAY_TABLE[12][
                        x -
                                1] *
                        spinState.getBalance();
                spinState.setTotalBet(winnings);
                spinState.setWildCount(1);
                spinState.setScatterCount(line);
                spinState.setTotalWon(spinState.getTotalWon() + winnings);
                spinState.setStakeLevel(10);
                spinState.getProperties().put("CURRENT_FG_COUNT", Integer.toString(10));
            }
        }
    }

    private void updateFreeGameCount(SpinState spinState) {
        if (spinState.isBonusActive()) {
            int index;
            boolean increaseBet;
            boolean boost;
            int[] stops = spinState.getReelStops();

            // True when any of the three visible cells of the first reel holds a scatter.
            increaseBet = (stops[ClubbingNightsConfig.COLUMN_CELLS[0][0]] == 12 ||
                    stops[ClubbingNightsConfig.COLUMN_CELLS[0][1]] == 12 ||
                    stops[ClubbingNightsConfig.COLUMN_CELLS[0][2]] == 12);
            // True when any of the three visible cells of the last reel holds a scatter.
            boost = (stops[ClubbingNightsConfig.COLUMN_CELLS[4][0]] == 12 ||
                    stops[ClubbingNightsConfig.COLUMN_CELLS[4][1]] == 12 ||
                    stops[ClubbingNightsConfig.COLUMN_CELLS[4][2]] == 12);

            // The count stored at the trigger is parsed each free spin and throws
            // NumberFormatException if it is absent.
            index = Integer.parseInt((String) spinState.getProperties().get("CURRENT_FG_COUNT"));
            // ensure max value of 50
            if (increaseBet && index < 50) {
                // A count of 49 becomes 50; at 50 a first-reel scatter changes nothing.
                index++;
                spinState.getProperties().put("CURRENT_FG_COUNT", Integer.toString(index));
                spinState.setStakeLevel(1);
            }
            if (boost) {
                // A multiplier of 9 becomes 10; at 10 a last-reel scatter changes nothing.
                int multiplier = getMultiplier(spinState);
                // multipler can be max of 10
                if (multiplier < 10) {
                    multiplier++;
                    setMultiplier(spinState, multiplier);
                }
            }
        }
    }

    private void evaluateAllLines(SpinState spinState) {
        // Only the first getPayout() lines are paid, the count set in validateBet.
        for (int line = 0; line < spinState.getPayout(); line++) {
            evaluateLine(line, spinState);
        }
    }

    private void evaluateLine(int line, SpinState spinState) {
        int slot;
        int matchIndex;
        long winnings;
        int luckySlot;
        int topSymbol = 0;
        // The multiplier is read once before the scan; it is always 1 outside the bonus.
        int multiplier = getMultiplier(spinState);

        slot = 0;
        luckySlot = 0;
        matchIndex = 0;
        winnings = 0;
        while (slot < 5) {
            int cell = ClubbingNightsConfig.PAYLINES[line][slot];
            int thisSymbol = spinState.getReelStops()[cell];

            if (thisSymbol > 11) {
                break;
            }

            // The first symbol fixes topSymbol, and later symbols match it or substitute as 0.
            // With a leading 0, only further 0s extend the line.
            if (slot == 0) {
                matchIndex++;
                luckySlot = 1 << slot | luckySlot;
                topSymbol = thisSymbol;
            } else if (topSymbol == thisSymbol || thisSymbol == 0) {
                matchIndex++;
                luckySlot = 1 << slot | luckySlot;
            } else {
                break;
            }

            ++slot;
        }

        // Example: symbols 4, 4, 0, 7 give matchIndex 3 and mask 0b0111, so the line pays
        // PAY_TABLE[4][2] × seed before the multiplier.
        if (matchIndex > 0) {
            winnings = ClubbingNightsConfig.PAY_TABLE[topSymbol][matchIndex - 1] * spinState.getSeed();
        }

        if (winnings > 0) {
            // The multiplier applies only to nonzero wins. The symbol, amount, position mask and
            // multiplier are then stored by line index.
            winnings = winnings * multiplier;
            spinState.setTotalWon(spinState.getTotalWon() + winnings);
            spinState.getLineWins()[line] = winnings;
            spinState.getStopPositions()[line] = luckySlot;
            spinState.getLastStops()[line] = multiplier;
            spinState.getReelWeights()[line] = topSymbol;
        }
    }

    public int getMultiplier(SpinState spinState) {
        // The base game always returns 1, so the 2 stored at a trigger only takes effect on free
        // spins.
        if (!spinState.isBonusActive()) {
            return 1;
        }

        String multiplierString = (String) spinState.getProperties().get("CurrentMultiplier");

        return Integer.parseInt(multiplierString);
    }

    private void setMultiplier(SpinState spinState, int multiplier) {
        // The value is stored as a string so that getMultiplier can parse it back with
        // Integer.parseInt.
        spinState.getProperties().put("CurrentMultiplier", Integer.toString(multiplier));
    }
}
