/*
 * Shows a single multiplier sprite that pulses in size while visible. show builds the sprite from
 * a configured name prefix plus the index, places it at the configured position and sets the base
 * scale. Each update then moves the scale back and forth between the base and 1.2 times the base,
 * and hide drops the sprite. attach registers the object as the PulseMarkers service.
 */
package com.almetro.brslot.effects;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Interpolation;
import com.almetro.brslot.config.WinshowConfig;
import com.almetro.framework.component.SpriteRenderable;
import com.almetro.framework.services.ServiceLocator;
import com.almetro.framework.ui.DeviceInfo;
import com.almetro.framework.ui.GameAssets;

public class PulseMarker implements PulseMarkers, SpriteRenderable {

    private boolean visible;
    private Sprite marker;
    /**
     * When true, the next update lowers the scale toward the base; when false, it raises the scale
     * toward 1.2 times the base.
     */
    private boolean growing;
    private final WinshowConfig layout;

    public PulseMarker(WinshowConfig layout) {
        this.layout = layout;
    }

    @Override
    public void render(float dt, SpriteBatch batch) {

        if (visible && (this.marker != null)) {
            marker.draw(batch);
        }
    }

    @Override
    public void update(float dt) {

        if (visible && (marker != null)) {

            float current = marker.getScaleX();
            float base = baseScale();

            float next;
            if (growing) {
                // Each step is 0.2 * dt / pulseDuration of the base scale. With base 1, dt 0.016
                // and a duration of 0.4, the scale moves 0.008 per frame, so one full 0.2 swing
                // takes one duration.
                next = current
                        - (Interpolation.linear.apply(0, 0.2F, dt / layout.getWinshowAnimationPulseDuration()) * baseScale());
                if (next <= base) {
                    next = base;
                    growing = false;
                }
            } else {
                next = current
                        + (Interpolation.linear.apply(0, 0.2F, dt / layout.getWinshowAnimationPulseDuration()) * baseScale());
                if (next >= (base * 1.2F)) {
                    next = (base * 1.2F);
                    growing = true;
                }
            }
            marker.setScale(next);
        }
    }

    @Override
    public void attach() {

        ServiceLocator.getInstance().register(PulseMarkers.class, this);
    }

    @Override
    public void detach() {

        ServiceLocator.getInstance().unregister(this);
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
    public void show(int index) {

        visible = true;
        marker = GameAssets.getInstance().createSprite(layout.getMultiplierSpritePrefix() + Integer.toString(index));

        marker.setX(layout.getMultiplierX());
        marker.setY(layout.getMultiplierY());
        // The origin moves to the bottom-left corner, so the doubled base scale grows the sprite
        // from its configured position.
        if (DeviceInfo.getInstance().isLowRes()) {
            marker.setOrigin(0f, 0f);
        }
        marker.setScale(baseScale());
    }

    @Override
    public void hide() {

        visible = false;
        marker = null;
    }

    @Override
    public boolean isVisible() {

        return visible;
    }

    private float baseScale() {

        return DeviceInfo.getInstance().isLowRes() ? 2f : 1f;
    }

}
