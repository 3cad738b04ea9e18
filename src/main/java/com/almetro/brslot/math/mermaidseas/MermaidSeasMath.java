/*
 * Implements a 5-reel, 3-row slot engine on a 15-cell grid, where row j of reel i is cell j*5+i. A
 * normal spin runs validateBet (range checks, total bet into balance, fresh arrays), then
 * spinReels (one random stop per reel in holds), then fillLineSymbols (three consecutive strip
 * symbols per reel), then evaluateWins. evaluateWins blanks cells outside the selected lines,
 * scores each distinct first-reel symbol through evaluateLine, propagateWin and addLineWin, and
 * finally records the scatter mask. playSpinFromStops skips the random draw and reuses the
 * caller's stops. Strip symbols come from base or bonus tables chosen by SaveData's game mode and
 * the spin's getReelCount value, so that value must be 1 to 5 before any lookup.
 */
package com.almetro.brslot.math.mermaidseas;

import com.almetro.brslot.game.GameMode;
import com.almetro.brslot.game.SaveData;
import com.almetro.brslot.math.smalldevils.SmallDevilsTable;
import com.almetro.framework.engine.GameEngine;
import com.almetro.framework.engine.RandomUtil;
import com.almetro.framework.engine.SpinState;

public class MermaidSeasMath implements GameEngine
{
    /**
     * One RandomUtil instance drives every draw in spinReels, randomizeGrid and pickReelStops.
     */
    private static final RandomUtil random = RandomUtil.getInstance();

    @Override
    public String getEngineName()
    {
        return "Mermaid Seas";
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
        return 20;
    }

    @Override
    public int getGridSize()
    {
        return 15;
    }

    @Override
    public int getDefaultLines()
    {
        return 5;
    }

    @Override
    public int getDefaultCreditPerLine()
    {
        return 1;
    }

    @Override
    public int getMaxLines()
    {
        return 5;
    }

    @Override
    public int getScatterSymbol()
    {
        return 12;
    }

    @Override
    public long getMaxBetCost()
    {
        // Arcade mode prices five lines at the player's current max credits; every other mode
        // prices five lines at 10 credits, giving 25 × 10 = 250.
        if(SaveData.getInstance().getGameMode().equals(GameMode.GameModeArcade)) {
            return computeTotalBet(5, SaveData.getInstance().getCurrentMaxBet(), 0);
        } else {
            return computeTotalBet(5, 10L, 0);
        }
    }

    @Override
    public long computeTotalBet(int lines, long cps, int wildCount)
    {
        long spinWin;
        // Cost grows faster than the line count: 1, 2, 3, 4 and 5 lines cost 1, 3, 7, 15 and 25
        // times cps, so 3 lines at cps 2 cost 14.
        switch(lines) {
            case 1:
                spinWin = cps;
                break;
            case 2:
                spinWin = 3 * cps;
                break;
            case 3:
                spinWin = 7 * cps;
                break;
            case 4:
                spinWin = 15 * cps;
                break;
            case 5:
                spinWin = 25 * cps;
                break;
            default:
                // Any other line count falls back to the 5-line price at one credit, which is 25
                // whatever cps is.
                spinWin = computeTotalBet(5, 1L, 0);
                break;
        }

        return spinWin;
    }

    @Override
    public int getPaylineCell(int wildCount, int reels)
    {
        return -1;
    }

    @Override
    public int getCellIndex(int index, int endIndex)
    {
        // Maps a reel (index) and row (endIndex) to a grid cell, the same table evaluateLine uses
        // to read each reel's three cells.
        return ReelStripTable.LINE_POSITIONS[index][endIndex];
    }

    @Override
    public int getReelOfCell(int index)
    {
        // Same LINE_MAP table that propagateWin uses to find the reel holding a wild's cell.
        return ReelStripTable.LINE_MAP[index];
    }

    @Override
    public int getRowOfCell(int reelIndex)
    {
        return ReelStripTable.REEL_WEIGHTS[reelIndex];
    }

    @Override
    public int getStripLength(int reelIndex)
    {
        // spinReels and fillLineSymbols hard-code the same 64, so these must change together.
        return 64;
    }

    @Override
    public void playSpin(SpinState spinState)
    {
        // Order matters: validateBet creates the arrays that spinReels fills and evaluateWins
        // reads.
        validateBet(spinState);
        spinReels(spinState);
        evaluateWins(spinState);
    }

    @Override
    public void playSpinFromStops(SpinState spinState)
    {
        // validateBet replaces holds with a zeroed array, so the caller's stops are copied first
        // and restored afterward; without this every reel would be filled from stop 0.
        int[] store = new int[spinState.getHolds().length];
        System.arraycopy(spinState.getHolds(), 0, store, 0, spinState.getHolds().length);

        validateBet(spinState);
        spinState.setHolds(store);

        fillLineSymbols(spinState);
        evaluateWins(spinState);
    }

    @Override
    public void randomizeGrid(SpinState spinState)
    {
        int[] reelStops = new int[getGridSize()];
        int[] seedCounts = new int[getColumnCount()];

        spinState.setReelStops(reelStops);
        spinState.setHolds(seedCounts);

        // Same draw and fill as spinReels plus fillLineSymbols, but using getStripLength and
        // without validating or scoring.
        for(int i = 0; i < 5; i++) {
            // getStripSymbol reads the reel count from spinState, which must already be at least 1
            // for the table lookup.
            int rand = random.nextInt(getStripLength(i));

            seedCounts[i] = rand;
            for(int j = 0; j < 3; j++) {
                int symbol = getStripSymbol(spinState, i, rand);
                spinState.getReelStops()[j * 5 + i] = symbol;
                // Wraps to the strip start, so a stop of 63 shows positions 63, 0 and 1.
                if(++rand >= getStripLength(i)) {
                    rand -= getStripLength(i);
                }
            }
        }
    }

    @Override
    public int[] pickReelStops(int numScatterSymbols, int level, long poolValue)
    {
        // Only reels 0 to 2 can be forced, so at most three scatters are placed however large
        // numScatterSymbols is. level indexes the table as level-1, so it must be at least 1
        // unless the mode is tournament.
        int[] reelStops = new int[getColumnCount()];
        int[][] payTable = getPayTable(SaveData.getInstance().getGameMode(), level);
        int scatterCount = 0;

        for(int i = 0; i < reelStops.length; i++) {
            int[] reels = payTable[i];
            int offset = getStripLength(i);

            if(i < 3 && scatterCount < numScatterSymbols) {
                // Walk the strip from a random start to the next scatter (12)
                int rand = random.nextInt(offset);
                while(true) {
                    // The wrap check comes before the read, so a walk that passes 63 continues
                    // from 0.
                    if (rand >= offset) {
                        rand = rand - offset;
                    }

                    if (reels[rand] == 12) {
                        break;
                    }

                    rand++;
                }
                // Place the scatter on a random one of the three visible rows
                int rand2 = rand - random.nextInt(3);
                // Stepping back 0 to 2 places puts the scatter in row 0, 1 or 2; a scatter at 1
                // stepped back 2 gives -1, which wraps to 63.
                if(rand2 < 0) {
                    rand2 += offset;
                }
                reelStops[i] = rand2;
                scatterCount++;

            } else {
                int rand;
                // The remaining reels redraw until none of the three rows shown holds a scatter.
                do {
                    rand = random.nextInt(offset);
                } while (showsScatter(reels, rand, offset));

                reelStops[i] = rand;
            }
        }

        return reelStops;
    }

    @Override
    public long[][] computePaytable(int symbolIndex, long clicks, int spinCount)
    {
        // Rows 0-11 scale by clicks, so a base pay of 5 at clicks 3 becomes 15; columns are
        // indexed by match count minus one.
        long[][] mPayTable = new long[13][5];
        for(int i = 0; i < 12; i++) {
            for(int j = 0; j < 5; j++) {
                mPayTable[i][j] = ReelStripTable.PAY_TABLE[i][j] * clicks;
            }
        }

        // Scatter pays (row 12) are not scaled by the bet
        for(int i = 0; i < 5; i++) {
            mPayTable[12][i] = ReelStripTable.PAY_TABLE[12][i];
        }

        return mPayTable;
    }

    @Override
    public int[] getReelStrip()
    {
        int[] reelWeights = getWeights();
        int[] reelLengths = getReelLengths();
        // Result is the six weights followed by the single length, 7 entries: 86, 88, 90, 92, 94,
        // 96, 130.
        int[] reelStrip = new int[reelWeights.length + reelLengths.length];

        int pos = 0;
        for(int reelWeight: reelWeights) {
            reelStrip[pos++] = reelWeight;
        }

        for(int reelLength: reelLengths) {
            reelStrip[pos++] = reelLength;
        }

        return reelStrip;
    }

    @Override
    public int[] getWeights()
    {
        return new int[] {86, 88, 90, 92, 94, 96};
    }

    @Override
    public int[] getReelLengths()
    {
        return new int[] {130};
    }

    @Override
    public int getStripSymbol(SpinState spinState, int spinCount, int index)
    {
        // Bonus play reads the bonus strips; spinCount selects the table row, index the strip
        // position, and the spin's getReelCount value picks the level table.
        int[][] payTable = spinState.isBonusActive() ? getSecondaryPayTable(SaveData.getInstance().getGameMode(), spinState.getReelCount()) :
                getPayTable(SaveData.getInstance().getGameMode(), spinState.getReelCount());
        return payTable[spinCount][index];
    }

    @Override
    public int[] getLineOptions()
    {
        return new int[] {1, 2, 3, 4, 5};
    }

    public int getMultiplier(int num)
    {
        // Returns 3 to the power num for 1 to 4; any other value, including 0 or 5, gives 243.
        int multi_kilo_mil = 243;

        switch(num) {
            case 1:
                multi_kilo_mil = 3;
                break;
            case 2:
                multi_kilo_mil = 9;
                break;
            case 3:
                multi_kilo_mil = 27;
                break;
            case 4:
                multi_kilo_mil = 81;
                break;
        }

        return multi_kilo_mil;
    }

    private void validateBet(SpinState spinState)
    {
        // Both checks run before any state is written, so a rejected bet leaves the spin state
        // unchanged.
        if(spinState.getReelCount() > 5 || spinState.getReelCount() < 1) {
            throw new RuntimeException("Validation failed selections more than maxlines or less than 1");
        }

        if(spinState.getSeed() > SaveData.getInstance().getCurrentMaxBet()) {
            throw new RuntimeException("Validation failed cps more than max cps");
        }

        spinState.setTotalWon(0L);
        // balance holds the total bet, which evaluateLine later multiplies by the scatter pay.
        spinState.setBalance(computeTotalBet(spinState.getReelCount(), spinState.getSeed(), 0));
        spinState.setPayout(spinState.getReelCount());
        // Fresh grid and stop arrays each spin; a caller that needs earlier holds must copy them
        // first, as playSpinFromStops does.
        spinState.setReelStops(new int[15]);
        spinState.setHolds(new int[5]);
    }

    private void spinReels(SpinState spinState)
    {
        for(int i = 0; i < 5; i++) {
            // Draws 0 to 63 directly, the same length that getStripLength reports.
            int rand = random.nextInt(64);
            spinState.getHolds()[i] = rand;
        }

        fillLineSymbols(spinState);
        spinState.setSpinCount(15);
    }

    private void fillLineSymbols(SpinState spinState)
    {
        int value;
        for(int i = 0; i < 5; i++) {
            value = spinState.getHolds()[i];
            for(int j = 0; j < 3; j++) {
                int cellValue = getStripSymbol(spinState, i, value);
                // Row-major layout: row 0 is cells 0-4 and row 2 is cells 10-14.
                spinState.getReelStops()[j * 5 + i] = cellValue;
                if(++value >= 64) {
                    value -= 64;
                }
            }
        }
    }

    private void evaluateWins(SpinState spinState)
    {
        // Seventeen win slots are cleared each spin; addLineWin fills them in order, treating a
        // zero mask as free.
        spinState.setStopPositions(new int[17]);
        spinState.setLineWins(new long[17]);
        spinState.setLastStops(new int[17]);
        spinState.setReelWeights(new int[17]);

        int[] arr = spinState.getReelStops();
        // The mask row is chosen by getReelCount minus one, which validateBet keeps in 1 to 5.
        int[] lineMap = ReelStripTable.LINE_MASKS[spinState.getReelCount() - 1];
        int[] lines = new int[15];
        byte[] positions = new byte[15];

        // Cells outside the selected lines are blanked, except scatters (12); wilds (0) are recorded
        for(int i = 0; i < arr.length; i++) {
            if(lineMap[i] == -1 && arr[i] != 12) {
                lines[i] = -1;
                continue;
            }

            lines[i] = arr[i];
            if(arr[i] == 0) {
                positions[i] = (byte) i;
            }
        }

        // Only symbols visible on the first reel can start a win, so each of its three cells seeds
        // one evaluation.
        int[] indexes = new int[] {lines[0], lines[5], lines[10]};
        // For first-reel symbols 4, 7, 4, symbol 4 is evaluated at k=0, 7 at k=1, and k=2 is
        // skipped.
        for (int k = 0; k < indexes.length; k++) {
            int index = indexes[k];
            // A symbol already evaluated from another row is skipped
            if((k > 0 && index == indexes[0]) || (k == 2 && index == indexes[1])) {
                continue;
            }
            evaluateLine(index, lines, positions, spinState);
        }

        // Reads the full grid from getReelStops, not the blanked copy, so scatters on unselected
        // lines still count.
        computeScatterMask(spinState);
    }

    private int indexOfValue(int[] arr, int val)
    {
        // Scans up to the first empty (zero) slot. Finding val first yields -1 so duplicates are
        // not added; otherwise the empty slot's index is returned, and a full array also yields
        // -1.
        for(int i = 0; i < arr.length; i++) {
            if(val == arr[i]) {
                return -1;
            }

            if(arr[i] == 0) {
                return i;
            }
        }

        return -1;
    }

    private void propagateWin(int position, int[] counters, int[] masks)
    {
        // For every mask that uses a cell on the wild's reel, builds the variant with the wild's
        // cell instead. Masks added during the loop are scanned too, so several spare wilds
        // combine into further variants, each keeping its source's count.
        int line = ReelStripTable.LINE_MAP[position];
        for(int i = 0; i < masks.length; i++) {
            for(int j = 0; j < 3; j++) {
                if((masks[i] & 1 << ReelStripTable.LINE_POSITIONS[line][j]) != 0) {
                    // Same win with the wild's cell in place of the matched cell on its reel
                    int newmask = masks[i] ^ 1 << ReelStripTable.LINE_POSITIONS[line][j] | 1 << position;
                    // Next free slot, or -1 if this mask is already listed
                    int idx = indexOfValue(masks, newmask);
                    // Once all eight slots are taken, further variants are dropped.
                    if(idx != -1) {
                        masks[idx] = newmask;
                        counters[idx] = counters[i];
                    }
                }
            }
        }
    }

    private void computeScatterMask(SpinState spinState)
    {
        spinState.setSpinIndex(0);
        int mask = 0;

        // Example: scatters on reels 0, 1 and 3 give mask 0b00011 = 3, because reel 2 ends the
        // scan.
        for(int i = 0; i < 5; i++) {
            boolean scatterFound = false;
            for(int j = 0; j < 3; j++) {
                if(spinState.getReelStops()[SmallDevilsTable.LINE_MAP[i][j]] == 12) {
                    mask = mask | (1 << i);
                    scatterFound = true;
                }
            }

            // Only consecutive reels from the left count
            if(!scatterFound) break;
        }

        spinState.setSpinIndex(mask);
    }

    private void evaluateLine(int symbol, int[] lines, byte[] positions, SpinState spinState)
    {
        long payout;
        // Slot 0 holds the direct left-to-right match; slots 1-7 receive wild variants from
        // propagateWin.
        int[] counters  = new int[8];
        int[] bitmasks  = new int[8];
        boolean wild = false;

        // Works on a copy so the wilds marked -1 here stay available when other symbols are
        // evaluated.
        byte[] positionArray = new byte[positions.length];
        System.arraycopy(positions, 0, positionArray, 0, positions.length);

        // Each reel contributes at most one cell: rows 0, 1, 2 are checked for the symbol, then
        // for a wild. Bit i+5*r marks reel i row r, matching the grid cell index.
        for(int i = 0; i < 5; i++) {
            if(lines[ReelStripTable.LINE_POSITIONS[i][0]] == symbol) {
                counters[0]++;
                bitmasks[0] |= 1 << i;
            } else if(lines[ReelStripTable.LINE_POSITIONS[i][1]] == symbol) {
                counters[0]++;
                bitmasks[0] |= 1 << i + 5;
            } else if(lines[ReelStripTable.LINE_POSITIONS[i][2]] == symbol) {
                counters[0]++;
                bitmasks[0] |= 1 << i + 10;
            } else {
                // Scatters skip reels that lack one instead of ending the run, so they count
                // anywhere; wilds never stand in for them.
                if(symbol == 12) {
                    continue;
                } else if(lines[ReelStripTable.LINE_POSITIONS[i][0]] == 0) {
                    counters[0]++;
                    bitmasks[0] |= 1 << i;
                    // Overwrite symbol position so that winning counts don't count twice
                    positionArray[ReelStripTable.LINE_POSITIONS[i][0]] = -1;
                    wild = true;
                } else if(lines[ReelStripTable.LINE_POSITIONS[i][1]] == 0) {
                    counters[0]++;
                    bitmasks[0] |= 1 << i + 5;
                    // Overwrite symbol position so that winning counts don't count twice
                    positionArray[ReelStripTable.LINE_POSITIONS[i][1]] = -1;
                    wild = true;
                } else if(lines[ReelStripTable.LINE_POSITIONS[i][2]] == 0) {
                    counters[0]++;
                    bitmasks[0] |= 1 << i + 10;
                    // Overwrite symbol position so that winning counts don't count twice
                    positionArray[ReelStripTable.LINE_POSITIONS[i][2]] = -1;
                    wild = true;
                } else {
                    // A reel with neither the symbol nor a wild ends the run, so line wins only
                    // count from reel 0 rightward.
                    break;
                }
            }
        }

        // At least three reels are needed; counters[0]-1 indexes the pay row, so 3 to 5 matches
        // read columns 2 to 4.
        if(counters[0] >= 3) {
            // Scatter wins pay on the total bet and are not propagated through wilds
            if(symbol == 12) {
                spinState.setStakeLevel(12);
                spinState.setScatterCount(bitmasks[0]);
                // Example: a pay of 2 for three scatters on a total bet of 25 gives 50, doubled to
                // 100 in bonus play.
                payout = ReelStripTable.PAY_TABLE[12][counters[0] - 1] * spinState.getBalance();
                int bonusWin = 1;
                if(spinState.isBonusActive()) {
                    bonusWin = 2;
                }
                payout *= bonusWin;

                spinState.setWildCount(bonusWin);

                spinState.setTotalBet(payout);
                spinState.setTotalWon(spinState.getTotalWon() + payout);

            } else {
                // Wilds not substituted in the main run are still positive in the copy and add
                // alternative winning masks.
                for (byte n : positionArray) {
                    if (n > 0) {
                        propagateWin(n, counters, bitmasks);
                    }
                }

                for(int i = 0; i < counters.length; i++) {
                    if(counters[i] == 0) {
                        break;
                    }

                    // Every slot after the first came from a wild swap, so it is paid at the wild
                    // rate.
                    boolean enableWild = i > 0;
                    addLineWin(spinState, symbol, bitmasks[i], counters[i], wild || enableWild);
                }
            }

        }
    }

    private void addLineWin(SpinState spinState, int symbol, int mask, int count, boolean usesWild)
    {
        int i = 0;
        // Finds the first unused slot, marked by a zero mask.
        while(i < spinState.getStopPositions().length && spinState.getStopPositions()[i] != 0) {
            i++;
        }

        spinState.getStopPositions()[i] = mask;
        spinState.getReelWeights()[i] = symbol;
        // Line pays scale by getSeed, the value validateBet checks against the max bet, not by the
        // total bet. Example: a pay of 10 at seed 2 gives 20, 40 in bonus play, or 100 in bonus
        // play when a wild is used.
        long value = ReelStripTable.PAY_TABLE[symbol][count - 1] * spinState.getSeed();

        if(spinState.isBonusActive()) {
            int bonusWin = 2;
            if(usesWild) {
                bonusWin = 5;
            }

            value *= bonusWin;

            // lastStops records the multiplier applied, 1 in base play.
            spinState.getLastStops()[i] = bonusWin;
            spinState.getLineWins()[i] = value;
            spinState.setTotalWon(spinState.getTotalWon() + value);
        } else {
            spinState.getLineWins()[i] = value;
            spinState.setTotalWon(spinState.getTotalWon() + value);
            spinState.getLastStops()[i] = 1;
        }
    }

    private int[][] getPayTable(GameMode gameMode, int level)
    {
        // The mode selects the strip family and level-1 the table within it. Tournament ignores
        // level, and any unlisted mode falls back to the default set.
        return gameMode.equals(GameMode.GameMode86) ? ReelStripTable.BASE_REELS_86[level - 1] :
                gameMode.equals(GameMode.GameMode88) ? ReelStripTable.BASE_REELS_88[level - 1] :
                        gameMode.equals(GameMode.GameMode90) ? ReelStripTable.BASE_REELS_90[level - 1] :
                                gameMode.equals(GameMode.GameMode92) ? ReelStripTable.BASE_REELS_92[level - 1] :
                                        gameMode.equals(GameMode.GameMode94) ? ReelStripTable.BASE_REELS_94[level - 1] :
                                                gameMode.equals(GameMode.GameMode96) ? ReelStripTable.BASE_REELS_96[level - 1] :
                                                        gameMode.equals(GameMode.GameModeTournament) ? ReelStripTable.TOURNAMENT_REELS :
                                                                ReelStripTable.BASE_REELS_DEFAULT[level - 1];
    }

    private int[][] getSecondaryPayTable(GameMode gameMode, int level)
    {
        // There is no tournament branch here, so tournament bonus play reads the default bonus
        // strips.
        return gameMode.equals(GameMode.GameMode86) ? ReelStripTable.BONUS_REELS_86[level - 1] :
                gameMode.equals(GameMode.GameMode88) ? ReelStripTable.BONUS_REELS_88[level - 1] :
                        gameMode.equals(GameMode.GameMode90) ? ReelStripTable.BONUS_REELS_90[level - 1] :
                                gameMode.equals(GameMode.GameMode92) ? ReelStripTable.BONUS_REELS_92[level - 1] :
                                        gameMode.equals(GameMode.GameMode94) ? ReelStripTable.BONUS_REELS_94[level - 1] :
                                                gameMode.equals(GameMode.GameMode96) ? ReelStripTable.BONUS_REELS_96[level - 1] :
                                                        ReelStripTable.BONUS_REELS_DEFAULT[level - 1];
    }
}
