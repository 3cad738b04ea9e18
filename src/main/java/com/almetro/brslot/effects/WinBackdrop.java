/*
 * Draws translucent black rectangles over selected symbol cells and registers itself as the
 * BackdropLayer service while attached. attach takes the blank texture from GameAssets, builds the
 * sprites through refresh, and then registers. detach unregisters and drops the sprites. refresh
 * picks one of two fixed layouts from the current game's row count, and each layout picks its
 * cells from the saved line setting. render draws the cached sprites every frame, and the other
 * lifecycle hooks do nothing.
 */
package com.almetro.brslot.effects;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.almetro.brslot.game.SaveData;
import com.almetro.framework.component.SpriteRenderable;
import com.almetro.framework.services.ServiceLocator;
import com.almetro.framework.ui.GameAssets;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws translucent black sprites over symbol areas; which areas depends on the current line setting.
 */
public class WinBackdrop implements BackdropLayer, SpriteRenderable {

    /**
     * Alpha of every dimming sprite. At 0.85 the cells underneath stay faintly visible.
     */
    private static final float DIM_ALPHA = 0.85f;
    private Texture texture;
    /**
     * refresh rebuilds this list from scratch. clearSprites and detach empty it.
     */
    private List<Sprite> sprites = new ArrayList<>();

    @Override
    public void render(float delta, final SpriteBatch batch) {
        for (final Sprite sprite : sprites) {
            sprite.draw(batch);
        }
    }

    @Override
    public void update(float delta) {

    }

    @Override
    public void attach() {
        // The texture must be set before refresh, because addDimmerAt builds each Sprite from it.
        texture = GameAssets.getInstance().getBlankTexture();
        refresh();
        // Registration comes after the sprites are built, so any lookup through the locator finds
        // a layer that is already filled.
        ServiceLocator.getInstance().register(BackdropLayer.class, this);
    }

    @Override
    public void detach() {
        ServiceLocator.getInstance().unregister(this);
        sprites.clear();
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
    public void clearSprites() {
        sprites.clear();
    }

    @Override
    public void refresh() {
        // Clearing first means repeated refresh calls replace the sprites instead of stacking
        // duplicates.
        clearSprites();
        // the four-row layout uses other symbol positions
        if (SaveData.getInstance().getCurrentGame().getMath().getRowCount() == 4) {
            layoutAltDim();
        } else {
            layoutStandardDim();
        }
    }

    /**
     * Asks the reel set for the bounds at index + 5, so an argument of 4 reads the bounds at 9. A
     * black sprite sized to exactly that rectangle is added. Each call allocates a new Rectangle
     * and a new Sprite.
     */
    private void addDimmerAt(int index) {
        final Rectangle r = new Rectangle();
        ServiceLocator.getInstance().getReelSet().getSymbolBounds(index + 5, r);
        final Sprite sprite = new Sprite(texture);
        sprite.setColor(0f, 0f, 0f, DIM_ALPHA);
        sprite.setBounds(r.x, r.y, r.width, r.height);
        sprites.add(sprite);
    }

    private void layoutStandardDim() {
        // Fewer lines dims more cells. With 1 line, eight cells are dimmed: 4, 14, 3, 13, 2, 12, 1
        // and 11. With 2 lines six are dimmed, with 3 lines four, and with 4 lines two. Any other
        // line value, including 5 or more, adds no sprites.
        switch (SaveData.getInstance().getLines()) {

            case 1:
                addDimmerAt(4);
                addDimmerAt(14);
                addDimmerAt(3);
                addDimmerAt(13);
                addDimmerAt(2);
                addDimmerAt(12);
                addDimmerAt(1);
                addDimmerAt(11);
                break;
            case 2:
                addDimmerAt(4);
                addDimmerAt(14);
                addDimmerAt(3);
                addDimmerAt(13);
                addDimmerAt(2);
                addDimmerAt(12);
                break;
            case 3:
                addDimmerAt(4);
                addDimmerAt(14);
                addDimmerAt(3);
                addDimmerAt(13);
                break;
            case 4:
                addDimmerAt(4);
                addDimmerAt(14);

                break;
        }
    }

    private void layoutAltDim() {
        // Follows the same pattern as the standard layout, but the paired cells are 19, 18, 17 and
        // 16 in place of 14, 13, 12 and 11. For example, 3 lines dims cells 4, 19, 3 and 18, which
        // reach getSymbolBounds as 9, 24, 8 and 23.
        switch (SaveData.getInstance().getLines()) {

            case 1:
                addDimmerAt(4);
                addDimmerAt(19);
                addDimmerAt(3);
                addDimmerAt(18);
                addDimmerAt(2);
                addDimmerAt(17);
                addDimmerAt(1);
                addDimmerAt(16);
                break;
            case 2:
                addDimmerAt(4);
                addDimmerAt(19);
                addDimmerAt(3);
                addDimmerAt(18);
                addDimmerAt(2);
                addDimmerAt(17);
                break;
            case 3:
                addDimmerAt(4);
                addDimmerAt(19);
                addDimmerAt(3);
                addDimmerAt(18);
                break;
            case 4:
                addDimmerAt(4);
                addDimmerAt(19);

                break;
        }
    }
}
