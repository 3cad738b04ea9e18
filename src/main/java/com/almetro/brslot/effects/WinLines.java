/*
 * Service contract to outline the given indices in one colour, or to remove all outlines.
 */
package com.almetro.brslot.effects;

import com.badlogic.gdx.graphics.Color;
import com.almetro.framework.services.Service;

public interface WinLines extends Service {

    public abstract void showLines(int[] lineIndices, Color color);

    public abstract void clear();
}
