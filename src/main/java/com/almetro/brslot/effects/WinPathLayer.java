/*
 * Shows win paths as pooled WinLineSet objects and draws every active one each frame. attach
 * creates pools for WinLineSet, WinPathSegment and LinePoint objects and registers the layer as
 * the WinHighlighter service; WinPathSegment.intersect takes its result points from the point pool
 * through this layer's package-visible field. Each show call clears the current paths first, so it
 * replaces what is displayed. Line and scatter colours are read straight from the lines
 * configuration.
 */
package com.almetro.brslot.effects;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Pool;
import com.almetro.brslot.games.GameManager;
import com.almetro.brslot.config.LinePoint;
import com.almetro.brslot.config.LinesConfiguration;
import com.almetro.brslot.game.SaveData;
import com.almetro.framework.component.SpriteRenderable;
import com.almetro.framework.engine.BitUtils;
import com.almetro.framework.services.ServiceLocator;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class WinPathLayer implements WinHighlighter, SpriteRenderable {

    final LinesConfiguration machine;
    Pool<WinPathSegment> segmentPool;
    Pool<LinePoint> pointPool;
    final Rectangle scratchRect;
    private final Set<WinLineSet> activePaths;
    private Pool<WinLineSet> pathPool;

    public WinPathLayer(LinesConfiguration machine) {
        this.machine = machine;
        this.activePaths = new HashSet<WinLineSet>();
        this.scratchRect = new Rectangle();
    }

    @Override
    public void attach() {

        // The set pool keeps at most one free set per reel column.
        pathPool = new Pool<WinLineSet>(1, GameManager.getInstance().getCurrentMath().getColumnCount()) {
            @Override
            protected WinLineSet newObject() {
                return createWinLineSet();
            }

            protected WinLineSet createWinLineSet() {
                return new WinLineSet(WinPathLayer.this);
            }
        };
        segmentPool = new Pool<WinPathSegment>() {
            @Override
            protected WinPathSegment newObject() {
                return createSegment();
            }

            protected WinPathSegment createSegment() {
                return new WinPathSegment(WinPathLayer.this);
            }
        };
        pointPool = new Pool<LinePoint>() {
            @Override
            protected LinePoint newObject() {
                return createPoint();
            }

            protected LinePoint createPoint() {
                return new LinePoint(true);
            }
        };
        ServiceLocator.getInstance().register(WinHighlighter.class, this);
    }

    @Override
    public void update(float dt) {

    }

    @Override
    public void render(float dt, SpriteBatch batch) {

        for (WinLineSet lineSet : activePaths) {
            lineSet.draw(batch);
        }
    }

    @Override
    public void resize(int width, int height) {

    }

    @Override
    public void detach() {

        clearHighlights();
        if (pathPool != null) {
            pathPool.clear();
            pathPool = null;
        }
        if (segmentPool != null) {
            segmentPool.clear();
            segmentPool = null;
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
    public void showWinLine(int winningSymbol) {

        clearHighlights();

        final WinLineSet lineSet = pathPool.obtain();
        // Both fields are assigned before build runs, so build sees the index and the indices
        // derived from the saved stop position.
        lineSet.reelIndex = winningSymbol;
        lineSet.symbolIndices = this.lineIndices(winningSymbol);
        lineSet.build();
        activePaths.add(lineSet);
    }

    @Override
    public void showWinLines(final int[] winningSymbols) {

        clearHighlights();

        for (final int i : winningSymbols) {
            // Each entry gets its own set, which is built before it joins the active paths that
            // render draws.
            final WinLineSet lineSet = pathPool.obtain();
            lineSet.reelIndex = i;
            lineSet.build();
            activePaths.add(lineSet);
        }
    }

    @Override
    public void clearHighlights() {

        // Sets are freed one at a time; any beyond the pool's limit are dropped instead of kept.
        final Iterator<WinLineSet> it = activePaths.iterator();
        while (it.hasNext()) {
            final WinLineSet lineSet = it.next();
            it.remove();
            pathPool.free(lineSet);
        }
    }

    @Override
    public Color getScatterColor() {
        return this.machine.getScatterColor();
    }

    @Override
    public Color getLineColor(final int symbol) {

        return this.machine.getLines().get(symbol).getColor();
    }

    /**
     * The path indices come from the saved stop-position entry at this index, not from the lines
     * configuration.
     */
    private int[] lineIndices(final int symbol) {

        final SaveData data = SaveData.getInstance();
        return BitUtils.getSetBitIndices(data.getMathData().getStopPositions()[symbol]);
    }
}
