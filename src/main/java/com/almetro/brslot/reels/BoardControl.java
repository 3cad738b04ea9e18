package com.almetro.brslot.reels;

import com.almetro.framework.services.Service;

/**
 * Interface for control of the scrollable board.
 */
public interface BoardControl extends Service {
    /**
     * Stops all blinking values and starts blinking the value of a group in a column.
     * @param column the index of a column
     * @param symbolIndex the group of the value
     */
    void blinkColumn(int column, int symbolIndex);

    /**
     * Scrolls the board up.
     */
    void settleUp();

    /**
     * Scrolls the board down.
     */
    void settleDown();

    /**
     * Whether the board is scrolled or not.
     * @return true if the board is displayed completely or partially
     */
    boolean isScrolled();

    /**
     * Flag for any value blinking.
     * @return true if any values are blinking at any column
     */
    boolean isBlinking();

    /**
     * Stops all values from blinking at all columns.
     */
    void stopBlinking();
}
