/*
 * Shared frame and lifecycle plumbing for libgdx screens. show resets the shared DeviceInfo, fixes
 * a 960x640 world and creates a SpriteBatch. Each rendered frame must call beginFrame, draw into
 * batch, then call endFrame, so that begin and end stay paired. hide and dispose free the batch,
 * and pause and resume copy the application state into SaveData's session-paused flag.
 */
package com.almetro.framework;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.almetro.brslot.game.SaveData;
import com.almetro.framework.ui.DeviceInfo;

/**
 * Base class for libgdx screens
 */
public abstract class BaseScreen implements Screen {

    private static Rectangle viewBounds = null;

    protected SpriteBatch batch;

    protected void beginFrame() {
        // clear the screen
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);

        // update the camera
        DeviceInfo.getInstance().getCamera().update();

        // Recreates the batch if hide or dispose has released it, so a frame can still be drawn
        // when render runs without a fresh show.
        if (batch == null) {
            batch = new SpriteBatch();
        }

        // set the projection matrix and begin drawing
        batch.setProjectionMatrix(DeviceInfo.getInstance().getCamera().combined);
        batch.begin();
    }

    protected void endFrame() {
        batch.end();
    }

    @Override
    public void show() {
        DeviceInfo.getInstance().reset();
        DeviceInfo.getInstance().setWorldSize(960f, 640f);
        batch = new SpriteBatch();
    }

    @Override
    public void resize(int width, int height) {
    }

    @Override
    public void hide() {
        // The null check and reset let hide and dispose run in either order, or twice, with the
        // later call doing nothing.
        if (batch != null) {
            batch.dispose();
            batch = null;
        }
    }

    @Override
    public void pause() {
        SaveData.getInstance().setSessionPaused(true);
    }

    @Override
    public void resume() {
        SaveData.getInstance().setSessionPaused(false);
    }

    @Override
    public void dispose() {
        if (batch != null) {
            batch.dispose();
            batch = null;
        }
    }
}
