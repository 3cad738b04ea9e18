/*
 * Plays a timed banner over the reels: a translucent black box with centred localized text that
 * scales in, holds, scales out and then stops itself. attach must run before start, because it
 * creates the box and loads the font from per-game localization keys. The box is a quarter of the
 * reel height and centred vertically on the reels. start only arms the animation when the saved
 * state says a win has been taken, and render and update do nothing unless that flag is still set.
 */
package com.almetro.brslot.effects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.almetro.brslot.config.ReelConfig;
import com.almetro.brslot.game.SaveData;
import com.almetro.framework.component.SpriteRenderable;
import com.almetro.framework.services.ServiceLocator;
import com.almetro.framework.text.Localization;
import com.almetro.framework.ui.GameAssets;

public class RetriggerAnimation implements RetriggerOverlay, SpriteRenderable {
    private static final int TOTAL_FRAMES = 140;
    /**
     * The %s is filled with the current game's abbreviated name. The localized value of this key
     * names the font file, and the localized value of the scale key is parsed as a float.
     */
    private static final String FONT_KEY = "%s.free.game.retrigger.animation.font";
    private static final String FONT_SCALE_KEY = "%s.free.game.retrigger.animation.font.scale";
    protected String text;
    private Sprite background;

    private BitmapFont font;
    private BitmapFont shadowFont;
    private float fontScale;
    private boolean showing;
    private int frame;

    public RetriggerAnimation() {
    }

    @Override
    public void render(float dt, SpriteBatch batch) {

        if (SaveData.getInstance().isTakenWin() && isShowing()) {

            background.draw(batch);
            // The shadow copy is drawn first, offset two pixels left and two up, so the white text
            // drawn next sits over it. The y value works out to the box centre plus half a line
            // height.
            shadowFont.drawMultiLine(batch, text, background.getX() - 2,
                    background.getY() + background.getHeight() - background.getHeight() / 2f + font.getLineHeight() / 2f + 2,
                    background.getWidth(), BitmapFont.HAlignment.CENTER);

            this.font.drawMultiLine(batch, text, background.getX(),
                    background.getY() + background.getHeight() - background.getHeight() / 2f + font.getLineHeight() / 2f,
                    background.getWidth(), BitmapFont.HAlignment.CENTER);
        }
    }

    @Override
    public void update(float dt) {

        if (SaveData.getInstance().isTakenWin() && isShowing()) {

            // Frames are counted per update call rather than per second. Frames 0 to 44 grow,
            // frames 45 to 114 hold at full size, frames 115 to 139 shrink, and frame 140 stops
            // the animation.
            frame++;
            // scale in
            if (frame < 45) {
                // For example, frame 9 gives 9 / 45 = 0.2 of full size, and the font gets the same
                // fraction of its configured scale.
                float scale = (float) frame / (float) 45;
                background.setScale(scale);
                font.setScale(scale * fontScale);
            }
            // linger
            else if ((frame >= 45 && frame < 115)) {
                background.setScale(1f);
                font.setScale(1f * fontScale);
            }
            // scale out
            else if (frame >= 115 && frame < 140) {
                // At frame 115 this is 0, and at frame 139 it is 24 / 25 = 0.96, so the box
                // shrinks to 0.04 of its size before stopping.
                float scale = ((float) frame - 115f) / 25f;
                background.setScale(1f - scale);
                font.setScale((1f - scale) * fontScale);
            }
            // totally finished with the animation
            else if (frame == 140) {
                stop();
            }
        }
    }

    @Override
    public void attach() {

        this.background = new Sprite(GameAssets.getInstance().getBlankTexture());
        background.setColor(0f, 0f, 0f, 0.8f);

        final ReelConfig reelConfig = SaveData.getInstance().getCurrentGame().getConfig().getReelConfiguration();
        float x = reelConfig.getStartPointX();
        float width = reelConfig.getReelWidthPixels();
        float height = reelConfig.getReelHeightPixels() * 0.25f;
        // A reel area 400 pixels high starting at y 100 gives a box 100 pixels high at y 100 + 200
        // - 50 = 250.
        float y = reelConfig.getStartPointY() + reelConfig.getReelHeightPixels() / 2f - height / 2f;
        background.setBounds(x, y, width, height);
        // A centred origin makes the box grow and shrink about its middle.
        background.setOrigin(background.getWidth() / 2f, background.getHeight() / 2f);

        String keyPrefix = SaveData.getInstance().getCurrentGame().getConfig().getAbbreviatedName();
        String fontKey = String.format(FONT_KEY, keyPrefix);
        String fontScaleKey = String.format(FONT_SCALE_KEY, keyPrefix);

        fontKey = Localization.localize(fontKey);
        fontScale = Float.parseFloat(Localization.localize(fontScaleKey));
        fontKey = GameAssets.getInstance().getFontPath(fontKey);

        font = new BitmapFont(Gdx.files.internal(fontKey), false);
        font.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear,
                Texture.TextureFilter.Linear);
        font.setScale(fontScale);
        font.setColor(Color.WHITE);

        // The shadow shares the main font's glyph data and texture region, so only its colour and
        // scale are set separately.
        shadowFont = new BitmapFont(font.getData(), font.getRegion(), false);
        shadowFont.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear,
                Texture.TextureFilter.Linear);
        shadowFont.setColor(Color.MAGENTA);
        shadowFont.setScale(fontScale);

        ServiceLocator.getInstance().register(RetriggerOverlay.class, this);
    }

    @Override
    public void detach() {

        ServiceLocator.getInstance().unregister(this);
        if (shadowFont != null) {
            shadowFont.dispose();
            shadowFont = null;
        }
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

    @Override
    public void resize(int width, int height) {

    }

    @Override
    public boolean isShowing() {

        return showing;
    }

    @Override
    public void start() {

        if (SaveData.getInstance().isTakenWin()) {
            background.setScale(0.1f);
            font.setScale(0.1f);
            // The localized template is formatted with the stake level from the saved math data.
            text = String.format(Localization.localize("free.game.retrigger.animation.text"), SaveData.getInstance()
                    .getMathData().getStakeLevel());
            frame = 0;
            showing = true;
        }
    }

    @Override
    public void stop() {

        showing = false;
        // Resetting the frame and text lets a later start begin from a fresh state.
        frame = 0;
        text = null;
    }
}
