/*
 * Draws a coloured outline around each symbol named by the last showLines call. showLines replaces
 * the active set with pooled outlines that carry only an index and a colour. render looks up each
 * outline's bounds from the ReelSet service the first time the outline is drawn, and the outline
 * then builds and draws its edges. attach must run before showLines, because it creates the pool
 * and registers the layer as the WinLines service.
 */
package com.almetro.brslot.effects;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Pool;
import com.almetro.brslot.games.GameManager;
import com.almetro.brslot.config.LinesConfiguration;
import com.almetro.brslot.reels2.ReelSet;
import com.almetro.framework.component.SpriteRenderable;
import com.almetro.framework.services.ServiceLocator;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class WinLineLayer implements WinLines, SpriteRenderable {

    final LinesConfiguration machine;
    private final Set<WinLine> activeLines;
    private final Rectangle scratchRect;
    private Pool<WinLine> linePool;

    public WinLineLayer(LinesConfiguration machine) {
        this.machine = machine;
        activeLines = new HashSet<WinLine>();
        scratchRect = new Rectangle();
    }

    @Override
    public void attach() {

        final int reelCount = GameManager.getInstance().getCurrentMath().getColumnCount();
        // The pool's free list is sized for, and keeps at most, one outline per reel column;
        // outlines freed beyond that count are dropped.
        linePool = new Pool<WinLine>(reelCount, reelCount) {
            @Override
            protected WinLine newObject() {
                return createWinLine();
            }

            protected WinLine createWinLine() {
                return new WinLine(WinLineLayer.this);
            }
        };
        ServiceLocator.getInstance().register(WinLines.class, this);
    }

    @Override
    public void update(float dt) {

    }

    @Override
    public void render(float dt, SpriteBatch batch) {

        if (!activeLines.isEmpty()) {

            ReelSet reelSet = ServiceLocator.getInstance().get(ReelSet.class);

            for (WinLine line : activeLines) {

                // All-zero bounds mark an outline whose position has not been looked up yet, which
                // is the state of a new or reset outline.
                if ((line.x == 0f) && (line.y == 0f) && (line.width == 0f) && (line.height == 0f)) {

                    // The index is offset by the column count before the reel set is asked for
                    // bounds; with 5 columns, index 2 becomes symbol 7.
                    reelSet.getSymbolBounds(line.lineIndex + GameManager.getInstance().getCurrentMath().getColumnCount(), scratchRect);
                    line.x = this.scratchRect.x;
                    line.y = this.scratchRect.y;
                    line.width = this.scratchRect.width;
                    line.height = this.scratchRect.height;
                }
                line.draw(batch);
            }
        }
    }

    @Override
    public void resize(int width, int height) {

    }

    @Override
    public void detach() {

        clear();
        if (linePool != null) {
            linePool.clear();
        }
        ServiceLocator.getInstance().unregister(this);
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void showLines(int[] lineIndices, Color color) {

        clear();

        for (int i : lineIndices) {

            // Entries of -1 in the array are skipped and get no outline.
            if (i != -1) {

                WinLine line = linePool.obtain();
                line.color = color;
                line.lineIndex = i;
                activeLines.add(line);
            }
        }
    }

    @Override
    public void clear() {

        Iterator<WinLine> it = activeLines.iterator();
        while (it.hasNext()) {
            final WinLine line = it.next();
            it.remove();
            linePool.free(line);
        }
    }
}
