/*
 * Shows the free-games intro: a dimmed screen with frame, background, stake symbol, title and a
 * localized shake prompt that fade in, pulse until the device is shaken, then fade out. attach
 * builds the sprites, font and input handler and registers this view with the service locator. It
 * must run before startIntro, which resets per-spin state, and before activate, which takes over
 * input and plays a random intro sound. After the fade-in, update registers a shake listener whose
 * callback calls finish. update then fades everything out and calls restoreInput, which hands
 * input back and deactivates the view.
 */
package com.almetro.brslot.screens.smalldevils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Interpolation;
import com.almetro.brslot.ui.font.FontCacheService;
import com.almetro.brslot.freegame.FreeGameIntroInput;
import com.almetro.brslot.freegame.FreeGameIntroView;
import com.almetro.brslot.ui.shake.ShakeListener;
import com.almetro.brslot.config.FreeGameConfiguration;
import com.almetro.framework.engine.RandomUtil;
import com.almetro.framework.engine.SpinState;
import com.almetro.framework.component.SpriteRenderable;
import com.almetro.framework.services.ServiceLocator;
import com.almetro.framework.text.Localization;
import com.almetro.framework.ui.GameAssets;

public class FreeGamesIntro implements FreeGameIntroView, SpriteRenderable {
    /**
     * Margin for deciding the prompt has reached white or red, since the repeated lerp only
     * approaches its target.
     */
    private static final float SHAKE_THRESHOLD = 0.005f;
    /**
     * The shake listener is added and removed under this key, so both calls must use it.
     */
    private static final String SHAKE_KEY = "FGI_SHAKE";

    private final FreeGameConfiguration config;

    private boolean active;

    /**
     * Set by finish to switch update into the fade-out phase; restoreInput clears it.
     */
    private boolean dismissed;

    private float fade;

    /**
     * Extra scale added to the base scale, swinging between 0 and 0.15; pulsingUp true means it is
     * currently shrinking back toward 0.
     */
    private float pulse;
    private boolean pulsingUp;
    private Color textColor;
    /**
     * True while the prompt color heads back to white, false while it heads toward red.
     */
    private boolean colorReversed;

    private Sprite background;
    private Sprite dimmer;
    private Sprite frame;
    private Sprite title;
    protected Sprite symbol;

    private BitmapFont font;

    public FreeGamesIntro(FreeGameConfiguration config) {
        this.config = config;
    }

    @Override
    public void render(float deltaTime, SpriteBatch batch) {
        if (active) {
            dimmer.draw(batch);
            background.draw(batch);
            frame.draw(batch);
            symbol.draw(batch);
            title.draw(batch);
            font.drawWrapped(batch, Localization.localize("SHAKE_TO_START"), 0, 60.f, 960.f, BitmapFont.HAlignment.CENTER);
        }
    }

    @Override
    public void startIntro(SpinState state) {
        fade = 0f;

        // The symbol depends on the spin's stake level, so it is rebuilt on each intro rather than
        // in attach.
        String symbolAtlasName = "sd_fg" + Integer.toString(state.getStakeLevel());
        symbol = GameAssets.getInstance().createSprite(symbolAtlasName);
        symbol.setSize(405, 305);
        // Centers the 405-wide symbol on the 960-wide screen: (960 - 405) / 2 = 277.5.
        float x = (960f - symbol.getWidth()) / 2.0f;
        symbol.setPosition(x, 250.0f);

        fade = 0f;
        // Clearing touched lets update show the prompt and register the shake listener again once
        // this intro has faded in.
        inputHandler.touched = false;
        dimmer.setColor(0, 0, 0, 0f);
        font.setColor(1, 1, 1, 0);
        pulsingUp = false;
        pulse = 0.f;
        background.setColor(1, 1, 1, 0f);
        background.setScale(1.0f);
        symbol.setScale(1.0f);
        title.setScale(config.getIntroScale());
        textColor = new Color(1, 1, 1, 1);
        colorReversed = false;
    }

    @Override
    public void activate() {
        // Saved so restoreInput and detach can give input back.
        previousInputProcessor = Gdx.input.getInputProcessor();
        Gdx.input.setInputProcessor(inputHandler);
        active = true;


        String[] introSoundEffects = FreeGamesIntro.this.config.getIntroSoundEffects();
        int index = RandomUtil.getInstance().nextInt(introSoundEffects.length);
        String introAudio = introSoundEffects[index];
        ServiceLocator.getInstance().getAudioService().playSound(GameAssets.getInstance().getGenericSfxPath(introAudio));
    }

    @Override
    public void finish() {
        // Guarded so repeated shake events unregister the listener and start the fade-out only
        // once.
        if (!dismissed) {
            dismissed = true;
            unregisterShakeListener();
        }
    }

    /**
     * Called by update when the fade-out reaches zero; clearing both flags lets the view start
     * again.
     */
    public void restoreInput() {
        Gdx.input.setInputProcessor(previousInputProcessor);
        dismissed = false;
        active = false;
    }

    @Override
    public boolean isActive() {
        return active;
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
    public void update(float deltaTime) {
        if (!active) return;
        if (!dismissed) {
            if (fade < 1f) {
                // linear.apply(0, 1, t) returns t, so fade grows by deltaTime / 2.5 each frame; at
                // 60 fps that is about 0.0067, and the fade-in takes about 2.5 seconds.
                fade += Interpolation.linear.apply(0, 1, deltaTime / 2.5f);
                if (fade > 1) {
                    fade = 1.0f;
                }
                background.setColor(1, 1, 1, fade);
                dimmer.setColor(0, 0, 0, 0.8f * fade);
                frame.setColor(1, 1, 1, fade);
                symbol.setColor(1, 1, 1, fade);
                title.setColor(1, 1, 1, fade);
            } else {
                // Runs once per intro: the prompt appears and shakes are listened for only after
                // the fade-in completes.
                if (!inputHandler.touched) {
                    font.setColor(1, 1, 1, 1);
                    inputHandler.touched = true;
                    registerShakeListener();
                }
                if (colorReversed) {
                    // lerp moves the color a fraction deltaTime / 0.1 toward white, or toward red
                    // below, so the prompt flashes; green and blue show how close it is to either
                    // end.
                    textColor = textColor.lerp(1, 1, 1, 1, deltaTime / 0.1f);
                    if (textColor.g + SHAKE_THRESHOLD >= 1 || textColor.b + SHAKE_THRESHOLD >= 1) {
                        colorReversed = false;
                    }
                } else {
                    textColor = textColor.lerp(1, 0, 0, 1, deltaTime / 0.1f);
                    if (textColor.g <= SHAKE_THRESHOLD || textColor.b <= SHAKE_THRESHOLD) {
                        colorReversed = true;
                    }
                }
                font.setColor(textColor);

                if (!pulsingUp) {
                    // Each half of the pulse takes about 0.75 seconds, adding 0.15 * deltaTime /
                    // 0.75 per frame before clamping and turning.
                    pulse += Interpolation.linear.apply(0, 0.15f, deltaTime / 0.75f);
                    if (pulse >= 0.15f) {
                        pulse = 0.15f;
                        pulsingUp = true;
                    }
                } else {
                    pulse -= Interpolation.linear.apply(0, 0.15f, deltaTime / 0.75f);
                    if (pulse <= 0) {
                        pulse = 0;
                        pulsingUp = false;
                    }
                }
                background.setScale(1.0f + pulse);
                symbol.setScale(1.0f + pulse);
                title.setScale(config.getIntroScale() + pulse);
            }
        } else {
            if (fade > 0f) {
                // The fade-out drops by deltaTime / 0.75, so it lasts about 0.75 seconds from
                // full.
                fade -= Interpolation.linear.apply(0, 1, deltaTime / 0.75f);
                if (fade < 0)
                    fade = 0;
                background.setColor(1, 1, 1, fade);
                dimmer.setColor(0, 0, 0, 0.8f * fade);
                frame.setColor(1, 1, 1, fade);
                symbol.setColor(1, 1, 1, fade);
                title.setColor(1, 1, 1, fade);
                // The prompt keeps its current flash color, and only its alpha follows the fade.
                Color fontColor = font.getColor();
                font.setColor(fontColor.r, fontColor.g, fontColor.b, fade);
            } else {
                restoreInput();
            }
        }
    }

    @Override
    public void attach() {
        inputHandler = new FreeGameIntroInput(this);
        dimmer = new Sprite(GameAssets.getInstance().getBlankTexture());
        dimmer.setColor(0, 0, 0, 0);
        dimmer.setBounds(0, 0, 960, 640);

        frame = GameAssets.getInstance().createSprite("sd_fgi");
        frame.setBounds(35, 124, 565, 466);

        background = GameAssets.getInstance().createSprite("sd_bg2");
        background.setBounds(114, 94, 732, 252);

        String titleName = Localization.localize("free.game.intro.free.games.atlas.name");
        title = GameAssets.getInstance().createSprite(titleName);
        title.setScale(config.getIntroScale());
        // getWidth is the unscaled width, so the centering ignores the configured scale.
        title.setX((960.0f - title.getWidth()) / 2.0f);
        title.setY(125.0f);

        FontCacheService fontService = ServiceLocator.getInstance().getFontCacheService();
        String fontName = Localization.localize(config.getShakeFontKey());
        // The scale is a localized string parsed here; a non-numeric value throws
        // NumberFormatException.
        float fontScale = Float.parseFloat(Localization.localize(config.getShakeFontScaleKey()));
        font = fontService.getFont(fontScale, fontName);

        ServiceLocator.getInstance().register(FreeGameIntroView.class, this);

    }

    @Override
    public void detach() {
        if (font != null) {
            font.dispose();
            font = null;
        }
        unregisterShakeListener();
        // Gives input back in case the view is detached while the intro is still active.
        if (previousInputProcessor != null) {
            Gdx.input.setInputProcessor(previousInputProcessor);
        }
        ServiceLocator.getInstance().unregister(this);
    }

    protected InputProcessor previousInputProcessor;
    FreeGameIntroInput inputHandler;

    private void registerShakeListener() {

        ServiceLocator.getInstance().getShakeRegistry().addListener(SHAKE_KEY, new ShakeListener() {
            @Override
            public void onShake(float duration) {
                // The touched flag is set only after the fade-in, so only shakes after that point
                // call finish.
                if (inputHandler.touched) {
                    FreeGamesIntro.this.finish();
                }
            }
        });

    }

    private void unregisterShakeListener() {
        ServiceLocator.getInstance().getShakeRegistry().removeListener(SHAKE_KEY);
    }

}
