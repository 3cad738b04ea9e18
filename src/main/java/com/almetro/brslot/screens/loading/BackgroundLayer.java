/*
 * Draws one backdrop sprite stretched to 960 by 640 units. Blending is off for that draw, so the
 * sprite's pixels replace whatever lies beneath instead of mixing with it. The other lifecycle
 * callbacks do nothing.
 */
package com.almetro.brslot.screens.loading;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.almetro.framework.component.SpriteRenderable;

public class BackgroundLayer implements SpriteRenderable {
    private final Sprite backdrop;

    public BackgroundLayer(Sprite backdrop) {
        this.backdrop = backdrop;
    }

    @Override
    public void attach() {
        // The size is fixed and ignores resize, so the backdrop covers 960 by 640 world units
        // whatever the screen size.
        backdrop.setSize(960F, 640F);
    }

    @Override
    public void update(float delta) {
    }

    @Override
    public void render(float delta, SpriteBatch spriteBatch) {
        spriteBatch.disableBlending();
        backdrop.draw(spriteBatch);
        // Blending is turned back on straight after the draw so that sprites drawn later in the
        // same batch still blend over the opaque backdrop.
        spriteBatch.enableBlending();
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
