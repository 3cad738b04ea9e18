/*
 * Draws the full-screen background sprite and swaps its image on screen changes: the free-game
 * image for ScreenId.FreeGame and the base-game image for any other screen. attach selects the
 * base-game image. sprite is null until attach or onAction has run, so render needs one of them
 * first.
 */
package com.almetro.brslot.background;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.almetro.brslot.config.BackgroundConfig;
import com.almetro.brslot.config.ScreenId;
import com.almetro.brslot.events.ActionListener;
import com.almetro.framework.component.SpriteRenderable;
import com.almetro.framework.ui.GameAssets;

public class Background implements ActionListener, SpriteRenderable {

    protected Sprite sprite;
        
    protected final BackgroundConfig game;
    
    public Background(BackgroundConfig game) {
        super();
        this.game = game;
    }
    
    @Override
    public void update(float deltaTime) {

    }
    
    @Override
    public void render(float deltaTime, SpriteBatch batch) {
        // Blending is off only for this draw and is switched back on so that later sprites in the
        // same batch still blend.
        batch.disableBlending();        
        sprite.draw(batch);
        batch.enableBlending();
    }

    @Override
    public void attach() {
        onAction(ScreenId.BaseGame);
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

    @Override
    public void resize(int width, int height) {

    }    

    @Override
    public void onAction(ScreenId screen) {
        String resource;
        if (screen.equals(ScreenId.FreeGame)) {
            resource = game.getFreeGameImage();
        } else {
            resource = game.getBaseGameImage();
        }
        
        // A new sprite is created on every screen change and sized to the 960x640 layout, with its
        // origin at the lower-left corner.
        sprite = GameAssets.getInstance().createSprite(resource);
        sprite.setSize(960f, 640f);
        sprite.setOrigin(0f, 0f);        
    }

}
