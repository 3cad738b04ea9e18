/*
 * Draws the chest sprite in a fixed 428 by 324 rectangle near the lower left; it does not animate.
 */
package com.almetro.brslot.screens.loading;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.almetro.framework.component.SpriteRenderable;

public class TreasureChest implements SpriteRenderable {

    private final Sprite chestSprite;

    public TreasureChest(Sprite chestSprite) {
        this.chestSprite = chestSprite;
    }

    @Override
    public void attach() {
        // The chest is placed only in attach, so until attach runs, render draws it at the size
        // and position it had when created.
        chestSprite.setBounds(52f, 10f, 428f, 324f);
    }

    @Override
    public void update(float delta) {
    }

    @Override
    public void render(float delta, SpriteBatch spriteBatch) {
        chestSprite.draw(spriteBatch);
    }

    @Override
    public void resize(int width, int height) {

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


}
