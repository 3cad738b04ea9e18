/*
 * Shows the free-game intro: a dimmed screen with a spinning disco background, an animated disco
 * ball, a title banner and a flashing prompt, ending when the device is shaken. attach creates the
 * input handler, sprites and font and registers the view; startIntro resets alpha, colours, scale
 * and positions; activate swaps in the intro's input processor and plays a random intro sound.
 * update fades and slides the art in, then flashes the prompt and pulses the title until finish
 * sets exiting. The exit branch fades and slides the art away, and deactivate restores the
 * previous input processor.
 */
package com.almetro.brslot.screens.clubbingnights;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.utils.Array;
import com.almetro.brslot.config.FreeGameConfiguration;
import com.almetro.brslot.freegame.FreeGameIntroInput;
import com.almetro.brslot.freegame.FreeGameIntroView;
import com.almetro.brslot.ui.font.FontCacheService;
import com.almetro.brslot.ui.shake.ShakeListener;
import com.almetro.framework.component.SpriteRenderable;
import com.almetro.framework.engine.RandomUtil;
import com.almetro.framework.engine.SpinState;
import com.almetro.framework.text.Localization;
import com.almetro.framework.services.ServiceLocator;
import com.almetro.framework.ui.GameAssets;

public class FreeGameIntro implements FreeGameIntroView, SpriteRenderable {

    /**
     * Key under which the shake listener is added to and removed from the shared registry.
     */
    static final String SHAKE_KEY = "FGI_SHAKE";

    /**
     * Tolerance for ending a colour lerp, since moving a fraction of the remaining gap never
     * reaches the target exactly.
     */
    static final float COLOR_EPSILON = 0.005f;

    protected final FreeGameConfiguration game;

    protected boolean active;
    protected boolean exiting;

    protected float fadeAlpha;

    /**
     * Extra title scale from 0 to 0.15, added to the configured intro scale; it rises while
     * shakeGrowing is false and falls while it is true.
     */
    protected float shakeOffset;
    protected boolean shakeGrowing;

    /**
     * While flashing is true the prompt colour lerps toward white, otherwise toward red.
     */
    protected boolean flashing;
    protected Color flashColor;

    protected Sprite fgiSprite;
    protected Sprite titleSprite;

    /**
     * The input processor in place before activate, put back by deactivate and detach.
     */
    protected InputProcessor previousInputProcessor;
    protected FreeGameIntroInput inputHandler;

    protected BitmapFont font;

    private Sprite overlay;
    private Sprite discoBackground;
    private Array<Sprite> discoBallSprites;
    private int frameCount;
    private int ballFrame = 0;

    public FreeGameIntro(FreeGameConfiguration game) {
        this.game = game;
    }

    @Override
    public void update(float delta) {
        if (active) {

            // The ball frame steps every 30 update calls through indexes 0 to 4, so its speed
            // follows the frame rate.
            frameCount++;
            if (frameCount % 30 == 0) {
                ballFrame++;
                if (ballFrame > 4) {
                    ballFrame = 0;
                }
            }

            discoBackground.rotate(1f);

            if (!exiting) {
                // The fade-in lasts until alpha is 1 and the background has stopped. Alpha rises
                // by delta / 2.5 (2.5 seconds) while the art drops 8 per call, so the move from y
                // 640 to -160 takes 100 calls, with the balls going from 959 to their resting 159.
                if (fadeAlpha < 1f || discoBackground.getY() > -160) {

                    fadeAlpha += Interpolation.linear.apply(0f, 1f, delta / 2.5f);
                    if (fadeAlpha > 1f) {
                        fadeAlpha = 1f;
                    }

                    overlay.setColor(0f, 0f, 0f, fadeAlpha * 0.7f);
                    fgiSprite.setColor(1f, 1f, 1f, fadeAlpha);
                    titleSprite.setColor(1f, 1f, 1f, fadeAlpha);

                    if (discoBackground.getY() > -160) {
                        for (Sprite sprite : discoBallSprites) {
                            sprite.translateY(-8);
                        }
                        discoBackground.translateY(-8);
                    }

                } else {

                    // Runs once per intro because startIntro clears touched. The listener
                    // is registered only now, so shakes during the fade-in are ignored.
                    if (!inputHandler.touched) {
                        font.setColor(Color.WHITE);
                        inputHandler.touched = true;
                        registerShakeListener();
                    }

                    // lerp changes flashColor in place by delta / 0.1 of the gap to its target; at
                    // 60 fps that is about a sixth per frame, so the epsilon tests end each half
                    // of the white-red cycle.
                    if (flashing) {
                        flashColor = flashColor.lerp(Color.WHITE, delta / 0.1f);
                        // finish lerp early
                        if (flashColor.g + COLOR_EPSILON >= 1f || flashColor.b + COLOR_EPSILON >= 1f) {
                            flashing = false;
                        }
                    } else {
                        flashColor = flashColor.lerp(Color.RED, delta / 0.1f);
                        // finish lerp early
                        if (flashColor.g <= COLOR_EPSILON || flashColor.b <= COLOR_EPSILON) {
                            flashing = true;
                        }
                    }
                    font.setColor(flashColor);

                    // The offset moves 0.15 per 0.75 seconds each way, so the title grows by 0.15
                    // over its configured scale and back every 1.5 seconds.
                    if (!shakeGrowing) {
                        shakeOffset += Interpolation.linear.apply(0f, 0.15f, delta / 0.75f);
                        if (shakeOffset >= 0.15f) {
                            shakeOffset = 0.15f;
                            shakeGrowing = true;
                        }
                    } else {
                        shakeOffset -= Interpolation.linear.apply(0f, 0.15f, delta / 0.75f);
                        if (shakeOffset <= 0f) {
                            shakeOffset = 0f;
                            shakeGrowing = false;
                        }
                    }

                    titleSprite.setScale(game.getIntroScale() + shakeOffset);

                }
            } else {

                // The exit lasts until alpha is 0 and the background is back at y 640 or above;
                // alpha falls by delta / 0.75 and the art rises 15 per call.
                if (fadeAlpha > 0f || discoBackground.getY() < 640) {

                    fadeAlpha -= Interpolation.linear.apply(0f, 1f, delta / 0.75f);
                    if (fadeAlpha < 0f) {
                        fadeAlpha = 0f;
                    }

                    // Keeps the prompt's current flash colour and fades only its alpha.
                    Color foo = font.getColor();
                    font.setColor(foo.r, foo.g, foo.b, fadeAlpha);
                    overlay.setColor(0f, 0f, 0f, fadeAlpha * 0.7f);
                    fgiSprite.setColor(1f, 1f, 1f, fadeAlpha);
                    titleSprite.setColor(1f, 1f, 1f, fadeAlpha);

                    if (discoBackground.getY() < 640) {
                        for (Sprite sprite : discoBallSprites) {
                            sprite.translateY(15);
                        }
                        discoBackground.translateY(15);
                    }
                } else {
                    // deactivate also clears exiting, so the next intro runs the fade-in branch
                    // again.
                    deactivate();
                }
            }
        }
    }

    @Override
    public void render(float delta, SpriteBatch batch) {
        if (active) {
            overlay.draw(batch);
            discoBackground.draw(batch);
            discoBallSprites.get(ballFrame).draw(batch);
            fgiSprite.draw(batch);
            titleSprite.draw(batch);

            // The prompt is centred across the 960-wide screen at y 60, in the font's current
            // flash colour and alpha.
            font.drawWrapped(batch, Localization.localize("SHAKE_TO_START"), 0, 60, 960, BitmapFont.HAlignment.CENTER);
        }
    }

    @Override
    public void resize(int width, int height) {
    }

    @Override
    public void attach() {

        // Must exist before startIntro, which writes inputHandler.touched.
        inputHandler = new FreeGameIntroInput(this);

        overlay = new Sprite(GameAssets.getInstance().getBlankTexture());
        overlay.setColor(0f, 0f, 0f, 0f);
        overlay.setBounds(0, 0, 960, 640);

        fgiSprite = GameAssets.getInstance().createSprite("cn_fgi");
        fgiSprite.setBounds(0, 125, 960, 349);


        discoBackground = GameAssets.getInstance().createSprite("disco_ball_background");
        discoBackground.setOrigin(480, 480);

        discoBallSprites = GameAssets.getInstance().getAtlasForSprite("disco_ball").createSprites("disco_ball");
        for (Sprite sprite : discoBallSprites) {
            sprite.setBounds(311, 159, 338, 481);
        }


        String texName = Localization.localize("free.game.intro.free.games.atlas.name");
        titleSprite = GameAssets.getInstance().createSprite(texName);
        titleSprite.setScale(game.getIntroScale());
        // Centres the title using its unscaled width, so the pulse scale does not shift its x
        // position.
        titleSprite.setX((960 - titleSprite.getWidth()) / 2f);
        titleSprite.setY(130);
        final FontCacheService fontCache = ServiceLocator.getInstance().getFontCacheService();
        final String fontKey = Localization.localize(game.getShakeFontKey());
        final String fontScale = Localization.localize(game.getShakeFontScaleKey());
        // The font scale comes from a localized string through Float.parseFloat, which throws
        // NumberFormatException if the string is not numeric.
        font = fontCache.getFont(Float.parseFloat(fontScale), fontKey);

        // Lets other code look this view up by FreeGameIntroView; detach unregisters it.
        ServiceLocator.getInstance().register(FreeGameIntroView.class, this);
    }

    @Override
    public void detach() {
        // Releases the font fetched in attach and clears the field, so a second detach skips it.
        if (font != null) {
            font.dispose();
            font = null;
        }

        if (previousInputProcessor != null) {
            Gdx.input.setInputProcessor(previousInputProcessor);
        }

        unregisterShakeListener();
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
        fadeAlpha = 0f;
        frameCount = 0;
        inputHandler.touched = false;
        // The prompt stays fully transparent through the fade-in and turns white on the first
        // frame after it.
        font.setColor(Color.WHITE.r, Color.WHITE.g, Color.WHITE.b, 0f);

        shakeGrowing = false;
        shakeOffset = 0f;

        fgiSprite.setColor(Color.WHITE.r, Color.WHITE.g, Color.WHITE.b, 0f);
        titleSprite.setScale(game.getIntroScale());
        titleSprite.setColor(Color.WHITE.r, Color.WHITE.g, Color.WHITE.b, 0f);

        // A fresh colour, because lerp changes flashColor in place.
        flashColor = new Color(Color.WHITE.r, Color.WHITE.g, Color.WHITE.b, 1f);

        discoBackground.setY(640);
        discoBackground.setSize(960, 960);
        for (Sprite sprite : discoBallSprites) {
            sprite.setY(800 + (640 - sprite.getHeight()));
        }

        // With flashing false, the first lerp heads toward red.
        flashing = false;
    }

    @Override
    public void activate() {
        previousInputProcessor = Gdx.input.getInputProcessor();
        Gdx.input.setInputProcessor(inputHandler);
        active = true;

        final String[] sfx = game.getIntroSoundEffects();
        // Picks one of the configured intro sounds at random.
        int rand = RandomUtil.getInstance().nextInt(sfx.length);
        ServiceLocator.getInstance().getAudioService().playSound(GameAssets.getInstance().getGenericSfxPath(sfx[rand]));
    }

    @Override
    public void finish() {
        // Only the first call sets exiting and removes the listener; later shakes or calls do
        // nothing.
        if (!exiting) {
            exiting = true;
            unregisterShakeListener();
        }
    }

    public void deactivate() {
        Gdx.input.setInputProcessor(previousInputProcessor);
        exiting = false;
        active = false;
    }

    @Override
    public boolean isActive() {
        return active;
    }

    private void registerShakeListener() {
        ServiceLocator.getInstance().getShakeRegistry().addListener(SHAKE_KEY, new ShakeListener() {
            @Override
            public void onShake(float force) {
                // Shakes count only after fade-in has set touched.
                if (inputHandler.touched) {
                    finish();
                }
            }
        });
    }

    private void unregisterShakeListener() {
        ServiceLocator.getInstance().getShakeRegistry().removeListener(SHAKE_KEY);
    }

}
