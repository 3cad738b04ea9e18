/*
 * Builds one column of value cells from a symbol configuration and forwards drawing, blink and
 * refresh calls to each cell. The board feeds it one row of the paytable through computeMinima and
 * reads back the smallest fitted font scale for each base scale. It later passes the board-wide
 * merged result to applyScales, so cells sharing a base scale draw at one size.
 */
package com.almetro.brslot.reels;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.almetro.brslot.config.NumberConfig;
import com.almetro.brslot.config.SymbolConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Column of value cells.
 */
public class Reel {
    private final int reelIndex;
    private final List<ValueCell> cells;
    private final Map<Float, Float> lineMinima = new HashMap<Float, Float>();

    /**
     * A symbol with no number list leaves the cell list null, and draw checks for that and draws
     * nothing.
     */
    Reel(SymbolConfig symbol) {
        reelIndex = symbol.getIndex();
        List<NumberConfig> numbers = symbol.getNumbers();
        if (numbers != null) {
            cells = new ArrayList<ValueCell>(5);
            for (NumberConfig number : numbers) {
                ValueCell cell = new ValueCell(number, symbol.hasMultiplierValues());
                cells.add(cell);
            }
        } else {
            cells = null;
        }
    }

    int getReelIndex() {
        return reelIndex;
    }

    void draw(SpriteBatch renderer, float scrollOffset) {
        if (cells != null) {
            for (ValueCell cell : cells) {
                cell.draw(renderer, scrollOffset);
            }
        }
    }

    /**
     * Each cell reads its value at position group minus one, so groups are 1-based into the row.
     * Map keys are base font scales and values are the smallest fitted scale seen; cells with base
     * 1.0 fitting to 0.8 and 0.9 leave 1.0 mapped to 0.8. The same map is cleared and reused on
     * each call.
     */
    Map<Float, Float> computeMinima(long[] values) {
        lineMinima.clear();
        for (ValueCell cell : cells) {
            float[] value = cell.update(values[cell.getIndex() - 1]);
            if (lineMinima.get(value[0]) == null) {
                lineMinima.put(value[0], value[1]);
            } else {
                float min = lineMinima.get(value[0]);
                if (value[1] < min) {
                    lineMinima.put(value[0], value[1]);
                }
            }
        }
        return lineMinima;
    }

    void refreshCells() {
        for (ValueCell cell : cells) {
            cell.refresh();
        }
    }

    void disposeCells() {
        for (ValueCell cell : cells) {
            cell.dispose();
        }
    }

    boolean isAnyBlinking() {
        for (ValueCell cell : cells) {
            if (cell.isBlinking()) {
                return true;
            }
        }
        return false;
    }

    void stopBlinking() {
        for (ValueCell cell : cells) {
            cell.stopBlink();
        }
    }

    void applyScales(Map<Float, Float> minima) {
        for (ValueCell cell : cells) {
            cell.setScale(minima.get(cell.getBaseScale()));
        }
    }

    /**
     * Only the first cell with the given group starts blinking; with no match nothing happens.
     */
    void startBlink(int index) {
        ValueCell selectedCell = null;
        for (ValueCell cell : cells) {
            if (cell.getIndex() == index) {
                selectedCell = cell;
                break;
            }
        }
        if (selectedCell != null) {
            selectedCell.startBlink();
        }
    }
}
