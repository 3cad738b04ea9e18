/*
 * Plays one spin of a five-reel, four-row line slot. It picks a wild variant, lands the reel
 * stops, fills a 20-cell grid, pays paylines and scatters, then adds wild-variant credits, writing
 * every result into the caller's SpinState. The reel strips, bonus strips and wild-variant tables
 * are chosen by the game mode read from SaveData, so the same stops can show different symbols in
 * different modes. The later steps read the "WildVariant" property that chooseWildVariant writes,
 * so that step must run before them. Per-spin extras are kept as string properties on the state,
 * and the public getters at the end read them back.
 */
package com.almetro.brslot.math.lapatisserie;

import com.badlogic.gdx.Gdx;
import com.almetro.brslot.game.GameMode;
import com.almetro.brslot.game.SaveData;
import com.almetro.framework.engine.BitUtils;
import com.almetro.framework.engine.GameEngine;
import com.almetro.framework.engine.RandomUtil;
import com.almetro.framework.engine.SpinState;

/**
 * The only field is a static shared random source, and all spin data is kept in the SpinState
 * passed to each call.
 */
public class LaPatisserieMath implements GameEngine {

    /**
     * One singleton random source for every stop, scatter landing and wild-variant draw.
     */
    private static final RandomUtil rng = RandomUtil.getInstance();

    @Override
    public String getEngineName() {
        return "La Patisserie";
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
        return 20;
    }

    @Override
    public int getGridSize() {
        return 25;
    }

    @Override
    public int getDefaultLines() {
        return 50;
    }

    @Override
    public int getDefaultCreditPerLine() {
        return 1;
    }

    @Override
    public int getMaxLines() {
        return 50;
    }

    @Override
    public int getScatterSymbol() {
        return 12;
    }

    @Override
    public long getMaxBetCost() {
        // Arcade mode scales with the player's current max bet, for example 50 × 4 = 200. Every
        // other mode returns a flat 500.
        return SaveData.getInstance().getGameMode().equals(GameMode.GameModeArcade) ? 50L * SaveData.getInstance().getCurrentMaxBet() : 500L;
    }

    @Override
    public long computeTotalBet(int selections, long cps, int extra) {
        // The third argument is ignored. The int is widened to long before the multiply, so 25
        // selections at 2 credits cost 50.
        return selections * cps;
    }

    @Override
    public int getPaylineCell(int reel, int win) {
        // evaluatePayline indexes this table as [payline][reel], so each row lists a payline's
        // grid cell on each of the five reels.
        return LaPatisserieTables.PAYLINES[reel][win];
    }

    @Override
    public int getCellIndex(int reel, int win) {
        return LaPatisserieTables.REEL_POSITIONS[reel][win];
    }

    @Override
    public int getReelOfCell(int symbol) {
        // Maps a grid cell index to its reel column, as computeExpandedReels and evaluateScatters
        // read it.
        return LaPatisserieTables.POSITION_REELS[symbol];
    }

    @Override
    public int getRowOfCell(int reelIndex) {
        return LaPatisserieTables.REEL_WEIGHTS[reelIndex];
    }

    @Override
    public int getStripLength(int reelIndex) {
        return LaPatisserieTables.REEL_LENGTHS[reelIndex];
    }

    @Override
    public void playSpin(SpinState state) {
        reset(state);
        chooseWildVariant(state);
        spinReels(state);
        // Only line evaluation sees the expanded copy. Scatters and wild credits still read the
        // unexpanded grid held in state.
        int[] expandedReels = computeExpandedReels(state);
        evaluateLines(state, expandedReels);
        evaluateScatters(state);
        applyWildCredit(state);
    }

    @Override
    public void playSpinFromStops(SpinState state) {
        // reset replaces the holds with a fresh zeroed array, so the caller's stops are copied out
        // first.
        int[] holds = new int[state.getHolds().length];
        System.arraycopy(state.getHolds(), 0, holds, 0, state.getHolds().length);
        reset(state);
        chooseWildVariant(state);
        // The saved stops are put back before fillGrid, which reads them to build the grid.
        state.setHolds(holds);
        fillGrid(state);
        int[] expandedReels = computeExpandedReels(state);
        evaluateLines(state, expandedReels);
        evaluateScatters(state);
        applyWildCredit(state);
    }

    @Override
    public void randomizeGrid(SpinState state) {
        // The grid has getGridSize() (25) cells, filled from the default base reels whatever the
        // game mode.
        int[] reels = new int[getGridSize()];
        int[] holds = new int[getColumnCount()];
        state.setReelStops(reels);
        state.setHolds(holds);
        for (int reelIndex = 0; reelIndex < getColumnCount(); reelIndex++) {
            // Each call draws a new stop per reel. In this path the holds are results, not inputs.
            int v = rng.nextInt(getStripLength(reelIndex));
            holds[reelIndex] = v;
            int count = v;
            for (int lineIndex = 0; lineIndex < getRowCount(); lineIndex++) {
                try {
                    // Symbols always come from BASE_REELS_DEFAULT here, whatever the game mode or
                    // bonus state. On error the cell keeps 0 and the loop goes on.
                    reels[LaPatisserieTables.REEL_POSITIONS[reelIndex][lineIndex]] = LaPatisserieTables.BASE_REELS_DEFAULT[reelIndex][count];
                } catch (Exception e1) {
                    Gdx.app.log("LaPatisserie", "Error", e1);
                }
                count++;
                // Wraps around the strip: on a 140-symbol strip, stop 138 shows offsets 138, 139,
                // 0, 1.
                if (count >= getStripLength(reelIndex)) {
                    count -= getStripLength(reelIndex);
                }
            }
        }
    }

    // The first numLines reels stop so that a scatter (symbol 12) is visible; the rest avoid it.
    @Override
    public int[] pickReelStops(int numLines, int level, long amount) {
        int reelCount = getColumnCount();
        int[] stops = new int[reelCount];
        int[][] reels = getBaseTable(SaveData.getInstance().getGameMode());
        int madeLines = 0;
        for (int reelIndex = 0; reelIndex < reelCount; reelIndex++) {
            int[] reel = reels[reelIndex];
            int count = getStripLength(reelIndex);
            // madeLines counts the scatter reels placed so far, so reels are handled left to right
            // until numLines of them are done.
            if (madeLines < numLines) {
                int stop = rng.nextInt(count);
                int offset = stop;
                // From the random start the scan walks forward, wrapping at the strip end, to the
                // next scatter.
                while (true) {
                    if (offset >= count) {
                        offset -= count;
                    }
                    if (reel[offset] == 12) {
                        // Moving the stop back by 0 to 3 lets the scatter land on any of the four
                        // rows. For a scatter at offset 10 and a draw of 2, the stop is 8 and rows
                        // show 8 to 11, with the scatter third.
                        int landingPoint = offset - rng.nextInt(getRowCount());
                        if (landingPoint < 0) {
                            landingPoint += count;
                        }
                        stops[reelIndex] = landingPoint;
                        madeLines++;
                        break;
                    } else offset++;
                }
            } else {
                int stop;
                // The stop is redrawn until showsScatter returns false for it.
                do {
                    stop = rng.nextInt(count);
                } while (showsScatter(reel, stop, count));
                stops[reelIndex] = stop;
            }
        }
        return stops;
    }

    // Scatter pays (symbol 12) are not multiplied by the credits per selection.
    @Override
    public long[][] computePaytable(int selections, long cps, int extra) {
        // Rows are symbols and columns are match counts, read as [symbol][count - 1] like
        // evaluatePayline. A base pay of 10 at 3 credits per selection gives 30.
        long[][] paytable = new long[getSymbolCount()][getColumnCount()];
        for (int reelIndex = 0; reelIndex < getSymbolCount(); reelIndex++) {
            for (int lineIndex = 0; lineIndex < getColumnCount(); lineIndex++) {
                if (reelIndex == 12) {
                    paytable[reelIndex][lineIndex] = LaPatisserieTables.PAYTABLE[reelIndex][lineIndex];
                } else {
                    paytable[reelIndex][lineIndex] = LaPatisserieTables.PAYTABLE[reelIndex][lineIndex] * cps;
                }
            }
        }
        return paytable;
    }

    @Override
    public int[] getReelStrip() {
        int[] weights = getWeights();
        int[] reelLengths = getReelLengths();
        // Joins the six weights and the one reel length into a seven-entry array: 86 to 96, then
        // 140.
        int[] strip = new int[weights.length + reelLengths.length];
        int count = 0;
        for (int v : weights) {
            strip[count] = v;
            count++;
        }
        for (int v : reelLengths) {
            strip[count] = v;
            count++;
        }
        return strip;
    }

    @Override
    public int[] getWeights() {
        return new int[]{86, 88, 90, 92, 94, 96};
    }

    @Override
    public int[] getReelLengths() {
        return new int[]{140};
    }

    @Override
    public int getStripSymbol(SpinState state, int reelIndex, int lineIndex) {
        // lineIndex is an offset into the strip. Bonus strips are used while the bonus is active,
        // and Tournament mode, which getBonusTable does not list, falls back to
        // BONUS_REELS_DEFAULT.
        int[][] table = state.isBonusActive() ? getBonusTable(SaveData.getInstance().getGameMode()) : getBaseTable(SaveData.getInstance().getGameMode());
        return table[reelIndex][lineIndex];
    }

    @Override
    public int[] getLineOptions() {
        return new int[]{1, 6, 12, 18, 25, 40, 50};
    }

    private int[][] getBaseTable(GameMode gameMode) {
        // Any mode not listed, including Arcade, uses BASE_REELS_DEFAULT.
        return gameMode.equals(GameMode.GameMode86) ? LaPatisserieTables.BASE_REELS_86 :
                gameMode.equals(GameMode.GameMode88) ? LaPatisserieTables.BASE_REELS_88 :
                        gameMode.equals(GameMode.GameMode90) ? LaPatisserieTables.BASE_REELS_90 :
                                gameMode.equals(GameMode.GameMode92) ? LaPatisserieTables.BASE_REELS_92 :
                                        gameMode.equals(GameMode.GameMode94) ? LaPatisserieTables.BASE_REELS_94 :
                                                gameMode.equals(GameMode.GameMode96) ? LaPatisserieTables.BASE_REELS_96 :
                                                        gameMode.equals(GameMode.GameModeTournament) ? LaPatisserieTables.BASE_REELS_TOURNAMENT : LaPatisserieTables.BASE_REELS_DEFAULT;
    }

    private int[][] getBonusTable(GameMode gameMode) {
        return gameMode.equals(GameMode.GameMode86) ? LaPatisserieTables.BONUS_REELS_86 :
                gameMode.equals(GameMode.GameMode88) ? LaPatisserieTables.BONUS_REELS_88 :
                        gameMode.equals(GameMode.GameMode90) ? LaPatisserieTables.BONUS_REELS_90 :
                                gameMode.equals(GameMode.GameMode92) ? LaPatisserieTables.BONUS_REELS_92 :
                                        gameMode.equals(GameMode.GameMode94) ? LaPatisserieTables.BONUS_REELS_94 :
                                                gameMode.equals(GameMode.GameMode96) ? LaPatisserieTables.BONUS_REELS_96 : LaPatisserieTables.BONUS_REELS_DEFAULT;
    }

    private void reset(SpinState state) {
        // getReelCount carries the selection count, which must be 1 to 50, and getSeed the credits
        // per selection, which may not exceed the saved max bet.
        if (state.getReelCount() > 50 || state.getReelCount() < 1) {
            throw new RuntimeException("Math call failed validation because selections were greater than max lines or less than 1");
        }
        if (state.getSeed() > SaveData.getInstance().getCurrentMaxBet()) {
            throw new RuntimeException("Validation of math call failed because cps greater than current max cps");
        }
        state.setTotalWon(0L);
        // Balance holds the total bet. Scatter pays and wild credits are multiplied by it.
        state.setBalance(computeTotalBet(state.getReelCount(), state.getSeed(), 0));
        // Payout carries the selection count, so evaluateLines scores exactly that many paylines.
        state.setPayout(state.getReelCount());
        state.setReelStops(new int[20]);
        state.setHolds(new int[5]);
        // Clearing these keys keeps a previous spin's values from reaching the getters.
        state.getProperties().remove("ExpandedReels");
        state.getProperties().remove("WildCreditPosition");
        state.getProperties().remove("WildVariant");
        state.getProperties().remove("WildCreditWin");
    }

    private void chooseWildVariant(SpinState state) {
        int[] wilds;
        switch (SaveData.getInstance().getGameMode()) {
            case GameMode86:
                // In each mode the bonus table is used only while the bonus is active. Tournament
                // uses one table either way.
                wilds = state.isBonusActive() ? LaPatisserieTables.BONUS_WILD_VARIANTS_86 : LaPatisserieTables.WILD_VARIANTS_86;
                break;
            case GameMode88:
                wilds = state.isBonusActive() ? LaPatisserieTables.BONUS_WILD_VARIANTS_88 : LaPatisserieTables.WILD_VARIANTS_88;
                break;
            case GameMode90:
                wilds = state.isBonusActive() ? LaPatisserieTables.BONUS_WILD_VARIANTS_90 : LaPatisserieTables.WILD_VARIANTS_90;
                break;
            case GameMode92:
                wilds = state.isBonusActive() ? LaPatisserieTables.BONUS_WILD_VARIANTS_92 : LaPatisserieTables.WILD_VARIANTS_92;
                break;
            case GameMode94:
                wilds = state.isBonusActive() ? LaPatisserieTables.BONUS_WILD_VARIANTS_94 : LaPatisserieTables.WILD_VARIANTS_94;
                break;
            case GameMode96:
                wilds = state.isBonusActive() ? LaPatisserieTables.BONUS_WILD_VARIANTS_96 : LaPatisserieTables.WILD_VARIANTS_96;
                break;
            case GameModeTournament:
                wilds = LaPatisserieTables.WILD_VARIANTS_TOURNAMENT;
                break;
            default:
                wilds = state.isBonusActive() ? LaPatisserieTables.BONUS_WILD_VARIANTS_DEFAULT : LaPatisserieTables.WILD_VARIANTS_DEFAULT;
        }
        // Each table entry is equally likely, so a value listed twice is drawn twice as often. It
        // is stored as a string property.
        int wildVariant = wilds[rng.nextInt(wilds.length)];
        state.getProperties().put("WildVariant", Integer.toString(wildVariant));
    }

    private void spinReels(SpinState state) {
        for (int reel = 0; reel < 5; reel++) {
            // Stops are drawn over the full REEL_LENGTHS span of each reel.
            int stop = rng.nextInt(LaPatisserieTables.REEL_LENGTHS[reel]);
            state.getHolds()[reel] = stop;
        }
        fillGrid(state);
        state.setSpinCount(20);
    }

    private void fillGrid(SpinState state) {
        for (int reel = 0; reel < 5; reel++) {
            int offset = state.getHolds()[reel];
            for (int index = 0; index < 4; index++) {
                int symbol = getStripSymbol(state, reel, offset);
                // Cells are row-major with five columns, so reel 2, row 3 goes to cell 2 + 15 =
                // 17.
                state.getReelStops()[reel + (index * 5)] = symbol;
                offset++;
                if (offset >= LaPatisserieTables.REEL_LENGTHS[reel]) {
                    offset -= LaPatisserieTables.REEL_LENGTHS[reel];
                }
            }
        }
    }

    // Wild variant 0 expands every wild (symbol 0) to fill its whole reel.
    private int[] computeExpandedReels(SpinState state) {
        // Expansion works on a copy, so the state grid keeps the symbols that actually landed.
        int[] adds = new int[state.getReelStops().length];
        System.arraycopy(state.getReelStops(), 0, adds, 0, state.getReelStops().length);
        String wildVariant = (String) state.getProperties().get("WildVariant");
        // With no variant set, the grid is returned as is and no ExpandedReels property is
        // written.
        if (wildVariant == null || wildVariant.length() == 0) {
            return adds;
        }
        if (Integer.parseInt(wildVariant) != 0) {
            // Any non-expanding variant records an empty mask of 0.
            state.getProperties().put("ExpandedReels", Integer.toString(0));
            return adds;
        }
        int flag = 0;
        // The flag bit for each reel makes sure a reel is filled only once. Wilds in cells 1 and
        // 11 are both on reel 1, so cells 1, 6, 11 and 16 become wild and the flag is 2.
        for (int reel = 0; reel < 20; reel++) {
            int lines = LaPatisserieTables.POSITION_REELS[reel];
            if (state.getReelStops()[reel] == 0 && !BitUtils.isBitSet(flag, lines)) {
                adds[lines] = 0;
                adds[lines + 5] = 0;
                adds[lines + 10] = 0;
                adds[lines + 15] = 0;
                flag |= 1 << lines;
            }
        }
        state.getProperties().put("ExpandedReels", Integer.toString(flag));
        return adds;
    }

    private void evaluateLines(SpinState state, int[] reels) {
        for (int line = 0; line < state.getPayout(); line++) {
            evaluatePayline(line, state, reels);
        }
    }

    // Counts matching symbols from the left, wilds (symbol 0) substituting; wild variant 1 triples wins that use a wild.
    private void evaluatePayline(int line, SpinState state, int[] reels) {
        int flag = 0;
        int mod = 1;
        int stretch = -1;
        int count = 0;
        int length = 0;
        int reel;
        for (reel = 0; reel < 5; reel++) {
            int symbol = reels[LaPatisserieTables.PAYLINES[line][reel]];
            // A scatter (any symbol above 11) ends the line, since it never counts as a line
            // symbol.
            if (symbol > 11) {
                break;
            }
            // The first reel is taken as is. A leading wild then matches only further wilds, so
            // wild followed by 5 pays PAYTABLE[0][0].
            if (reel == 0) {
                count++;
                length |= 1 << reel;
            } else {
                if (stretch == symbol) {
                    count++;
                    length |= 1 << reel;
                } else if (symbol == 0) {
                    count++;
                    length |= 1 << reel;
                    symbol = stretch;
                    flag = 1;
                } else {
                    break;
                }
            }
            // stretch ends as the paying symbol. With 3, wild, 3, 7 the count is 3, stretch is 3
            // and the reel mask is 0b111 = 7.
            stretch = symbol;
        }
        if (count > 0) {
            // The pay is PAYTABLE[symbol][count - 1] times the credits per selection. Zero
            // entries, such as most one-symbol runs, record nothing.
            long factor = LaPatisserieTables.PAYTABLE[stretch][count - 1] * state.getSeed();
            if (factor > 0L) {
                if (flag != 0) {
                    int variant = Integer.parseInt((String) state.getProperties().get("WildVariant"));
                    if (variant == 1) {
                        mod = 3;
                        factor *= 3L;
                    }
                }
                // Per line, this records the reel mask, the win, the multiplier (1 or 3) and the
                // paying symbol.
                state.getStopPositions()[line] = length;
                state.getLineWins()[line] = factor;
                state.getLastStops()[line] = mod;
                state.getReelWeights()[line] = stretch;
                state.setTotalWon(state.getTotalWon() + factor);
            }
        }
    }

    // Scatters (symbol 12): three or more pay and trigger the feature.
    private void evaluateScatters(SpinState state) {
        int stickyReels = 0;
        int scatters = 0;
        int count = 0;
        // scatters is a bitmask over the grid cells, and stickyReels over reel columns.
        for (int reel = 0; reel < 20; reel++) {
            if (state.getReelStops()[reel] == 12) {
                count++;
                scatters |= 1 << reel;
                // With count - 1 earlier scatters and 5 - reel reels left, the reel is marked when
                // the sum is at least 3. A first scatter on reel 0 gives 0 + 5 = 5, so that reel
                // is marked.
                if (3 <= (count - 1) + (5 - LaPatisserieTables.POSITION_REELS[reel])) {
                    stickyReels |= 1 << LaPatisserieTables.POSITION_REELS[reel];
                }
            }
        }
        if (count != 0) {
            if (stickyReels > 0) {
                state.setSpinIndex(stickyReels);
            }
            if (count >= 3) {
                // The pay is PAYTABLE[12][count - 1] times the total bet. For example, 3 scatters
                // at a total bet of 50 pay PAYTABLE[12][2] × 50, since scatter pays here ignore
                // credits per selection.
                long factor = LaPatisserieTables.PAYTABLE[12][count - 1] * state.getBalance();
                state.setStakeLevel(8);
                state.setTotalWon(state.getTotalWon() + factor);
                // The scatter win is also stored through setTotalBet, next to the cell mask and
                // the flags set here.
                state.setTotalBet(factor);
                state.setScatterCount(scatters);
                state.setWildCount(1);
            }
        }
    }

    // Wild variant 2 awards a credit win for every wild on the grid.
    private void applyWildCredit(SpinState state) {
        int variant = Integer.parseInt((String) state.getProperties().get("WildVariant"));
        if (variant == 2) {
            int flag = 0;
            for (int reel = 0; reel < 20; reel++) {
                if (state.getReelStops()[reel] == 0) {
                    // Each wild adds the total bet × 8, so 2 wilds at a total bet of 25 add 400.
                    // The unexpanded grid is counted.
                    state.setTotalWon(state.getTotalWon() + (state.getBalance() * 8L));
                    flag |= 1 << reel;
                }
            }
            state.getProperties().put("WildCreditPosition", Integer.toString(flag));
            // WildCreditWin is the amount for one wild, not the total. WildCreditPosition is the
            // cell bitmask.
            state.getProperties().put("WildCreditWin", Long.toString(state.getBalance() * 8L));
        }
    }

    public int getWildVariant(SpinState state) {
        String result = (String) state.getProperties().get("WildVariant");
        // A missing property reads as 0, the same value as the expanding variant.
        return result == null ? 0 : Integer.parseInt(result);
    }

    public int getExpandedReels(SpinState state) {
        String result = (String) state.getProperties().get("ExpandedReels");
        // The mask has one bit per reel, for example 2 for reel 1.
        return result == null ? 0 : Integer.parseInt(result);
    }

    public int getWildCreditPosition(SpinState state) {
        String result = (String) state.getProperties().get("WildCreditPosition");
        return result == null ? 0 : Integer.parseInt(result);
    }

    public long getWildCreditWin(SpinState state) {
        String result = (String) state.getProperties().get("WildCreditWin");
        return result == null ? 0 : Long.parseLong(result);
    }
}
