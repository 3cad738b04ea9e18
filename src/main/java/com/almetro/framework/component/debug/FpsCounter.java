/*
 * Debug component that shows frames per second near the top-left corner. update samples the libgdx
 * FPS reading each frame, and render draws it, in red below 51. attach must run before render,
 * because the font is only fetched in attach and detach sets it back to null.
 */
package com.almetro.framework.component.debug;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.almetro.framework.component.SpriteRenderable;
import com.almetro.framework.services.ServiceLocator;

/**
 * FPS count display
 */
public class FpsCounter implements SpriteRenderable {

    private BitmapFont font;

    private boolean lowFps;
    private int fps;

    @Override
    public void attach() {
        font = ServiceLocator.getInstance().getFontCacheService().getDefaultFont();
    }

    @Override
    public void detach() {
        lowFps = false;
        fps = 0;
        font.dispose();
        font = null;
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
    public void update(float delta) {
        // The threshold is strict: 50 fps draws red and 51 fps draws white.
        lowFps = Gdx.graphics.getFramesPerSecond() < 51;
        fps = Gdx.graphics.getFramesPerSecond();
    }

    @Override
    public void render(float delta, SpriteBatch batch) {
        StringBuilder sb = new StringBuilder();
        sb.append(fps).append("fps");
        if (lowFps) {
            font.setColor(Color.RED);
        } else {
            font.setColor(Color.WHITE);
        }
        // An x of one space width pads the left edge, and a y of 640 is the top of the 960x640
        // world set by BaseScreen.show.
        font.draw(batch, sb.toString(), font.getSpaceWidth(), 640f);
    }
}
