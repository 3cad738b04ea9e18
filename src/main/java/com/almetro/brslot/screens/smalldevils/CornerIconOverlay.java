/*
 * Draws up to two small stake-level icons, each pinned inside the top-right corner of a reel
 * symbol's bounds. showFirstIcon and showSecondIcon set their own slot, taking the symbol
 * rectangle from the reel set held by the service locator. clear empties both slots, and render
 * draws whichever slots are set.
 */
package com.almetro.brslot.screens.smalldevils;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.almetro.framework.component.SpriteRenderable;
import com.almetro.framework.services.ServiceLocator;
import com.almetro.framework.ui.GameAssets;

public class CornerIconOverlay implements SpriteRenderable {

    private Sprite firstIcon;
    private Sprite secondIcon;

    /**
     * Icon width and height; also the inset taken off the symbol's right and top edges so the icon
     * sits inside the corner.
     */
    private static final float SIZE = 43;

    @Override
    public void render(float deltaTime, SpriteBatch spriteBatch) {
        if (firstIcon != null) {
            firstIcon.draw(spriteBatch);
        }
        if (secondIcon != null) {
            secondIcon.draw(spriteBatch);
        }
    }


    @Override
    public void update(float deltaTime) {

    }


    @Override
    public void attach() {

    }

    @Override
    public void detach() {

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

    public void clear() {
        firstIcon = null;
        secondIcon = null;
    }

    public void showFirstIcon(int reelIndex, int stakeLevel) {
        // Stake level zero empties this slot and skips the sprite and bounds lookups.
        if (stakeLevel == 0) {
            firstIcon = null;
            return;
        }
        firstIcon = createIconSprite(stakeLevel);
        Rectangle symbolBounds = new Rectangle();
        ServiceLocator.getInstance().getReelSet().getSymbolBounds(reelIndex, symbolBounds);
        // Example: symbol bounds at (100, 200) sized 120x150 give x = 100 + 120 - 43 = 177 and y =
        // 200 + 150 - 43 = 307.
        float x = symbolBounds.getX() + symbolBounds.getWidth() - SIZE;
        float y = symbolBounds.getY() + symbolBounds.getHeight() - SIZE;
        firstIcon.setBounds(x, y, SIZE, SIZE);
    }

    public void showSecondIcon(int reelIndex, int stakeLevel) {
        if (stakeLevel == 0) {
            secondIcon = null;
            return;
        }
        secondIcon = createIconSprite(stakeLevel);
        Rectangle symbolBounds = new Rectangle();
        ServiceLocator.getInstance().getReelSet().getSymbolBounds(reelIndex, symbolBounds);
        float x = symbolBounds.getX() + symbolBounds.getWidth() - SIZE;
        float y = symbolBounds.getY() + symbolBounds.getHeight() - SIZE;
        secondIcon.setBounds(x, y, SIZE, SIZE);
    }

    private Sprite createIconSprite(int stakeLevel) {
        // The sprite name is a fixed prefix followed by the stake level, so each non-zero level
        // needs its own atlas entry.
        return GameAssets.getInstance().createSprite("sd_x" + Integer.toString(stakeLevel));
    }

}
