/*
 * Slot math for a 5-reel, 3-row game with up to 25 paylines. A spin validates the bet, draws one
 * stop per reel, copies three consecutive strip symbols per reel into a 15-cell row-major grid,
 * then scores paylines and scatters into the shared SpinState. Symbol 12 acts as the scatter and
 * symbol 0 substitutes on lines. In free games every win is then scaled by a wild-count
 * multiplier. The strip set follows the game mode held by SaveData and switches to free-game
 * strips while the state reports a bonus. playSpin and playSpinFromStops share every step after
 * stop selection, so initSpin must run first in both to reset the totals and grid arrays.
 */
package com.almetro.brslot.math.coffeebreak;

import com.almetro.brslot.game.GameMode;
import com.almetro.brslot.game.SaveData;
import com.almetro.framework.engine.GameEngine;
import com.almetro.framework.engine.RandomUtil;
import com.almetro.framework.engine.SpinState;

/**
 * Coffee Break
 *
 */
public class CoffeeBreakMath implements GameEngine
{
    /**
     * The random utility class
     */
    private static final RandomUtil random = RandomUtil.getInstance();

    @Override
    public String getEngineName()
    {
        return "Coffee Break";
    }

    @Override
    public String getEngineVersion()
    {
        return "1.0.0";
    }

    @Override
    public int getColumnCount()
    {
        return 5;
    }

    @Override
    public int getRowCount()
    {
        return 3;
    }

    @Override
    public int getSymbolCount()
    {
        return 13;
    }

    @Override
    public int getMaxBet()
    {
        return 18;
    }

    @Override
    public int getGridSize()
    {
        return 15;
    }

    @Override
    public int getDefaultLines()
    {
        return 25;
    }

    @Override
    public int getDefaultCreditPerLine()
    {
        return 1;
    }

    @Override
    public int getMaxLines()
    {
        return 25;
    }

    @Override
    public int getScatterSymbol()
    {
        return 12;
    }

    @Override
    public long getMaxBetCost()
    {
        // Outside arcade mode the cost is fixed at 250; in arcade it scales as 25 times the
        // current max bet from SaveData, e.g. 25 × 4 = 100.
        return SaveData.getInstance().getGameMode().equals(GameMode.GameModeArcade) ? 25L * SaveData.getInstance().getCurrentMaxBet() : 250L;
    }

    @Override
    public long computeTotalBet(int lines, long creditPerLine, int stakeLevel)
    {
        // The int line count is widened to long before multiplying, so the product is computed in
        // long; e.g. 25 lines at 2 credits gives 50.
        return lines * creditPerLine;
    }

    @Override
    public int getPaylineCell(int line, int position)
    {
        // Plain lookups into CoffeeBreakTables; an index outside a table throws
        // ArrayIndexOutOfBoundsException.
        return CoffeeBreakTables.PAYLINE_POSITIONS[line][position];
    }

    @Override
    public int getCellIndex(int row, int column)
    {
        return CoffeeBreakTables.GRID_POSITIONS[row][column];
    }

    @Override
    public int getReelOfCell(int index)
    {
        return CoffeeBreakTables.REEL_COLUMN_INDEX[index];
    }

    @Override
    public int getRowOfCell(int index)
    {
        return CoffeeBreakTables.REEL_ROW_INDEX[index];
    }

    @Override
    public int getStripLength(int reel)
    {
        if (SaveData.getInstance().getMathData().isBonusActive())
        {
        }
        // Every reel gets the same length of 128 in base and free games alike, so positions drawn
        // with nextInt fall in 0..127 and stepping past 127 wraps to 0.
        return 0x80;
    }

    @Override
    public void playSpin(SpinState state)
    {
        // Validates the bet and installs zeroed grid and holds arrays; the steps below write into
        // those new arrays, so it must come first.
        initSpin(state);
        chooseReelStops(state);
        evaluateLineWins(state);
        // Scatter wins are scored after line wins, and both add to the same totalWon.
        evaluateScatterWins(state);
        if (state.isBonusActive()) 
        {
            // Runs last so its multiplier scales the line wins and the scatter win already summed
            // into totalWon.
            applyWildMultiplier(state);
        }
    }

    @Override
    public void playSpinFromStops(SpinState state)
    {
        // initSpin swaps in a zeroed holds array, so the caller's stops are copied out first and
        // put back afterwards; the spin is then replayed from those stops instead of new draws.
        int[] holds = new int[state.getHolds().length];
        System.arraycopy(state.getHolds(), 0, holds, 0, state.getHolds().length);        
        initSpin(state);
        state.setHolds(holds);
        // Fills the grid from the restored stops, using the strips for the current mode and bonus
        // state.
        fillVisibleSymbols(state);
        evaluateLineWins(state);
        evaluateScatterWins(state);
        if (state.isBonusActive()) 
        {
            applyWildMultiplier(state);
        }
    }

    @Override
    public void randomizeGrid(SpinState state)
    {
        int reel;

        // The new grid and holds arrays are placed on the state before filling, so the values
        // written below land directly in the state.
        int[] stops = new int[getGridSize()];
        int[] reelPositions = new int[getColumnCount()];
        state.setReelStops(stops);
        state.setHolds(reelPositions);

        for (reel = 0; reel < getColumnCount(); reel++)
        {
            int symbol;
            // Draws only from the default base strips, whatever the game mode or bonus state, and
            // records each reel's top position in holds.
            int position = random.nextInt(getStripLength(reel));
            reelPositions[reel] = position;
            for (symbol = 0; symbol < getRowCount(); symbol++)
            {
                int cell = CoffeeBreakTables.GRID_POSITIONS[reel][symbol];
                stops[cell] = CoffeeBreakTables.REEL_STRIPS_DEFAULT[reel][position];
                // Wraps the window around the strip end: a top position of 127 reads positions
                // 127, 0 and 1.
                if (++position >= getStripLength(reel))
                {
                    position -= getStripLength(reel);
                }
            }
        }
    }

    @Override
    public int[] pickReelStops(int selectedLines, int stakeLevel, long seed)
    {
        int reel;
        int reelCount = getColumnCount();
        int[] stops = new int[reelCount];
        // Stops are chosen on the base strips for the mode, never the free-game strips;
        // selectedLines counts the reels forced to carry a 12.
        int[][] reelStrips = selectPayTable(SaveData.getInstance().getGameMode());
        int selectedCount = 0;

        for (reel = 0; reel < reelCount; ++reel)
        {
            int[] strip = reelStrips[reel];
            int stripLength = getStripLength(reel);

            // The first selectedLines reels are forced to show symbol 12; the remaining reels are
            // kept from showing it in any of their three visible rows.
            if (selectedCount < selectedLines)
            {
                // The walk starts at a random position so the chosen 12 varies; it ends only when
                // a 12 is found, so the strip must contain one.
                int position = random.nextInt(stripLength);
                // walk the strip, wrapping around, until a scatter is found
                while (true)
                {
                    if (position >= stripLength)
                    {
                        position -= stripLength;
                    }
                    if (strip[position] == 12)
                    {
                        // Backing the stop up by 0, 1 or 2 places the scatter in the top, middle
                        // or bottom row. Example: a 12 at position 1 with an offset of 2 gives -1,
                        // which wraps to 127.
                        int stop = position - random.nextInt(getRowCount());
                        if (stop < 0)
                        {
                            stop += stripLength;
                        }
                        stops[reel] = stop;
                        selectedCount++;
                        break;
                    }
                    ++position;
                }
            }
            else
            {
                int position;
                do
                {
                    // All three rows read from the stop are checked against 12; this needs a window
                    // without 12 on the strip to finish.
                    position = random.nextInt(stripLength);
                }
                while (showsScatter(strip, position, stripLength));
                stops[reel] = position;
            }
        }
        return stops;
    }

    @Override
    public long[][] computePaytable(int lines, long creditPerLine, int stakeLevel)
    {
        long[][] payouts = new long[getSymbolCount()][getColumnCount()];
        for (int i = 0; i < getSymbolCount(); i++)
        {
            for (int j = 0; j < getColumnCount(); j++)
            {
                // The scatter row stays unscaled because evaluateScatterWins multiplies it by the
                // whole bet; every other row is a per-line pay scaled by creditPerLine, e.g. a
                // table pay of 50 at 2 credits gives 100.
                if (i == 12)
                {
                    payouts[i][j] = CoffeeBreakTables.PAYOUT_TABLE[i][j];
                }
                else
                {
                    payouts[i][j] = CoffeeBreakTables.PAYOUT_TABLE[i][j] * creditPerLine;
                }
            }
        }
        return payouts;
    }

    @Override
    public int[] getReelStrip()
    {
        // Concatenates the six weights and then the single length into one seven-entry array,
        // weights first.
        int[] weights = getWeights();
        int[] lengths = getReelLengths();
        int[] result = new int[weights.length + lengths.length];
        int index = 0;

        for (int value : weights)
        {
            result[index++] = value;
        }
        for (int value : lengths)
        {
            result[index++] = value;
        }
        return result;
    }

    @Override
    public int[] getWeights()
    {
        return new int[]
        {
            86, 88, 90, 92, 94, 96
        };
    }

    @Override
    public int[] getReelLengths()
    {
        return new int[]
        {
            0x87
        };
    }

    @Override
    public int getStripSymbol(SpinState state, int reel, int position)
    {
        // Free-game strips apply while the state is in bonus; since the free-game selector has no
        // tournament case, tournament play falls back to the default free-game strips there.
        int[][] reelmap = state.isBonusActive() ? selectFreeGamePayTable(SaveData.getInstance().getGameMode()) : selectPayTable(SaveData.getInstance().getGameMode());
        return reelmap[reel][position];
    }

    @Override
    public int[] getLineOptions()
    {
        return new int[]
        {
            1, 5, 10, 15, 20, 25
        };
    }

    /**
     * Initialize the SpinState for a new spin
     *
     * @param state the state to initialize
     */
    private void initSpin(SpinState state)
    {
        // The line count must lie between 1 and the last line option, 25, and the credit per line,
        // read through getSeed, must not exceed the current max bet from SaveData; either failure
        // throws before anything is reset.
        if (state.getReelCount() > getLineOptions()[getLineOptions().length - 1] || state.getReelCount() < 1)
        {
            throw new RuntimeException("Math call failed validation because selections were greater than max lines or less than 1");
        }
        if (state.getSeed() > SaveData.getInstance().getCurrentMaxBet())
        {
            throw new RuntimeException("Validation of math call failed because cps greater than current max cps");
        }
        state.setTotalWon(0L);
        // balance holds the total bet (lines × credits per line), which scatter pays multiply;
        // payout holds the line count that bounds evaluateLineWins.
        state.setBalance(computeTotalBet(state.getReelCount(), state.getSeed(), 0));
        state.setPayout(state.getReelCount());
        state.setReelStops(new int[getGridSize()]);
        state.setHolds(new int[getColumnCount()]);
    }

    /**
     * Determine which positions among the reel strips to set as the current
     * stops for this state.
     *
     * @param state the state to use
     */
    private void chooseReelStops(SpinState state)
    {
        int reel;

        for (reel = 0; reel < getColumnCount(); reel++)
        {
            // Each reel's stop is drawn uniformly over its strip length and kept in holds, which
            // fillVisibleSymbols reads.
            int position = random.nextInt(getStripLength(reel));
            state.getHolds()[reel] = position;
        }

        fillVisibleSymbols(state);
        // spinCount is set to the grid size, 15.
        state.setSpinCount(getGridSize());
    }

    /**
     * Fill the slots in the given state visible to the user with the correct
     * symbols.
     *
     * @param state the state to use
     */
    private void fillVisibleSymbols(SpinState state)
    {
        int reel;

        for (reel = 0; reel < getColumnCount(); reel++)
        {
            int position = state.getHolds()[reel];
            int symbol;
            for (symbol = 0; symbol < getRowCount(); symbol++)
            {
                // Cells are row-major: row r of reel c lands at r × 5 + c, so reel 2 row 1 is cell
                // 7.
                int cell = symbol * getColumnCount() + reel;
                // getStripSymbol picks base or free-game strips from the bonus flag, so the same
                // stops can show different symbols in free games.
                int symbolValue = getStripSymbol(state, reel, position);
                state.getReelStops()[cell] = symbolValue;
                if (++position >= getStripLength(reel))
                {
                    position -= getStripLength(reel);
                }
            }
        }
    }

    /**
     * Calculate wins for scatter symbols
     *
     * @param state the state to use
     */
    private void evaluateScatterWins(SpinState state)
    {
        int reel;
        int bonusMask = 0;
        int positionMask = 0;
        int hits = 0;

        for (reel = 0; reel < getColumnCount(); reel++)
        {
            int symbol;
            for (symbol = 0; symbol < getRowCount(); symbol++)
            {
                // hits counts every 12 on the grid, with no need for the scatters to be adjacent
                // or on a payline.
                int cell = CoffeeBreakTables.GRID_POSITIONS[reel][symbol];
                if (12 == state.getReelStops()[cell])
                {
                    ++hits;
                    positionMask |= 1 << cell;

                    // wantHits is the earlier scatters plus the reels from this one to the last.
                    // Example: a first 12 on reel 0 gives 0 + 5 = 5 and marks reel 0; a first 12
                    // on reel 3 gives 0 + 2 = 2 and marks nothing; a second 12 on reel 3 gives 1 +
                    // 2 = 3 and marks reel 3.
                    int wantHits = (hits - 1) + getColumnCount() - CoffeeBreakTables.REEL_COLUMN_INDEX[cell];
                    if (3 <= wantHits)
                    {
                        bonusMask |= 1 << CoffeeBreakTables.REEL_COLUMN_INDEX[cell];
                    }
                }
            }
        }

        if (hits != 0)
        {
            // The reel mask is stored whenever any scatter shows, even when no pay follows.
            state.setSpinIndex(bonusMask);

            // More than five 12s, possible with several on one reel, are paid as five so the index
            // stays within the table's five columns.
            if (hits > 5)
            {
                hits = 5;
            }
            // The scatter pay multiplies the total bet, not the credit per line; e.g. a table
            // value of 2 at a 25-credit bet pays 50.
            long win = CoffeeBreakTables.PAYOUT_TABLE[12][hits - 1] * state.getBalance();
            if (win > 0)
            {
                state.setTotalWon(state.getTotalWon() + win);
                // totalBet carries the scatter win alone, which applyWildMultiplier scales
                // separately from the line wins.
                state.setTotalBet(win);
                state.setScatterCount(positionMask);
                state.setWildCount(1);
            }

            if (hits >= 3)
            {
                // Three or more scatters set stakeLevel to getSymbolCount(), 13, even when they
                // pay nothing; fewer leave it untouched.
                state.setStakeLevel(getSymbolCount());
            }
        }
    }

    /**
     * Evaluate all lines
     *
     * @param state the state to use
     */
    private void evaluateLineWins(SpinState state)
    {
        int line;

        // getPayout holds the selected line count from initSpin, so only the first that many
        // paylines are scored.
        for (line = 0; line < state.getPayout(); line++)
        {
            evaluateLine(line, state);
        }
    }

    /**
     * Evaluate wins for a payline
     *
     * @param line the payline
     * @param state the state to use
     */
    private void evaluateLine(int line, SpinState state)
    {
        int winSymbol;
        int[] pays;
        int position;
        int winMask;
        int match;
        int wildCount;
        boolean wildTop;
        long bestScore;

        position = 0;
        winMask = 0;
        match = 0;
        wildCount = 0;
        // wildTop stays true while the line has shown only 0s, so wildCount ends as the number of
        // leading wilds.
        wildTop = true;
        winSymbol = -1;

        while (position < getColumnCount())
        {
            int cell = CoffeeBreakTables.PAYLINE_POSITIONS[line][position];
            int symbol = state.getReelStops()[cell];
            // Any symbol above 11, the scatter included, ends the run, even on the first reel,
            // where the line then scores nothing.
            if (symbol > 11)
            {
                break;
            }
            if (position == 0)
            {
                ++match;
                winMask |= 1 << position;
                winSymbol = symbol;
            }
            else if (winSymbol == 0)
            {
                // While only 0s have been seen, the run adopts the next symbol, so 0, 0, 5, 5, 3
                // becomes a four-long run of 5.
                ++match;
                winMask |= 1 << position;
                winSymbol = symbol;
            }
            else if (winSymbol == symbol || symbol == 0)
            {
                // Once the run symbol is set, a 0 still matches it as a substitute.
                ++match;
                winMask |= 1 << position;
            }
            else
            {
                break;
            }
            if (wildTop)
            {
                if (symbol == 0)
                {
                    ++wildCount;
                }
                else
                {
                    wildTop = false;
                }
            }
            ++position;
        }
        bestScore = 0;
        if (match > 0)
        {
            pays = CoffeeBreakTables.PAYOUT_TABLE[winSymbol];
            // Line pays are the credit per line from getSeed times the table entry for the run
            // length, e.g. 3 credits × 20 = 60.
            bestScore = state.getSeed() * pays[match - 1];
        }
        // The leading wilds may also be paid on their own as a wild run, and the larger of the two
        // pays wins; e.g. 0, 0, 0, 7, 7 compares five 7s against three 0s.
        if (wildCount > 0)
        {
            pays = CoffeeBreakTables.PAYOUT_TABLE[0];
            long wildWin = state.getSeed() * pays[wildCount - 1];
            if (wildWin > bestScore)
            {
                // When the wild pay wins, the mask is rebuilt to cover just the leading wilds;
                // three wilds give 0b111.
                winMask = 0;
                position = 0;
                while (position < wildCount)
                {
                    winMask |= 1 << position;
                    ++position;
                }
                bestScore = wildWin;
                winSymbol = 0;
            }
        }
        if (0 != bestScore)
        {
            state.setTotalWon(state.getTotalWon() + bestScore);
            state.getLineWins()[line] = bestScore;
            // The 1 stored in lastStops is replaced by the multiplier in applyWildMultiplier
            // during free games.
            state.getLastStops()[line] = 1;
            // The mask bits are payline positions 0..4, not grid cells.
            state.getStopPositions()[line] = winMask;
            state.getReelWeights()[line] = winSymbol;
        }
    }

    /**
     * Apply the multiplier for wild symbols
     *
     * @param state the state to use
     */
    private void applyWildMultiplier(SpinState state)
    {
        // The base works out to 25/15 + 13/5 = 1 + 2 = 3 with integer division, so even a grid
        // without wilds triples free-game wins.
        int mult = (getDefaultLines() / getGridSize()) + (getSymbolCount() / getColumnCount());
        int cellCount = getColumnCount() * getRowCount();
        for (int i = 0; i < cellCount; i++)
        {
            // Each 0 on the 15-cell grid adds one; two wilds give 5, and six or more reach the cap
            // of 8.
            if (state.getReelStops()[i] == 0)
            {
                mult++;
            }
        }

        if (mult > 8)
        {
            mult = 8;
        }

        // totalWon already includes the scatter win, so it is scaled along with the line wins.
        state.setTotalWon(state.getTotalWon() * mult);
        for (int i = 0; i < state.getPayout(); i++)
        {
            long lineWin = state.getLineWins()[i];
            if (lineWin > 0)
            {
                state.getLineWins()[i] = lineWin * mult;
                state.getLastStops()[i] = mult;
            }
        }
        // totalBet, which carries the scatter win, is scaled by the same factor, and wildCount
        // reports the multiplier used.
        state.setTotalBet(state.getTotalBet() * mult);
        state.setWildCount(mult);
    }

    /**
     * Select the reel strips for the given game mode
     */
    private int[][] selectPayTable(GameMode mode)
    {
        // Modes without a case, arcade included, fall through to the default strips.
        return mode.equals(GameMode.GameMode86) ? CoffeeBreakTables.REEL_STRIPS_86
                : mode.equals(GameMode.GameMode88) ? CoffeeBreakTables.REEL_STRIPS_88
                : mode.equals(GameMode.GameMode90) ? CoffeeBreakTables.REEL_STRIPS_90
                : mode.equals(GameMode.GameMode92) ? CoffeeBreakTables.REEL_STRIPS_92
                : mode.equals(GameMode.GameMode94) ? CoffeeBreakTables.REEL_STRIPS_94
                : mode.equals(GameMode.GameMode96) ? CoffeeBreakTables.REEL_STRIPS_96
                : mode.equals(GameMode.GameModeTournament) ? CoffeeBreakTables.REEL_STRIPS_TOURNAMENT
                : CoffeeBreakTables.REEL_STRIPS_DEFAULT;
    }

    /**
     * Select the free game reel strips for the given game mode
     */
    private int[][] selectFreeGamePayTable(GameMode mode)
    {
        // With no tournament case, tournament play and any unlisted mode use the default free-game
        // strips.
        return mode.equals(GameMode.GameMode86) ? CoffeeBreakTables.FREE_GAME_REEL_STRIPS_86
                : mode.equals(GameMode.GameMode88) ? CoffeeBreakTables.FREE_GAME_REEL_STRIPS_88
                : mode.equals(GameMode.GameMode90) ? CoffeeBreakTables.FREE_GAME_REEL_STRIPS_90
                : mode.equals(GameMode.GameMode92) ? CoffeeBreakTables.FREE_GAME_REEL_STRIPS_92
                : mode.equals(GameMode.GameMode94) ? CoffeeBreakTables.FREE_GAME_REEL_STRIPS_94
                : mode.equals(GameMode.GameMode96) ? CoffeeBreakTables.FREE_GAME_REEL_STRIPS_96
                : CoffeeBreakTables.FREE_GAME_REEL_STRIPS_DEFAULT;
    }
}
