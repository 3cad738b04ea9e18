package com.almetro.framework.engine;

/**
 * Interface definition for slot game engine functionality.
 */
public interface GameEngine {

    /**
     * Contract only. Units, ranges and array shapes are defined by each implementation.
     */
    public String getEngineName();

    public String getEngineVersion();

    public int getMinBet();

    public int getMaxBet();

    public int getPaylineCount();

    public int[] getPaylines();

    public int[] getWeights();

    public int[] getReelStrip();

    public int getMaxLines();

    public int getSymbolCount(int reelIndex, int symbol);

    public int getWildSymbol();

    public int getScatterSymbol();

    public int getBonusSymbol();

    public long getJackpot();

    public int getBetLevels();

    /**
     * True if the scatter, symbol 12, shows in any of the getBetLevels() rows read from this stop
     * of the strip, wrapping at length.
     */
    default boolean showsScatter(int[] strip, int stop, int length) {
        for (int row = 0; row < getBetLevels(); row++) {
            if (strip[(stop + row) % length] == 12) {
                return true;
            }
        }
        return false;
    }

    public int getFreeSpinCount();

    public int getReelWeight(int reel);

    public int[] getReelLengths();

    public int getLinePayout(int symbol, int length);

    public int getSymbolPayout(int symbol);

    public int getStopOffset(int reelIndex);

    /**
     * The shape of the returned table is chosen by the implementation.
     */
    public long[][] computePaytable(int stakeAmount,
                                    long spinSeed,
                                    int reelIndex);

    public int[] pickReelStops(int numReels,
                               int numSymbols,
                               long magicSeed);

    public long computeSpinWin(int numReels,
                               long magicSeed,
                               int symbol);

    public int evaluateLine(SpinState spinState,
                            int numReels,
                            int symbol);

    /**
     * These three read or write the caller's SpinState in place rather than returning a new one.
     */
    public void saveState(SpinState spinState);

    public void loadState(SpinState spinState);

    public void resetState(SpinState spinState);
}
