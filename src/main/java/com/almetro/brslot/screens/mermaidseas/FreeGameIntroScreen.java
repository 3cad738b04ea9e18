/*
 * Runs the free-game intro dialog. startIntro resets the animation state and places the background
 * and logo above the screen. activate takes over input and plays a random intro sound. update then
 * slides the panels down while a dimmer fades in. Once they settle, it shows a pulsing
 * white-to-red "shake to start" label, bobs the logo's scale and starts listening for a shake. A
 * shake or finish() sets exiting, after which update fades and slides everything back up and close
 * restores the earlier input processor. attach must run before startIntro; it registers the view
 * with the ServiceLocator, and detach undoes that.
 */
package com.almetro.brslot.screens.mermaidseas;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Interpolation;
import com.almetro.brslot.config.FreeGameConfiguration;
import com.almetro.brslot.freegame.FreeGameIntroInput;
import com.almetro.brslot.freegame.FreeGameIntroView;
import com.almetro.brslot.ui.font.FontCacheService;
import com.almetro.brslot.ui.shake.ShakeListener;
import com.almetro.framework.component.SpriteRenderable;
import com.almetro.framework.engine.RandomUtil;
import com.almetro.framework.engine.SpinState;
import com.almetro.framework.services.ServiceLocator;
import com.almetro.framework.text.Localization;
import com.almetro.framework.ui.GameAssets;

/**
 * FreeGameIntroScreen class to display the Free Game Intro dialog
 */
public class FreeGameIntroScreen implements FreeGameIntroView, SpriteRenderable {
    /**
     * Color.lerp moves a fraction of the remaining distance each frame, so channels may approach 0
     * or 1 without reaching them. This tolerance lets the pulse direction flip anyway.
     */
    static final float EPSILON = 0.005f;
    /**
     * The same key is used to add and remove the listener, so both calls address the one listener.
     */
    static final String SHAKE_KEY = "FGI_SHAKE";
	/** The background sprite */
	protected Sprite background;
    /** The overlay alpha, used for fading in and out */
	protected float overlayAlpha;
    /** Indicates whether this screen is active */
    protected boolean active;
	/** Indicates whether the screen is exiting */
    protected boolean exiting;
	/** The logo sprite */
	protected Sprite logo;
	/** The font for the shake label */
	protected BitmapFont font;
	/** The input handler */
	protected FreeGameIntroInput touchHandler;
	/** The previously registered input processor. To be restored once the view is dismissed */
	protected InputProcessor previousInputProcessor;
	/** Indicates whether the tint of the label is fading in */
	protected boolean tintFadingIn;
	/** The tint to be applied to the label */
	protected Color tint;
	/** Indicates whether the scale up movement is reversing */
	protected boolean shakeReturning;
	/** The extra scale applied to the logo for the "shake" effect */
	protected float shakeOffset;

    /** The free game intro config */
	protected final FreeGameConfiguration config;
	/**
	 * Full-screen black sprite whose alpha is 0.7 times overlayAlpha; it is drawn under the
	 * background.
	 */
	private Sprite dimmer;

	/**
	 * Constructs a new FreeGameIntroScreen
	 * @param configuration The free game configuration instance
	 */
	public FreeGameIntroScreen(final FreeGameConfiguration configuration) {
		super();

		config = configuration;
	}

	@Override
	public void update(final float delta) {
		if(!active) {
			return;
		}

		if(!exiting) {
			// Entry continues until the dimmer has faded in (about 2.5 s) and the background has
			// stepped from 640 down to 120, which takes 52 frames of 10 px.
			if (overlayAlpha < 1 || background.getY() > 122) {
				overlayAlpha += Interpolation.linear.apply(0, 1, delta / 2.5f);
				if(overlayAlpha > 1) {
					overlayAlpha = 1;
				}

				dimmer.setColor(0, 0, 0, 0.7f * overlayAlpha);

				if(background.getY() > 122) {
					background.setY(background.getY() - 10);
					// The logo moves with the background, so its 40 px offset holds and it ends at
					// 160.
					logo.setY(logo.getY() - 10);
				}
			} else {
				// The touched flag makes this block run once per intro: it reveals the label and
				// registers the shake listener. The listener also checks the flag before
				// finishing.
				if(!touchHandler.touched) {
					font.setColor(1, 1, 1, 1);
					touchHandler.touched = true;

                    listenForShake();
				}

				if(tintFadingIn) {
					// Each frame the tint moves delta/0.1 of the way toward white, e.g. about 0.17
					// at 60 fps. It turns back toward red once green or blue come within EPSILON
					// of the target.
					tint = tint.lerp(1, 1, 1, 1, delta / 0.1f);

					if(tint.g + EPSILON >= 1 || tint.b + EPSILON >= 1) {
						tintFadingIn = false;
					}
				} else {
					tint = tint.lerp(1, 0, 0, 1, delta / 0.1f);

					if(tint.g <= EPSILON || tint.b <= EPSILON) {
						tintFadingIn = true;
					}
				}

				font.setColor(tint);

                if(!shakeReturning) {
                    // The offset grows by 0.15*delta/0.75, so it reaches 0.15 in 0.75 s, then
                    // falls back. That gives a 1.5 s scale pulse on top of the configured intro
                    // scale.
                    shakeOffset += Interpolation.linear.apply(0, 0.15f, delta / 0.75f);

                    // Reverse
                    if(shakeOffset >= 0.15f) {
                        shakeOffset = 0.15f;
                        shakeReturning = true;
                    }
                } else {
                    shakeOffset -= Interpolation.linear.apply(0, 0.15f, delta / 0.75f);

                    // Reverse
                    if(shakeOffset <= 0) {
                        shakeOffset = 0;
                        shakeReturning = false;
                    }
                }

				logo.setScale(config.getIntroScale() + shakeOffset);
			}
		} else if (overlayAlpha > 0 || background.getY() < 640 * 1.0625f) {
			overlayAlpha -= Interpolation.linear.apply(0, 1, delta / 0.75f);

			if(overlayAlpha < 0) {
				overlayAlpha = 0;
			}

            // The label keeps its current tint colour and only its alpha follows the fading
            // overlay.
            Color color = font.getColor();
            font.setColor(color.r, color.g, color.b, overlayAlpha);
            dimmer.setColor(0, 0, 0, 0.7f * overlayAlpha);

            if(background.getY() < 640 * 1.0625f) {
                background.setY(background.getY() + 12);
                logo.setY(logo.getY() + 12);
			}
		} else {
			// Runs only after both the fade and the slide-out are complete.
			close();
		}
	}

	@Override
	public void render(final float delta, final SpriteBatch batch) {
		if (active) {
			// The label is drawn last so it sits above the dimmer, background and logo.
			dimmer.draw(batch);
			background.draw(batch);
			logo.draw(batch);

			// The label is centred across the 960-wide screen at y 50.
			font.drawWrapped(batch, Localization.localize("SHAKE_TO_START"), 0, 50, 960, BitmapFont.HAlignment.CENTER);
		}
	}

	@Override
	public void resize(final int width, final int height) {
	}

	@Override
	public void attach() {
		// startIntro writes touchHandler.touched and the font colour, so this method must run
		// first.
		touchHandler = new FreeGameIntroInput(this);

		dimmer = new Sprite(GameAssets.getInstance().getBlankTexture());
		dimmer.setColor(0, 0, 0, 0);
		dimmer.setBounds(0, 0, 960, 640);

		// Create the background sprite
		background = GameAssets.getInstance().createSprite("ms_fgi");

        String freeGamesLogo = Localization.localize("free.game.intro.free.games.atlas.name");
		logo = GameAssets.getInstance().createSprite(freeGamesLogo);
		logo.setScale(config.getIntroScale());
		// Sprite.getWidth returns the unscaled width, so the centring ignores the intro scale.
		logo.setX((960 - logo.getWidth()) / 2);
		logo.setY(40);

		final FontCacheService fontCache = ServiceLocator.getInstance().getFontCacheService();
        String shakeFontKey = Localization.localize(config.getShakeFontKey());
        // The font scale comes from a localized string parsed as a float; a non-numeric value
        // throws NumberFormatException here.
        font = fontCache.getFont(Float.parseFloat(Localization.localize(config.getShakeFontScaleKey())), shakeFontKey);

		ServiceLocator.getInstance().register(FreeGameIntroView.class, this);
	}

	@Override
	public void detach() {
		if(font != null) {
			font.dispose();
			font = null;
		}

		// The earlier input processor is restored only if activate captured one.
		if(previousInputProcessor != null) {
			Gdx.input.setInputProcessor(previousInputProcessor);
		}

		// Also removes the shake listener when detach happens while the intro is still waiting for
		// a shake.
		stopListeningForShake();
		ServiceLocator.getInstance().unregister(this);
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {

	}

	@Override
	public void startIntro(final SpinState spinState) {
        // Resets every animation value so the intro can be replayed. The logo at 680 keeps its 40
        // px offset above the background at 640.
        overlayAlpha = 0;
		touchHandler.touched = false;
        font.setColor(1,1,1,0);
        shakeReturning = false;
        shakeOffset = 0;

        background.setBounds(0, 640, 960, 518);
        logo.setScale(config.getIntroScale());
        logo.setY(640 + 40);

        // The tint starts white; with tintFadingIn false it heads toward red first.
        tint = new Color(1, 1, 1, 1);
        tintFadingIn = false;
	}

	@Override
	public void activate() {
		// Saved so that close or detach can hand input back.
		this.previousInputProcessor = Gdx.input.getInputProcessor();
		Gdx.input.setInputProcessor(touchHandler);

		active = true;

        String[] introSounds = config.getIntroSoundEffects();
        // Picks an index in the range 0 to length minus 1, so each configured sound is equally
        // likely.
        final int index = RandomUtil.getInstance().nextInt(introSounds.length);

        ServiceLocator.getInstance().getAudioService().playSound(GameAssets.getInstance().getGenericSfxPath(introSounds[index]));
	}

	@Override
	public void finish() {
		// The guard makes repeated shakes or calls do nothing after the first.
		if(!exiting) {
			exiting = true;

            stopListeningForShake();
		}
	}

	/**
	 * Dismisses the view
	 */
	public void close() {
		// Restore previous input processor
		Gdx.input.setInputProcessor(previousInputProcessor);
		// Clearing exiting lets the next activation start in the entry phase.
		exiting = false;
		active = false;
	}

	@Override
	public boolean isActive() {
		return active;
	}

    /**
     * Adds a shake listener that finishes the view once it is ready
     */
    private void listenForShake() {
        // The listener calls finish only after the intro has settled and set touched.
        ServiceLocator.getInstance().getShakeRegistry().addListener(SHAKE_KEY, new ShakeListener() {
			@Override
			public void onShake(final float howHard) {
				if(touchHandler.touched) {
					finish();
				}
			}
		});
    }

    /**
     * Removes the shake listener
     */
    private void stopListeningForShake() {
        // Removes the listener by key, whether or not one is currently registered.
        ServiceLocator.getInstance().getShakeRegistry().removeListener(SHAKE_KEY);
    }
}
