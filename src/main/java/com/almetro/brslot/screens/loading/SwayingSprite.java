/*
 * Places a sprite in a fixed rectangle with its origin at the centre, then rocks it about that
 * centre by a quarter degree on each update. The direction reverses once the rotation passes 10
 * degrees either way.
 */
package com.almetro.brslot.screens.loading;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.almetro.framework.component.SpriteRenderable;

public class SwayingSprite implements SpriteRenderable {

    private final Sprite sprite;
    /**
     * This starts false, so the first swing turns the sprite in the positive direction.
     */
    private boolean swingReverse;

    public SwayingSprite(Sprite sprite) {
        this.sprite = sprite;
    }

    @Override
    public void attach() {
        sprite.setBounds(32f, 193f, 486f, 292f);
        // The origin is set after setBounds because it is computed from the width and height that
        // setBounds assigns.
        sprite.setOrigin(sprite.getWidth() / 2f, sprite.getHeight() / 2f);
    }

    @Override
    public void update(float delta) {
        swing();
    }

    @Override
    public void render(float delta, SpriteBatch spriteBatch) {
        sprite.draw(spriteBatch);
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

    // Rocks the sprite back and forth between -10 and 10 degrees
    private void swing() {
        if (swingReverse) {
            sprite.rotate(-0.25f);
            // The limit is tested only after a step, so the turn overshoots slightly. For example,
            // from 0 the 41st step reaches 10.25 before the direction flips.
            if (sprite.getRotation() < -10) {
                swingReverse = false;
            }
        } else {
            sprite.rotate(0.25f);
            if (sprite.getRotation() > 10) {
                swingReverse = true;
            }
        }
    }
}
