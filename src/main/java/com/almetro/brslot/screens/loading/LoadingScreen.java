/*
 * Builds the loading screen's components from a texture atlas chosen by device resolution. It
 * keeps a handle to the progress dots so callers can pass in load progress as a 0–1 fraction. Once
 * progress is full, it counts the time spent at full progress. show resets the progress and the
 * elapsed time, and hide and dispose release the atlas.
 */
package com.almetro.brslot.screens.loading;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.almetro.framework.component.Component;
import com.almetro.framework.component.ComponentScreen;
import com.almetro.framework.ui.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

public class LoadingScreen extends ComponentScreen {
    private TextureAtlas atlas;
    private ProgressDots progressDots;
    private float elapsed = 0;


    @Override
    public List<Component> createComponents() {

        List<Component> components = new ArrayList<>();

        // Every region name requested below must exist in both atlases; libGDX's createSprite
        // returns null for a missing name.
        if (DeviceInfo.getInstance().isLowRes())
            atlas = new TextureAtlas("Generic/gfx/loading_textures_lr.txt");
        else
            atlas = new TextureAtlas("Generic/gfx/loading_textures.txt");

        components.add(new BackgroundLayer(atlas.createSprite("loading_background")));
        components.add(new LocalizedTitle(atlas));
        components.add(new SwirlLayer(atlas.createSprite("swirl")));
        components.add(new TreasureChest(atlas.createSprite("treasure_chest")));
        components.add(new StarField(atlas.createSprite("small_red_star"), atlas.createSprite("small_white_star"), atlas.createSprite("white_star")));
        components.add(new SparkleEffect(atlas.createSprite("sparkle")));
        // The dots are kept in a field as well as added to the list, because setProgress and
        // updateComponents read them directly.
        progressDots = new ProgressDots(atlas.createSprite("gray_dot"), atlas.createSprite("red_dot"));
        components.add(progressDots);
        components.add(new SwayingSprite(atlas.createSprite("logo")));

        return components;
    }

    /**
     * Converts a fraction to the dots' 0–100 scale; for example 0.5 becomes 50, which fills the
     * first five dots and blinks the sixth.
     */
    public void setProgress(float progress) {
        progressDots.setProgress(progress * 100f);
    }

    @Override
    public void show() {
        super.show();

        // setProgress dereferences progressDots, so createComponents must already have built the
        // dots when this runs.
        setProgress(0f);
        elapsed = 0;
    }

    @Override
    public void hide() {
        super.hide();
        // The null checks and the resets to null let hide and dispose run in either order without
        // disposing the atlas twice.
        if (atlas != null) {
            atlas.dispose();
            atlas = null;
        }
        if (progressDots != null) {
            // After this, progressDots is null, so setProgress and updateComponents need
            // createComponents to run again before they are called.
            progressDots.detach();
            progressDots = null;
        }
    }

    @Override
    public void dispose() {
        super.dispose();
        if (atlas != null) {
            atlas.dispose();
            atlas = null;
        }
    }

    @Override
    public void updateComponents(float deltaTime) {
        super.updateComponents(deltaTime);

        // Time accumulates only once progress reaches 100, which is an input of 1.0, so getElapsed
        // reports how long the screen has sat at full progress.
        if (progressDots.getProgress() >= 100f) {
            elapsed += deltaTime;
        }
    }

    public float getElapsed() {
        return elapsed;
    }
}
