package com.almetro.brslot.renderqueue;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

/**
 * An interface for controlling renderable objects
 */
public interface Renderable {

    void update(float delta);

    /**
     * RenderQueue draws each added item once, then drops it.
     */
    void draw(SpriteBatch batch);
}
