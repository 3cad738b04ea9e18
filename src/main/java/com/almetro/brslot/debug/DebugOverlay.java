/*
 * Debug overlay component that, on attach, takes the font cache's default font, tints it magenta
 * and precomputes a top text baseline and space width. Detach disposes that font and clears the
 * field.
 */
package com.almetro.brslot.debug;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.almetro.framework.component.SpriteRenderable;
import com.almetro.framework.services.ServiceLocator;

public class DebugOverlay implements SpriteRenderable{

    private BitmapFont font;

    private String text;

    private float textY;
    private long timestamp;
    private float spaceWidth;

    private Rectangle bounds;

    private static final int limit = 500;

    private boolean ready;

    @Override
    public void update(float deltaTime) {

    }

    @Override
    public void render(float deltaTime, SpriteBatch batch) {
    }

    @Override
    public void attach() {
        font = ServiceLocator.getInstance().getFontCacheService().getDefaultFont();
        font.setColor(Color.MAGENTA);
        // Puts the first text line one line height below y = 640; for example, a 20-unit line
        // height gives textY = 620.
        textY = 640.0f - font.getLineHeight();
        spaceWidth = font.getSpaceWidth();
        bounds = new Rectangle();
        ready = true;
    }

    @Override
    public void resize(int width, int height) {

    }

    @Override
    public void detach() {
        // The null check makes a second detach, or a detach before attach, do nothing.
        if (font != null) {
            font.dispose();
            font = null;
        }
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }


}
