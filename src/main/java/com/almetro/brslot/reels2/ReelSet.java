/*
 * Service contract for the reel bank: reel access, symbol bounds, highlight pulsing, and spin
 * start and stop.
 */
package com.almetro.brslot.reels2;

import com.badlogic.gdx.math.Rectangle;
import com.almetro.framework.services.Service;

public interface ReelSet extends Service {
    Reel getReel(int index);

    void getSymbolBounds(int index, Rectangle bounds);

    void pulseSymbols(int[] indices, float duration);

    boolean isRunning();

    void start();

    void stop();

    void clearHighlight();
}
