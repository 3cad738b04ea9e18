/*
 * Contract that a slot game engine fulfils: machine geometry and limits, reel strips and weights,
 * and spin operations that read and write a SpinState. The only behaviour defined here is
 * showsScatter, which works from getRowCount and a strip the caller supplies.
 */
package com.almetro.framework.engine;

/**
 * Interface definition for slot game engine functionality.
 */
public interface GameEngine {

    public String getEngineName();

    public String getEngineVersion();

    public int getSymbolCount();

    public int getMaxBet();

    public int getScatterSymbol();

    public int[] getLineOptions();

    public int[] getWeights();

    public int[] getReelStrip();

    public int getColumnCount();

    public int getCellIndex(int reelIndex, int symbol);

    public int getGridSize();

    public int getDefaultLines();

    public int getMaxLines();

    public long getMaxBetCost();

    public int getRowCount();

    /**
     * True if the scatter, symbol 12, shows in any of the getRowCount() rows read from this stop
     * of the strip, wrapping at length.
     */
    default boolean showsScatter(int[] strip, int stop, int length) {
        // Reads getRowCount consecutive positions from stop, wrapping with the modulus: with 3
        // rows, stop 9 and length 10 it checks indices 9, 0 and 1. The literal 12 is compared
        // directly, independent of getScatterSymbol. stop must be non-negative and length no
        // larger than the strip for the index to stay in range.
        for (int row = 0; row < getRowCount(); row++) {
            if (strip[(stop + row) % length] == 12) {
                return true;
            }
        }
        return false;
    }

    public int getDefaultCreditPerLine();

    public int getRowOfCell(int reel);

    public int[] getReelLengths();

    public int getPaylineCell(int symbol, int length);

    public int getReelOfCell(int symbol);

    public int getStripLength(int reelIndex);

    public long[][] computePaytable(int stakeAmount,
                                    long spinSeed,
                                    int reelIndex);

    public int[] pickReelStops(int numReels,
                               int numSymbols,
                               long magicSeed);

    public long computeTotalBet(int numReels,
                               long magicSeed,
                               int symbol);

    public int getStripSymbol(SpinState spinState,
                            int numReels,
                            int symbol);

    public void playSpinFromStops(SpinState spinState);

    public void playSpin(SpinState spinState);

    public void randomizeGrid(SpinState spinState);
}
