package com.almetro.brslot.game;

import com.almetro.brslot.math.gamble.BetSize;
import com.almetro.brslot.math.gamble.PickType;

/**
 * The state of the double-up (gamble) round. It is not persisted.
 */
public class GameState {

    private static final GameState INSTANCE = new GameState();

    /** a gamble round is in progress */
    private boolean autoPlay;
    /** current streak of won double-ups */
    private int spinCount;
    /** the full stake */
    private long balance;
    /** the half stake */
    private long totalWon;
    /** the gamble winnings so far, negative after a loss */
    private long totalBet;
    /** half or full stake */
    private BetSize spinModel;
    /** the last pick */
    private PickType spinOutcome;
    /** number of double-ups played */
    private long pendingWin;
    /** best streak of won double-ups */
    private int freeSpins;

    private GameState() {
    }

    public static GameState getInstance() {
        return INSTANCE;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public int getSpinCount() {
        return spinCount;
    }

    public void setSpinCount(int spinCount) {
        this.spinCount = spinCount;
    }

    public long getBalance() {
        return balance;
    }

    public void setBalance(long balance) {
        this.balance = balance;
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

    public BetSize getSpinModel() {
        return spinModel;
    }

    public void setSpinModel(BetSize spinModel) {
        this.spinModel = spinModel;
    }

    public void setSpinOutcome(PickType spinOutcome) {
        this.spinOutcome = spinOutcome;
    }

    public long getPendingWin() {
        return pendingWin;
    }

    public void setPendingWin(long pendingWin) {
        this.pendingWin = pendingWin;
    }

    public int getFreeSpins() {
        return freeSpins;
    }

    public void setFreeSpins(int freeSpins) {
        this.freeSpins = freeSpins;
    }
}
