package com.almetro.framework.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Vector3;

import java.util.Locale;

/**
 * Process-wide holder of the world camera every screen draws with, and of what the device's
 * screen is like.
 */
public class DeviceInfo {

    /**
     * Width in pixels the full-size art is made for. The _lr atlases hold the same art at half that
     * size, drawn at scale 2.
     */
    private static final int FULL_RES_WIDTH = 960;

    private static final DeviceInfo instance = new DeviceInfo();
    private OrthographicCamera camera = new OrthographicCamera();

    private DeviceInfo() {
    }

    public static DeviceInfo getInstance() {
        return instance;
    }

    public OrthographicCamera getCamera() {
        return camera;
    }

    /**
     * Drops whatever a previous screen did to the camera; setWorldSize must follow before drawing.
     */
    public void reset() {
        camera = new OrthographicCamera();
    }

    /**
     * The camera shows width x height world units, 0,0 at the bottom left, whatever the screen's
     * size in pixels.
     */
    public void setWorldSize(float width, float height) {
        camera.setToOrtho(false, width, height);
    }

    /**
     * Screen pixels (0,0 at the top left) to world units. Returns a new vector each call.
     */
    public Vector3 unproject(float screenX, float screenY) {
        return camera.unproject(new Vector3(screenX, screenY, 0f));
    }

    /**
     * True when the half-size art already has as many pixels as the screen's longer side.
     */
    public boolean isLowRes() {
        return Math.max(Gdx.graphics.getWidth(), Gdx.graphics.getHeight()) <= FULL_RES_WIDTH / 2;
    }

    /**
     * Default layout positions are made for English text; any other device language may move
     * items to the positions its strings file gives.
     */
    public boolean hasLocalizedLayout() {
        return !Locale.ENGLISH.getLanguage().equals(Locale.getDefault().getLanguage());
    }
}
