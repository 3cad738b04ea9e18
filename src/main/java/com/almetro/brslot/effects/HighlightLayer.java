/*
 * Keeps the set of pip highlights currently shown and draws each one every frame. attach must run
 * before any highlight call, because it builds the pool that supplies Highlight objects and
 * registers the layer as the Highlights service. detach returns every active highlight to the
 * pool, empties the pool and unregisters. Each highlight call clears the previous set first, so a
 * call replaces what is shown rather than adding to it.
 */
package com.almetro.brslot.effects;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Pool;
import com.almetro.brslot.games.GameManager;
import com.almetro.brslot.config.LinesConfiguration;
import com.almetro.brslot.game.SaveData;
import com.almetro.framework.component.SpriteRenderable;
import com.almetro.framework.services.ServiceLocator;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class HighlightLayer implements Highlights, SpriteRenderable {

    private final Set<Highlight> activeHighlights = new HashSet<Highlight>();
    final LinesConfiguration machine;
    private Pool<Highlight> highlightPool;

    public HighlightLayer(LinesConfiguration machine) {
        this.machine = machine;
    }

    @Override
    public void update(float dt) {

    }

    @Override
    public void render(float dt, SpriteBatch batch) {

        for (Highlight highlight : activeHighlights) {
            highlight.draw(batch);
        }
    }

    @Override
    public void attach() {

        highlightPool = new Pool<Highlight>() {
            @Override
            protected Highlight newObject() {
                return createHighlight();
            }

            protected Highlight createHighlight() {
                return new Highlight(HighlightLayer.this);
            }
        };
        ServiceLocator.getInstance().register(Highlights.class, this);
    }

    @Override
    public void detach() {

        clear();
        highlightPool.clear();
        ServiceLocator.getInstance().unregister(this);
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void resize(int width, int height) {

    }

    @Override
    public void highlightRemaining() {

        // The lines at or above the saved active-line count are the ones highlighted: with 20
        // configured lines and 15 active, indices 15 to 19 are shown.
        int activeLineCount = SaveData.getInstance().getLines();
        List<Integer> indices = new ArrayList<Integer>();

        for (int i = 0; i < machine.getLines().size(); i++) {

            if (i >= activeLineCount) {
                indices.add(Integer.valueOf(i));
            }
        }
        highlight(indices);
    }

    public void highlight(final List<Integer> indices) {

        clear();

        for (Integer index : indices) {

            int valueOf = index.intValue();
            // Highlights come from the pool, so an object freed by an earlier clear is reused
            // rather than allocated again.
            Highlight highlight = highlightPool.obtain();
            highlight.load(valueOf);
            activeHighlights.add(highlight);
        }
    }

    @Override
    public void highlight(int[] indices) {

        clear();

        for (int index : indices) {
            Highlight highlight = highlightPool.obtain();
            highlight.load(index);
            activeHighlights.add(highlight);
        }
    }

    @Override
    public void clear() {

        // Each highlight is removed through the iterator before it is freed, so it never sits in
        // the active set and the pool at once; freeing resets its index to -1.
        Iterator<Highlight> iterator = activeHighlights.iterator();

        while (iterator.hasNext()) {
            Highlight highlight = iterator.next();
            iterator.remove();
            highlightPool.free(highlight);
        }
    }
}
