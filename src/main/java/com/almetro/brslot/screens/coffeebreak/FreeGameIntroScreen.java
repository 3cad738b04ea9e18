/*
 * Shows a dimmed intro with a sliding panel, a pulsing logo and a localized prompt, and waits for
 * a device shake to dismiss it. attach builds the sprites, font and input gate and registers this
 * object as the FreeGameIntroView service. startIntro resets the animation, and activate installs
 * the gate as the input processor and plays a random sound. update fades and slides everything in,
 * animates while waiting, and after finish fades and slides out until close restores the previous
 * input processor. The shake listener is added only once the intro is fully shown, and it is
 * removed by finish or detach.
 */
package com.almetro.brslot.screens.coffeebreak;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.BitmapFont.HAlignment;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Interpolation;
import com.almetro.brslot.config.FreeGameConfiguration;
import com.almetro.brslot.freegame.FreeGameIntroInput;
import com.almetro.brslot.freegame.FreeGameIntroView;
import com.almetro.brslot.ui.shake.ShakeListener;
import com.almetro.brslot.ui.font.FontCacheService;
import com.almetro.framework.engine.RandomUtil;
import com.almetro.framework.engine.SpinState;
import com.almetro.framework.text.Localization;
import com.almetro.framework.component.SpriteRenderable;
import com.almetro.framework.services.ServiceLocator;
import com.almetro.framework.ui.GameAssets;

public class FreeGameIntroScreen implements FreeGameIntroView, SpriteRenderable {
    /**
     * Tolerance for deciding that the pulse colour has reached white or red. lerp only approaches
     * its target, so an exact match cannot be relied on.
     */
    static final float EPSILON = 0.005f;
    /**
     * Key used both to add and to remove the shake listener, so both calls must pass the same
     * value.
     */
    static final String SHAKE_KEY = "FGI_SHAKE";
    protected final FreeGameConfiguration config;
    protected boolean active;
    protected boolean exiting;
    protected float fade;
    protected float shakeAmount;
    protected boolean shakeReturning;
    protected boolean pulseUp;
    protected Color pulseColor;
    protected Sprite background;
    protected Sprite logo;
    protected BitmapFont font;
    protected FreeGameIntroInput touchGate;
    protected InputProcessor previousInputProcessor;
    private Sprite overlay;

    public FreeGameIntroScreen(FreeGameConfiguration config) {
        this.config = config;
    }

    @Override
    public void update(float delta) {
        if (active) {
            if (!exiting) {
                // The intro counts as ready once it is fully faded in and the panel has dropped to
                // 122 or below. Until then, the else branch keeps animating the entrance.
                if (fade >= 1.0f && background.getY() <= 122.0f) {
                    // touched works as a one-shot flag. The first ready frame makes the text
                    // opaque and registers the listener, and the listener ignores shakes until the
                    // flag is set.
                    if (!touchGate.touched) {
                        font.setColor(1.0f, 1.0f, 1.0f, 1.0f);
                        touchGate.touched = true;
                        startShake();
                    }

                    // Pulse the prompt text between white and red.
                    if (pulseUp) {
                        // Color.lerp changes the colour in place, closing delta/0.1 of the
                        // remaining gap each frame, about 17% at 60 fps. The pulse direction flips
                        // only once a channel comes within EPSILON of the target.
                        pulseColor = pulseColor.lerp(1.0f, 1.0f, 1.0f, 1.0f, delta / 0.1f);

                        if (pulseColor.g + EPSILON >= 1.0f ||
                                        pulseColor.b + EPSILON >= 1.0f) {
                            pulseUp = false;
                        }
                    } else {
                        pulseColor = pulseColor.lerp(1.0f, 0.0f, 0.0f, 1.0f, delta / 0.1f);

                        if (pulseColor.g <= EPSILON ||
                                        pulseColor.b <= EPSILON) {
                            pulseUp = true;
                        }
                    }

                    font.setColor(pulseColor);

                    // Grow and shrink the logo around its base scale.
                    if (!shakeReturning) {
                        // Adds 0.2*delta each frame, so the extra scale climbs from 0 to 0.15 in
                        // 0.75 s and falls back in another 0.75 s, a 1.5 s cycle.
                        shakeAmount += Interpolation.linear.apply(0f, 0.15f, delta / 0.75f);
                        if (shakeAmount >= 0.15f) {
                            shakeAmount = 0.15f;
                            shakeReturning = true;
                        }
                    } else {
                        shakeAmount -= Interpolation.linear.apply(0f, 0.15f, delta / 0.75f);
                        if (shakeAmount <= 0.0f) {
                            shakeAmount = 0.0f;
                            shakeReturning = false;
                        }
                    }
                    logo.setScale(config.getIntroScale() + shakeAmount);
                } else {
                    // The fade-in lasts 2.5 s. Meanwhile the panel and logo step down 10 per
                    // frame, and from 640 the panel stops at 60 after 58 frames.
                    fade += Interpolation.linear.apply(0f, 1f, delta / 2.5f);
                    if (fade > 1.0f) {
                        fade = 1.0f;
                    }
                    overlay.setColor(0.0f, 0.0f, 0.0f, fade * 0.7f);

                    if (background.getY() > 68.0f) {
                        background.setY(background.getY() - 10.0f);
                        logo.setY(logo.getY() - 10.0f);
                    }
                }
            } else if (fade > 0.0f || background.getY() < 680.0f) {
                fade -= Interpolation.linear.apply(0f, 1f, delta / 0.75f);
                if (fade < 0.0f) {
                    fade = 0.0f;
                }
                final Color color = font.getColor();
                font.setColor(color.r, color.g, color.b, fade);
                overlay.setColor(0.0f, 0.0f, 0.0f, fade * 0.7f);

                if (background.getY() < 680.0f) {
                    background.setY(background.getY() + 12.0f);
                    logo.setY(logo.getY() + 12.0f);
                }
            } else {
                close();
            }
        }
    }

    @Override
    public void render(float delta, SpriteBatch batch) {
        if (active) {
            // This drawing order keeps the overlay behind the panel, the logo and the prompt,
            // which sits centred across the 960-wide view.
            overlay.draw(batch);
            background.draw(batch);
            logo.draw(batch);
            font.drawWrapped(batch, Localization.localize("SHAKE_TO_START"), 0.0f, 60.0f, 960.0f,
                            HAlignment.CENTER);
        }
    }

    @Override
    public void resize(int width, int height) {

    }

    @Override
    public void attach() {
        touchGate = new FreeGameIntroInput(this);
        overlay = new Sprite(GameAssets.getInstance().getBlankTexture());
        overlay.setColor(0.0f, 0.0f, 0.0f, 0.0f);
        overlay.setBounds(0.0f, 0.0f, 960.0f, 640.0f);
        background = GameAssets.getInstance().createSprite("cb_fgi");
        final String atlasName = Localization.localize("free.game.intro.free.games.atlas.name");
        logo = GameAssets.getInstance().createSprite(atlasName);
        logo.setScale(config.getIntroScale());
        // Centres the logo using its unscaled width.
        logo.setX((960.0f - logo.getWidth()) / 2.0f);
        logo.setY(100.0f);

        final FontCacheService fontCache = ServiceLocator.getInstance().getFontCacheService();
        final String fontKey = Localization.localize(config.getShakeFontKey());
        // The scale is parsed from a localized string, so a non-numeric value makes
        // Float.parseFloat throw NumberFormatException.
        font = fontCache.getFont(Float.parseFloat(Localization.localize(config.getShakeFontScaleKey())), fontKey);

        ServiceLocator.getInstance().register(FreeGameIntroView.class, this);
    }

    @Override
    public void detach() {
        // The listener exists only after touched is set, and finish already removes it. This
        // condition therefore covers a detach during the waiting phase.
        if (active && !exiting && touchGate != null && touchGate.touched) {
            stopShake();
        }

        // Setting the font to null after disposal stops a second detach from disposing it again.
        if (font != null) {
            font.dispose();
            font = null;
        }

        if (previousInputProcessor != null) {
            Gdx.input.setInputProcessor(previousInputProcessor);
        }

        ServiceLocator.getInstance().unregister(this);
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void startIntro(SpinState spinState) {
        // exiting is not reset here; close clears it at the end of the previous run.
        fade = 0.0f;
        touchGate.touched = false;
        font.setColor(1.0f, 1.0f, 1.0f, 0.0f);

        shakeReturning = false;
        shakeAmount = 0.0f;
        background.setBounds(54.5f, 640.0f, 851.0f, 572.0f);
        logo.setScale(config.getIntroScale());
        // The panel and logo start above the 640-high view so that the entrance slides them in.
        logo.setY(750.0f);
        pulseColor = new Color(1.0f, 1.0f, 1.0f, 1.0f);
        pulseUp = false;
    }

    @Override
    public void activate() {
        // The current processor is saved so that close and detach can restore it.
        previousInputProcessor = Gdx.input.getInputProcessor();
        Gdx.input.setInputProcessor(touchGate);
        active = true;

        final String[] sounds = config.getIntroSoundEffects();
        final int index = RandomUtil.getInstance().nextInt(sounds.length);
        ServiceLocator.getInstance().getAudioService().playSound(GameAssets.getInstance().getGenericSfxPath(sounds[index]));
    }

    @Override
    public void finish() {
        // This guard makes finish idempotent, so the exit and the listener removal happen only
        // once.
        if (!exiting) {
            exiting = true;
            stopShake();
        }
    }

    public void close() {
        // Called from update only after the exit animation has completed.
        Gdx.input.setInputProcessor(previousInputProcessor);
        exiting = false;
        active = false;
    }

    @Override
    public boolean isActive() {
        return active;
    }

    private void startShake() {
        ServiceLocator.getInstance().getShakeRegistry().addListener(SHAKE_KEY, new ShakeListener() {
            @Override
            public void onShake(float duration) {
                if (touchGate.touched) {
                    finish();
                }
            }
        });
    }

    private void stopShake() {
        ServiceLocator.getInstance().getShakeRegistry().removeListener(SHAKE_KEY);
    }
}
