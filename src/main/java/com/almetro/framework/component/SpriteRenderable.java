package com.almetro.framework.component;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

/**
 * Interface for components rendered with a sprite batch.
 */
public interface SpriteRenderable extends Component {
    /**
     * Called while the screen's batch is already begun. Do not begin or end it here.
     */
    void render(float delta, SpriteBatch batch);

    void resize(int width, int height);
}
