/*
 * Slot math for a 5-reel, 4-row game with up to 50 paylines. A spin validates the bet, draws a
 * stop on each reel, fills a 20-cell row-major grid from the mode's strips and scores lines and
 * scatters into the shared SpinState. Symbol 12 is the scatter and 0 substitutes on lines. During
 * free games wilds persist: each spin copies a pending cell mask into the current one, which line
 * and scatter scoring treat as wild, then adds the cells showing 0 to the pending mask. The masks
 * and a retrigger flag live as strings in the state's properties, set when three scatters trigger
 * free games and cleared by initSpin outside bonus play.
 */
package com.almetro.brslot.math.fluffydogs;

import com.badlogic.gdx.Gdx;
import com.almetro.brslot.game.GameMode;
import com.almetro.brslot.game.SaveData;
import com.almetro.framework.engine.GameEngine;
import com.almetro.framework.engine.RandomUtil;
import com.almetro.framework.engine.SpinState;

public class FluffyDogsMath implements GameEngine
{
    
    /**
     * The shared generator behind stops, scatter offsets and grid fills.
     */
    private static final RandomUtil random = RandomUtil.getInstance();

    @Override
    public String getEngineName()
    {
        return "Fluffy Dogs Math";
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
        return 4;
    }

    @Override
    public int getSymbolCount()
    {
        return 13;
    }

    @Override
    public int getMaxBet()
    {
        return 25;
    }

    @Override
    public int getGridSize()
    {
        return 20;
    }

    @Override
    public int getDefaultLines()
    {
        return 50;
    }

    @Override
    public int getDefaultCreditPerLine()
    {
        return 1;
    }

    @Override
    public int getMaxLines()
    {
        return 50;
    }

    @Override
    public int getScatterSymbol()
    {
        return 12;
    }

    @Override
    public long getMaxBetCost()
    {
        // Outside arcade mode the cost is fixed at 500; arcade uses 50 times the current max bet
        // from SaveData.
        return SaveData.getInstance().getGameMode().equals(GameMode.GameModeArcade) ? 50L * SaveData.getInstance().getCurrentMaxBet() : 500L;
    }

    @Override
    public long computeTotalBet(int lines, long cps, int pnl)
    {
        // Lines times credits per line, with the int widened to long before multiplying.
        return lines * cps;
    }

    @Override
    public int getPaylineCell(int line, int count)
    {
        return FluffyDogsTables.PAYLINE_POSITIONS[line][count];
    }

    @Override
    public int getCellIndex(int line, int count)
    {
        return FluffyDogsTables.GRID_POSITIONS[line][count];
    }

    @Override
    public int getReelOfCell(int line)
    {
        return FluffyDogsTables.REEL_COLUMN_INDEX[line];
    }

    @Override
    public int getRowOfCell(int line)
    {
        return FluffyDogsTables.REEL_ROW_INDEX[line];
    }

    @Override
    public int getStripLength(int line)
    {
        // Each reel has its own strip length from REEL_LENGTHS, which the wrap-around steps below
        // also use.
        return FluffyDogsTables.REEL_LENGTHS[line];
    }

    @Override
    public void playSpin(SpinState reelmap)
    {
        this.initSpin(reelmap);
        this.chooseReelStops(reelmap);
        // Sticky wilds advance before any scoring, so the mask read by isStickyWild is the one
        // carried over from the previous free spin.
        this.updateStickyWilds(reelmap);
        this.evaluateLineWins(reelmap);
        // Scatters are scored after lines, and both add to totalWon.
        this.evaluateScatterWins(reelmap);
    }

    @Override
    public void playSpinFromStops(SpinState reelmap)
    {
        // initSpin zeroes the holds, so the stops are saved and restored. Each call advances the
        // sticky-wild masks once, the same as playSpin does.
        int[] meterValues = new int[reelmap.getHolds().length];
        System.arraycopy(reelmap.getHolds(), 0, meterValues, 0, reelmap.getHolds().length);
        initSpin(reelmap);
        reelmap.setHolds(meterValues);
        this.fillVisibleSymbols(reelmap);
        this.updateStickyWilds(reelmap);
        this.evaluateLineWins(reelmap);
        this.evaluateScatterWins(reelmap);
    }

    @Override
    public void randomizeGrid(SpinState reelmap)
    {
        int line, count;

        // Fresh arrays go on the state first; a cell whose read throws stays 0 and the error is
        // logged through Gdx, so the fill carries on.
        int[] playerBalance = new int[this.getGridSize()];
        int[] slotLines = new int[this.getColumnCount()];
        reelmap.setReelStops(playerBalance);
        reelmap.setHolds(slotLines);

        for (line = 0; line < this.getColumnCount(); ++line)
        {
            int position = random.nextInt(this.getStripLength(line));
            slotLines[line] = position;

            for (count = 0; count < this.getRowCount(); ++count)
            {
                // GRID_POSITIONS is indexed [reel][row] here, and position wraps per reel: a top
                // stop at the last index L - 1 reads L - 1, then 0, 1 and 2.
                int index = FluffyDogsTables.GRID_POSITIONS[line][count];
                try
                {
                    playerBalance[index] = FluffyDogsTables.REEL_STRIPS_DEFAULT[line][position];
                }
                catch (Exception ex)
                {
                    Gdx.app.log("FluffyDogs", "Error", ex);
                }
                ++position;
                if (position >= this.getStripLength(line))
                {
                    position -= this.getStripLength(line);
                }
            }
        }
    }

    @Override
    public int[] pickReelStops(int lines, int cps, long pnl)
    {
        int line;
        int payRows = getColumnCount();
        int[] reelStopLocations = new int[payRows];

        // Base strips for the mode are used, never the free-game ones; lines counts the reels
        // forced to show a 12.
        int[][] payTable = this.selectPayTable(SaveData.getInstance().getGameMode());
        int count = 0;

        for (line = 0; line < payRows; ++line)
        {
            int[] drawIDs = payTable[line];
            int position, drawId = this.getStripLength(line);
            if (count < lines)
            {
                // The search starts at a random position and wraps, ending only when a 12 is
                // found.
                position = random.nextInt(drawId);
                // walk the strip, wrapping around, until a scatter is found
                while (true)
                {
                    if (position >= drawId)
                    {
                        position -= drawId;
                    }
                    if (drawIDs[position] == 12)
                    {
                        // Backing up by 0..3 places the scatter in one of the four rows; a
                        // negative result wraps, e.g. a 12 at 2 with an offset of 3 on a strip of
                        // length L gives L - 1.
                        reelStopLocations[line] = position - random.nextInt(this.getRowCount());
                        if (reelStopLocations[line] < 0)
                        {
                            int[] stops = reelStopLocations;
                            int reelIndex = line;
                            stops[reelIndex] = stops[reelIndex] + drawId;
                        }
                        ++count;
                        break;
                    }
                    ++position;
                }
                // continue skips the scatter-free draw below for a reel that just got a forced
                // scatter.
                continue;
            }

        do
        {
            // All four visible symbols are kept off 12.
            position = random.nextInt(drawId);
        } while (showsScatter(drawIDs, position, drawId));
            reelStopLocations[line] = position;
        }
        return reelStopLocations;
    }

    @Override
    public long[][] computePaytable(int lines, long cps, int pnl)
    {
        long[][] payTable = new long[this.getSymbolCount()][this.getColumnCount()];
        for (int id = 0; id < this.getSymbolCount(); ++id)
        {
            for (int column = 0; column < this.getColumnCount(); ++column)
            {
                if (id == 12)
                {
                    // The scatter row stays unscaled because its pay multiplies the whole bet;
                    // other rows are per-line pays scaled by cps, e.g. 40 at 3 cps gives 120.
                    payTable[id][column] = FluffyDogsTables.PAYOUT_TABLE[id][column];
                    continue;
                }
                payTable[id][column] = FluffyDogsTables.PAYOUT_TABLE[id][column] * cps;
            }
        }
        return payTable;
    }

    @Override
    public int[] getReelStrip()
    {
        int[] weights = this.getWeights();
        int[] idWeights = this.getReelLengths();
        // Holds the six weights followed by the single length 150, seven entries in all.
        int[] reelsWeightsids = new int[weights.length + idWeights.length];
        int index = 0;

        for (int weight : weights)
        {
            reelsWeightsids[index++] = weight;
        }
        for (int lenght : idWeights)
        {
            reelsWeightsids[index++] = lenght;
        }
        return reelsWeightsids;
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
            150
        };
    }

    @Override
    public int getStripSymbol(SpinState reel, int index, int state)
    {
        // index picks the reel and state the position on its strip, as fillVisibleSymbols passes
        // them; free-game strips apply while in bonus.
        int[][] reelData = reel.isBonusActive() ? this.selectFreeGamePayTable(SaveData.getInstance().getGameMode()) : this.selectPayTable(SaveData.getInstance().getGameMode());
        return reelData[index][state];
    }

    @Override
    public int[] getLineOptions()
    {
        return new int[]
        {
            1, 6, 12, 18, 25, 40, 50
        };
    }

    /**
     * Unlisted modes, arcade included, fall through to the default base strips.
     */
    private int[][] selectPayTable(GameMode gameMode)
    {
        return gameMode.equals(GameMode.GameMode86) ? FluffyDogsTables.REEL_STRIPS_86
                : gameMode.equals(GameMode.GameMode88) ? FluffyDogsTables.REEL_STRIPS_88
                : gameMode.equals(GameMode.GameMode90) ? FluffyDogsTables.REEL_STRIPS_90
                : gameMode.equals(GameMode.GameMode92) ? FluffyDogsTables.REEL_STRIPS_92
                : gameMode.equals(GameMode.GameMode94) ? FluffyDogsTables.REEL_STRIPS_94
                : gameMode.equals(GameMode.GameMode96) ? FluffyDogsTables.REEL_STRIPS_96
                : gameMode.equals(GameMode.GameModeTournament) ? FluffyDogsTables.REEL_STRIPS_TOURNAMENT
                : FluffyDogsTables.REEL_STRIPS_DEFAULT;
    }

    /**
     * With no tournament case, tournament play uses the default free-game strips.
     */
    private int[][] selectFreeGamePayTable(GameMode gameMode)
    {
        return gameMode.equals(GameMode.GameMode86) ? FluffyDogsTables.FREE_GAME_REEL_STRIPS_86
                : gameMode.equals(GameMode.GameMode88) ? FluffyDogsTables.FREE_GAME_REEL_STRIPS_88
                : gameMode.equals(GameMode.GameMode90) ? FluffyDogsTables.FREE_GAME_REEL_STRIPS_90
                : gameMode.equals(GameMode.GameMode92) ? FluffyDogsTables.FREE_GAME_REEL_STRIPS_92
                : gameMode.equals(GameMode.GameMode94) ? FluffyDogsTables.FREE_GAME_REEL_STRIPS_94
                : gameMode.equals(GameMode.GameMode96) ? FluffyDogsTables.FREE_GAME_REEL_STRIPS_96
                : FluffyDogsTables.FREE_GAME_REEL_STRIPS_DEFAULT;
    }

    private void evaluateScatterWins(SpinState reelmap)
    {
        int column, row;
        int payRows = 0;
        int nextMask = 0;
        int mult = 0;

        for (column = 0; column < this.getColumnCount(); ++column)
        {
            for (row = 0; row < this.getRowCount(); ++row)
            {
                int index = FluffyDogsTables.GRID_POSITIONS[column][row];
                // Sticky-wild cells are skipped even when they show a 12, so they neither count
                // nor mark.
                if (12 != reelmap.getReelStops()[index] || this.isStickyWild(index, reelmap))
                {
                    continue;
                }
                // mult counts every qualifying 12 on the grid, and nextMask marks their cells.
                ++mult;
                nextMask |= 1 << index;
                // only count reels that continue an unbroken run from the first reel
                if (column != 0 && (payRows <= 0 || (1 << column - 1 & payRows) == 0))
                {
                    continue;
                }
                // Precedence reads the test as (1 << (column - 1)) & payRows, so a reel joins only
                // if the previous reel joined. Scatters on reels 0, 1 and 3 give payRows 0b011,
                // and reel 3 is left out because reel 2 has none.
                payRows |= 1 << column;
            }
        }

        if (mult != 0)
        {
            if (payRows > 0)
            {
                // The run mask is stored only when reel 0 shows a scatter, since no other reel can
                // start the run.
                reelmap.setSpinIndex(payRows);
            }

            // More than three scatters pay as three.
            if (mult > 3)
            {
                mult = 3;
            }

            // Scatter pays multiply the total bet held in balance, e.g. a table value of 5 at a
            // 50-credit bet pays 250.
            long wonAmount = reelmap.getBalance() * FluffyDogsTables.PAYOUT_TABLE[12][mult - 1];
            if (wonAmount > 0)
            {
                reelmap.setTotalWon(reelmap.getTotalWon() + wonAmount);
                reelmap.setTotalBet(wonAmount);
                reelmap.setScatterCount(nextMask);
                reelmap.setWildCount(1);
            }

            int spins = 0;

            // Three or more counted scatters award games: 10 from the base game, which also resets
            // both sticky masks to 0, or 5 once per free-game session while the retrigger flag is
            // absent.
            if (mult == 3)
            {
                if (!reelmap.isBonusActive())
                {
                    spins = 10;
                    reelmap.getProperties().put("CurrentFreeGameStickyWildMask", Integer.toString(0));
                    reelmap.getProperties().put("NextFreeGameStickyWildMask", Integer.toString(0));
                }
                else if (reelmap.getProperties().get("FreeGameRetriggered") == null)
                {
                    reelmap.getProperties().put("FreeGameRetriggered", Integer.toString(1));
                    spins = 5;
                }
            }
            if (spins > 0)
            {
                // stakeLevel is written only when games are awarded, so a second retrigger leaves
                // it unchanged.
                reelmap.setStakeLevel(spins);
            }
        }
    }

    private void evaluateLineWins(SpinState reelmap)
    {

        // Only the first getPayout lines, the selected count from initSpin, are scored.
        for (int line = 0; line < reelmap.getPayout(); ++line)
        {
            this.evaluateLine(line, reelmap);
        }
    }

    /**
     * Evaluate a payline from the first reel; wilds and sticky wilds keep the
     * run going with the first symbol of the line.
     */
    private void evaluateLine(int line, SpinState reelmap)
    {
        long symbol;

        int count = 0;
        int mask = 0;
        int index = 0;
        int payoutIndex = -1;

        while (index < this.getColumnCount())
        {
            int cyclecount = FluffyDogsTables.PAYLINE_POSITIONS[line][index];
            int cellSymbol = reelmap.getReelStops()[cyclecount];
            // A sticky cell counts as a wild whatever it shows, so it even keeps a line alive over
            // a 12.
            boolean reel = this.isStickyWild(cyclecount, reelmap);
            if (cellSymbol > 11 && !reel)
            {
                break;
            }

            if (index == 0)
            {
                if (reel)
                {
                    // A sticky first cell starts the run as symbol 0.
                    cellSymbol = 0;
                }
                ++count;
                mask |= 1 << index;

            }
            else if (reel || cellSymbol == payoutIndex || cellSymbol == 0)
            {
                ++count;
                mask |= 1 << index;
                // The matched cell takes the run symbol, so the next step carries it on; e.g. 3,
                // 0, 3, sticky, 7 runs four long and pays symbol 3.
                cellSymbol = payoutIndex;

            }
            else
            {
                break;
            }

            ++index;
            // payoutIndex is the run symbol; a leading 0 stays the run symbol, so only more 0s or
            // sticky cells extend it.
            payoutIndex = cellSymbol;
        }

        if (count > 0)
        {

            // count is positive only when the first cell was taken, so payoutIndex is then a
            // symbol from 0 to 11, not -1; the pay is the table entry times credits per line.
            symbol = FluffyDogsTables.PAYOUT_TABLE[payoutIndex][count - 1] * reelmap.getSeed();

            if (symbol > 0)
            {
                reelmap.setTotalWon(reelmap.getTotalWon() + symbol);
                reelmap.getReelWeights()[line] = payoutIndex;
                reelmap.getLineWins()[line] = symbol;
                reelmap.getStopPositions()[line] = mask;
                // lastStops is set to 1 for each paying line.
                reelmap.getLastStops()[line] = 1;
            }
        }
    }

    private void fillVisibleSymbols(SpinState reelmap)
    {
        int column, row;

        for (column = 0; column < this.getColumnCount(); ++column)
        {
            int symbol = reelmap.getHolds()[column];

            for (row = 0; row < this.getRowCount(); ++row)
            {
                // Cells are row-major: row r of reel c is r × 5 + c, so reel 3 row 2 is cell 13.
                int index = row * this.getColumnCount() + column;
                int payoutID = this.getStripSymbol(reelmap, column, symbol);
                reelmap.getReelStops()[index] = payoutID;
                ++symbol;
                if (symbol >= FluffyDogsTables.REEL_LENGTHS[column])
                {
                    symbol -= FluffyDogsTables.REEL_LENGTHS[column];
                }
            }
        }
    }

    private void chooseReelStops(SpinState reelmap)
    {
        int position;

        for (position = 0; position < this.getColumnCount(); ++position)
        {
            // Each stop is uniform over that reel's own strip length.
            int index = random.nextInt(FluffyDogsTables.REEL_LENGTHS[position]);
            reelmap.getHolds()[position] = index;
        }

        this.fillVisibleSymbols(reelmap);

        // spinCount is set to the grid size, 20.
        reelmap.setSpinCount(this.getGridSize());
    }

    /**
     * During free games, wilds on screen become sticky for the next spin.
     */
    private void updateStickyWilds(SpinState reelmap)
    {
        if (reelmap.isBonusActive())
        {
            // NextFreeGameStickyWildMask must be present while in bonus, as it is set to 0 when
            // free games trigger; parseInt throws on a missing value.
            int nextMask = Integer.parseInt((String) reelmap.getProperties().get("NextFreeGameStickyWildMask"));
            // The pending mask becomes current for this spin's scoring, then every cell now
            // showing 0 is added to the pending mask for the next spin, so bits only accumulate in
            // a session; e.g. wilds at cells 2 and 7 add 0b10000100.
            reelmap.getProperties().put("CurrentFreeGameStickyWildMask", Integer.toString(nextMask));
            for (int index = 0; index < this.getGridSize(); ++index)
            {
                if (reelmap.getReelStops()[index] != 0)
                {
                    continue;
                }
                nextMask |= 1 << index;
            }

            reelmap.getProperties().put("NextFreeGameStickyWildMask", Integer.toString(nextMask));
        }
    }

    private boolean isStickyWild(int state, SpinState reelmap)
    {
        // Outside bonus play nothing is sticky; otherwise the result is the bit of the current
        // mask at the cell index passed as state.
        return reelmap.isBonusActive() ? (Integer.parseInt((String) reelmap.getProperties().get("CurrentFreeGameStickyWildMask")) >> state & 1) != 0 : false;
    }

    private void initSpin(SpinState reelmap)
    {
        // The line count must lie between 1 and 50, the last line option, and the credit per line
        // from getSeed must not exceed the current max bet.
        if (reelmap.getReelCount() > this.getLineOptions()[this.getLineOptions().length - 1] || reelmap.getReelCount() < 1)
        {
            throw new RuntimeException("validation failed selections more than maxlines or less than 1");
        }
        if (reelmap.getSeed() > SaveData.getInstance().getCurrentMaxBet())
        {
            throw new RuntimeException("validation failed cps more than max cps");
        }

        reelmap.setTotalWon(0L);
        // balance holds the total bet used by scatter pays, and payout holds the line count that
        // bounds line scoring.
        reelmap.setBalance(this.computeTotalBet(reelmap.getReelCount(), reelmap.getSeed(), 0));

        reelmap.setPayout(reelmap.getReelCount());

        reelmap.setReelStops(new int[this.getGridSize()]);
        reelmap.setHolds(new int[this.getColumnCount()]);

        // Outside free games the sticky masks and retrigger flag are cleared, so each session
        // starts with none; during free games they are kept across spins.
        if (!reelmap.isBonusActive())
        {
            reelmap.getProperties().remove("CurrentFreeGameStickyWildMask");
            reelmap.getProperties().remove("NextFreeGameStickyWildMask");
            reelmap.getProperties().remove("FreeGameRetriggered");
        }
    }
}
