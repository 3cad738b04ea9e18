/*
 * Holds the text labels for wild credits, keyed by cell index, and draws each of them on every
 * render. attach loads the layer's own font from a file, and detach clears the labels and disposes
 * of that font.
 */
package com.almetro.brslot.screens.lapatisserie;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.almetro.framework.component.SpriteRenderable;
import com.almetro.framework.services.ServiceLocator;
import com.almetro.framework.ui.GameAssets;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WinLabelLayer implements SpriteRenderable {
    BitmapFont font;
    /**
     * ConcurrentHashMap iterators do not throw ConcurrentModificationException, so labels may be
     * added or cleared while render walks the map.
     */
    private Map<Integer, TextLabel> labels;

    public WinLabelLayer() {
        this.labels = new ConcurrentHashMap();
    }

    /**
     * Resets each label before emptying the map.
     */
    public void clearLabels() {
        Iterator winLabelLayer = this.labels.values().iterator();

        while(winLabelLayer.hasNext()) {
            TextLabel label = (TextLabel)winLabelLayer.next();
            label.reset();
        }

        this.labels.clear();
    }

    @Override
    public void update(float deltaTime) {
    }

    @Override
    public void render(float alpha, SpriteBatch batch) {
        Iterator labelIterator = this.labels.values().iterator();

        while(labelIterator.hasNext()) {
            TextLabel label = (TextLabel)labelIterator.next();
            label.draw(batch);
        }

    }

    @Override
    public void attach() {
        // Loaded straight from the file rather than through the font cache, so detach must dispose
        // of it. It is scaled to 0.36 with linear filtering.
        this.font = new BitmapFont(Gdx.files.internal(GameAssets.getInstance().getFontPath("meters-35")));
        this.font.setScale(0.36F);
        this.font.getRegion().getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
        this.font.setColor(Color.BLACK);
    }

    @Override
    public void detach() {
        this.clearLabels();
        if (this.font != null) {
            this.font.dispose();
            this.font = null;
        }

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

    /**
     * The first argument is used both to look up the symbol bounds and as the map key. The label
     * is moved 4 left and down by its full height minus 13; a y of 200 with a height of 100
     * becomes 113. An existing label for the same key is replaced without being reset.
     */
    public void addWinLabel(int reel, long bet) {
        Rectangle bounds = new Rectangle();
        ServiceLocator.getInstance().getReelSet().getSymbolBounds(reel, bounds);
        bounds.setX(bounds.x - 4.0F);
        bounds.setY(bounds.y - bounds.getHeight() + 13.0F);
        TextLabel label = new TextLabel(this);
        label.bounds = bounds;
        label.text = "$ " + Long.toString(bet);
        this.labels.put(reel, label);
    }
}
