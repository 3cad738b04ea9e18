/*
 * Mutable, serializable record of one slot spin that engine methods such as playSpin read and fill
 * in. It holds the reel layout, bet and balance figures, win and scatter counts, bonus flags and a
 * free-form map of string properties. Only setReelCount does more than store a value. Array
 * getters and setters pass references through, so a caller that changes a returned array changes
 * this state.
 */
package com.almetro.framework.engine;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Entity representing the state of a slot machine spin.
 */
public class SpinState implements Serializable {
    private static final long serialVersion = 6411017733042456727L;

    /**
     * After setReelCount, this is the length of lineWins, lastStops, stopPositions and
     * reelWeights; reelStops and holds are only ever assigned through their setters.
     */
    private int reelCount;
    private long seed;
    private int betAmount;
    private int wildCount;
    private long totalBet;
    private long totalWon;
    private long balance;
    private int spinCount;
    private int spinIndex;
    private int[] reelStops;
    private int[] stopPositions;
    private long[] lineWins;
    private int[] reelWeights;
    private int scatterCount;
    private int multiplier;
    private int payout;
    private boolean bonusActive;
    private int stakeLevel;
    private int[] lastStops;
    private int[] holds;
    /**
     * Starts as an empty map; setProperties can replace it with any map, including null.
     */
    private Map<String, String> properties = new HashMap<>();

    public int getReelCount() {
        return reelCount;
    }

    public void setReelCount(int reelCount) {
        // Replaces four arrays with fresh zero-filled ones of this length, discarding their
        // contents and any arrays passed to their setters earlier, so call it before those
        // setters. A count of 0 gives empty arrays. A negative count is stored, but the first
        // allocation then throws NegativeArraySizeException and the old arrays stay in place.
        this.reelCount = reelCount;
        lineWins = new long[this.reelCount];
        lastStops = new int[this.reelCount];
        stopPositions = new int[this.reelCount];
        reelWeights = new int[this.reelCount];
    }

    public long getSeed() {
        return seed;
    }

    public void setSeed(long seed) {
        this.seed = seed;
    }

    public int getBetAmount() {
        return betAmount;
    }

    public void setBetAmount(int betAmount) {
        this.betAmount = betAmount;
    }

    public long getBalance() {
        return balance;
    }

    public void setBalance(long balance) {
        this.balance = balance;
    }

    public int getPayout() {
        return payout;
    }

    public void setPayout(int payout) {
        this.payout = payout;
    }

    public int getSpinCount() {
        return spinCount;
    }

    public void setSpinCount(int spinCount) {
        this.spinCount = spinCount;
    }

    public boolean isBonusActive() {
        return bonusActive;
    }

    public void setBonusActive(boolean bonusActive) {
        this.bonusActive = bonusActive;
    }

    public int getStakeLevel() {
        return stakeLevel;
    }

    public void setStakeLevel(int stakeLevel) {
        this.stakeLevel = stakeLevel;
    }

    public long getTotalWon() {
        return totalWon;
    }

    public void setTotalWon(long totalWon) {
        this.totalWon = totalWon;
    }

    public long getTotalBet() {
        return totalBet;
    }

    public void setTotalBet(long totalBet) {
        this.totalBet = totalBet;
    }

    public int getWildCount() {
        return wildCount;
    }

    public void setWildCount(int wildCount) {
        this.wildCount = wildCount;
    }

    public int getScatterCount() {
        return scatterCount;
    }

    public void setScatterCount(int scatterCount) {
        this.scatterCount = scatterCount;
    }

    public int getMultiplier() {
        return multiplier;
    }

    public void setMultiplier(int multiplier) {
        this.multiplier = multiplier;
    }

    /**
     * Returns the stored reference, not a copy; it is null until setReelStops is called, because
     * setReelCount does not allocate it.
     */
    public int[] getReelStops() {
        return reelStops;
    }

    public void setReelStops(int[] reelStops) {
        this.reelStops = reelStops;
    }

    public int[] getStopPositions() {
        return stopPositions;
    }

    public void setStopPositions(int[] stopPositions) {
        this.stopPositions = stopPositions;
    }

    public long[] getLineWins() {
        return lineWins;
    }

    public void setLineWins(long[] lineWins) {
        this.lineWins = lineWins;
    }

    public int[] getReelWeights() {
        return reelWeights;
    }

    public void setReelWeights(int[] reelWeights) {
        this.reelWeights = reelWeights;
    }

    public int[] getLastStops() {
        return lastStops;
    }

    public void setLastStops(int[] lastStops) {
        this.lastStops = lastStops;
    }

    public int[] getHolds() {
        return holds;
    }

    public void setHolds(int[] holds) {
        this.holds = holds;
    }

    public Map<String, String> getProperties() {
        return properties;
    }

    public void setProperties(Map<String, String> properties) {
        this.properties = properties;
    }

    public int getSpinIndex() {
        return spinIndex;
    }

    public void setSpinIndex(int spinIndex) {
        this.spinIndex = spinIndex;
    }
}
