/*
 * Service contract for showing win lines by index, one at a time or as a batch, for clearing them,
 * and for supplying the colors of each line and of scatters.
 */
package com.almetro.brslot.effects;

import com.badlogic.gdx.graphics.Color;
import com.almetro.framework.services.Service;

public interface WinHighlighter extends Service {
    void showWinLine(int symbolIndex);

    void showWinLines(int[] indices);

    Color getLineColor(int index);

    void clearHighlights();

    Color getScatterColor();
}
