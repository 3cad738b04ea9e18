/*
 * Holds the mutable state of one win animation: totals taken from a SpinState, a start point and
 * time, line counters and progress flags. computeTotals fills the payout and count fields from one
 * spin. start records where and when the animation begins. reset returns every field to its
 * initial value so the same object can be reused for the next win. The other accessors let the
 * animation code read and change this state while it runs.
 */
package com.almetro.brslot.effects;

import com.almetro.framework.engine.SpinState;

public class WinAnimationState {
    private int currentLine;
    private boolean active;
    private int lineCount;
    private boolean flashing;
    private long totalPayout;
    private int winCount;
    private int symbolCount;
    private long accumulatedPayout;
    private boolean started;
    private long startTime;
    private float startx;
    private float starty;
    private boolean finished = false;

    /**
     * The total bet counts as one win and is added to totalPayout but not to accumulatedPayout.
     * Example: bet 10, line wins {0, 20, 5} and totalWon 40 give winCount 3, symbolCount 2,
     * totalPayout 35 and accumulatedPayout 25. Because 40 is greater than 35, winCount then
     * becomes 4.
     */
    public void computeTotals(SpinState spinState) {
        final long[] lineWins = spinState.getLineWins();
        long totalPayout = 0L;
        int winCount = 0;
        int symbolCount = 0;
        long accumulatedPayout = 0L;
        if (spinState.getTotalBet() > 0L) {
            ++winCount;
            totalPayout += spinState.getTotalBet();
        }
        for (final long win : lineWins) {
            if (win > 0L) {
                ++winCount;
                ++symbolCount;
                totalPayout += win;
                accumulatedPayout += win;
            }
        }
        // A won amount beyond bet plus line wins counts as one more win, but its value is not
        // added to either payout field.
        if (spinState.getTotalWon() > totalPayout) {
            ++winCount;
        }
        // Only these four fields change. The line counters, flags and start data keep their
        // earlier values.
        this.totalPayout = totalPayout;
        this.winCount = winCount;
        this.accumulatedPayout = accumulatedPayout;
        this.symbolCount = symbolCount;
    }

    /**
     * Sets only started, the start point and the time. The active and finished flags are left as
     * they were.
     */
    public void start(float startx, float starty) {
        this.started = true;
        this.startx = startx;
        // This is wall-clock time in milliseconds from System.currentTimeMillis, so it moves if
        // the system clock is changed.
        this.startTime = System.currentTimeMillis();
        this.starty = starty;
    }

    /**
     * Clears all thirteen fields, including the four that computeTotals sets. A reused object
     * therefore starts in the same state as a newly constructed one.
     */
    public void reset() {
        this.finished = false;
        this.startx = 0.0f;
        this.started = false;
        this.startTime = 0L;
        this.starty = 0.0f;
        this.totalPayout = 0L;
        this.accumulatedPayout = 0L;
        this.flashing = false;
        this.lineCount = 0;
        this.currentLine = 0;
        this.winCount = 0;
        this.symbolCount = 0;
        this.active = false;
    }

    public int getCurrentLine() {
        return currentLine;
    }

    public void setCurrentLine(int currentLine) {
        this.currentLine = currentLine;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public int getLineCount() {
        return lineCount;
    }

    public void setLineCount(int lineCount) {
        this.lineCount = lineCount;
    }

    public boolean isFlashing() {
        return flashing;
    }

    public void setFlashing(boolean flashing) {
        this.flashing = flashing;
    }

    public long getTotalPayout() {
        return totalPayout;
    }

    public void setTotalPayout(long totalPayout) {
        this.totalPayout = totalPayout;
    }

    public int getWinCount() {
        return winCount;
    }

    public void setWinCount(int winCount) {
        this.winCount = winCount;
    }

    public int getSymbolCount() {
        return symbolCount;
    }

    public void setSymbolCount(int symbolCount) {
        this.symbolCount = symbolCount;
    }

    public long getAccumulatedPayout() {
        return accumulatedPayout;
    }

    public void setAccumulatedPayout(long accumulatedPayout) {
        this.accumulatedPayout = accumulatedPayout;
    }

    public boolean isStarted() {
        return started;
    }

    public void setStarted(boolean started) {
        this.started = started;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public float getStartY() {
        return starty;
    }

    public void setStartY(float starty) {
        this.starty = starty;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    /**
     * Returns the x passed to start, or 0 after reset. getStartY does the same for y.
     */
    public float getStartX() {
        return startx;
    }

    public void setStartX(float startx) {
        this.startx = startx;
    }
}
