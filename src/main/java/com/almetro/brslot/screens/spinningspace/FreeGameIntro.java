/*
 * Shows the animated overlay that opens the free games: a dimming shade, a pulsing earth, a
 * background strip, a stake-dependent numeral, a localized banner and a flashing "shake to start"
 * line. attach() builds the sprites and font and must run before startIntro(), which resets the
 * state and puts the pieces above the screen. activate() swaps in the intro's input processor and
 * plays a random sound. update() then runs three phases on the shared active, finishing and fade
 * fields: slide and fade in, wait with a flashing text and a pulsing earth, then slide and fade
 * out and call exit() to give input back.
 */
package com.almetro.brslot.screens.spinningspace;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.BitmapFont.HAlignment;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.utils.Array;
import com.almetro.brslot.ui.font.FontCacheService;
import com.almetro.brslot.freegame.FreeGameIntroInput;
import com.almetro.brslot.freegame.FreeGameIntroView;
import com.almetro.brslot.ui.shake.ShakeListener;
import com.almetro.brslot.config.FreeGameConfiguration;
import com.almetro.framework.component.SpriteRenderable;
import com.almetro.framework.services.ServiceLocator;
import com.almetro.framework.text.Localization;
import com.almetro.framework.ui.GameAssets;
import com.almetro.framework.engine.RandomUtil;
import com.almetro.framework.engine.SpinState;

public class FreeGameIntro implements FreeGameIntroView, SpriteRenderable {

	/** Epsilon for comparing floating point values up to three decimal places */
	final static float EPSILON = 0.005f;

	/** Key under which the shake callback is registered */
	final static String SHAKE_KEY = "FGI_SHAKE";

	/** Configuration values */
	protected final FreeGameConfiguration config;
	/** Whether or not free game intro is active */
	protected boolean active;
	/** Whether the intro is finishing */
	protected boolean finishing;
	/** Fade-in/fade-out alpha */
	protected float fade;
	/** Earth pulse scale offset */
	protected float pulse;
	/** Whether the pulse has peaked and is shrinking */
	protected boolean pulseUp;
	/** Color cycle reversal flag */
	protected boolean colorReverse;
	/** Text flash color */
	protected Color flashColor;
	/** Background of view */
	protected Sprite background;
	/** Free games banner */
	protected Sprite banner;
	/** Shake to start intro font */
	protected BitmapFont font;
	/** Shake listener */
	protected FreeGameIntroInput shakeListener;
	/** Input processor that was active before the intro */
	protected InputProcessor previousInput;

	/** Translucent screen shading */
	private Sprite shade;
	/** Earth sprite */
	private Sprite earth;
	/** Numeral sprite */
	private Sprite numeral;
	/** List of numerals used for free game amount */
	private Array<Sprite> numerals;

	public FreeGameIntro(final FreeGameConfiguration config) {
		this.config = config;
	}

	@Override
	public void update(final float delta) {
		if (active) {
			if (!finishing) {
				// The entry phase lasts until fade has reached 1 and the background has slid down
				// to y 108 or lower, whichever comes last.
				boolean enter = fade < 1 || background.getY() > 108;
				if (enter) {
					// linear.apply(0, 1, x) is just x, so fade rises by delta / 1.5 per update; at
					// 60 fps (delta about 0.0167) that is about 0.011 per frame, so the fade-in
					// takes about 1.5 seconds.
					fade += Interpolation.linear.apply(0, 1, delta / 1.5f);
					if (fade > 1) {
						fade = 1;
					}
					// Update shade and earth alpha
					shade.setColor(0, 0, 0, fade * 0.7f);
					earth.setColor(1, 1, 1, fade);

					// Movement is per update, not per second: starting at y 640, 54 steps of 10
					// bring the background to y 100, where it stops.
					if (background.getY() > 108) {
						background.translateY(-10);
						banner.translateY(-10);
						numeral.translateY(-10);
					}
				} else {
					// touched is reset in startIntro(), so this block runs only on the first
					// waiting-phase update of each intro: the text becomes opaque and the shake
					// callback is registered once.
					if (!shakeListener.touched) {
						font.setColor(1, 1, 1, 1);
						shakeListener.touched = true;
						startShakeListener();
					}
					// Flash shake-to-start
					if (colorReverse) {
						// lerp changes flashColor itself, moving it a delta / 0.1 share of the way
						// toward white on each update; the colour swings between white and red.
						flashColor = flashColor.lerp(1, 1, 1, 1, delta / 0.1f);
						// EPSILON lets the swing turn back before the colour reaches white
						// exactly, which the exponential approach of lerp would take very long to
						// do.
						if ((flashColor.g + EPSILON) >= 1 || (flashColor.b + EPSILON) >= 1) {
							colorReverse = false;
						}
					} else {
						// Toward red (1, 0, 0) the green and blue parts fall, and the swing turns
						// back once either one is within EPSILON of 0.
						flashColor = flashColor.lerp(1, 0, 0, 1, delta / 0.1f);
						if (flashColor.g <= EPSILON || flashColor.b <= EPSILON) {
							colorReverse = true;
						}
					}
					font.setColor(flashColor);
					// Earth pulse
					if (!pulseUp) {
						// pulse climbs from 0 to 0.15 in about 0.75 seconds and falls back in the
						// same time, so the earth's scale swings between 1 and 1.15 about every
						// 1.5 seconds.
						pulse += Interpolation.linear.apply(0f, 0.15f, delta / 0.75f);
						if (pulse >= 0.15f) {
							pulse = 0.15f;
							pulseUp = true;
						}
					} else {
						pulse -= Interpolation.linear.apply(0f, 0.15f, delta / 0.75f);
						if (pulse <= 0) {
							pulse = 0;
							pulseUp = false;
						}
					}
					earth.setScale(1 + pulse);
				}
			} else {
				// Exit phase: fade falls at delta / 0.75 per update, and the pieces move up 12 per
				// update; from y 100 it takes 49 steps (to y 688) to pass 680.
				if (fade > 0 || background.getY() < 680) {
					// Update fade
					fade -= Interpolation.linear.apply(0, 1, delta / 0.75f);
					if (fade < 0) {
						fade = 0;
					}
					// Update font alpha
					final Color color = font.getColor();
					// Only the alpha is changed, so the text fades out in whatever flash colour it
					// had.
					font.setColor(color.r, color.g, color.b, fade);
					shade.setColor(0, 0, 0, fade * 0.7f);
					earth.setColor(1, 1, 1, fade);

					if (background.getY() < 680) {
						background.translateY(12);
						banner.translateY(12);
						numeral.translateY(12);
					}
				} else {
					// Runs only when fade is 0 and the background is at y 680 or above.
					exit();
				}
			}
		}
	}

	@Override
	public void render(final float delta, final SpriteBatch batch) {
		if (active) {
			// Drawn back to front; the numeral goes before the banner so that the banner overlaps
			// it.
			shade.draw(batch);
			earth.draw(batch);
			background.draw(batch);
			// Numeral over banner
			numeral.draw(batch);
			banner.draw(batch);
			font.drawWrapped(batch, Localization.localize("SHAKE_TO_START"), 0, 50, 960, HAlignment.CENTER);
		}
	}

	@Override
	public void resize(final int width, final int height) {
	}

	@Override
	public void attach() {
		// The input processor gets this intro, so input events can reach it.
		shakeListener = new FreeGameIntroInput(this);

		shade = new Sprite(GameAssets.getInstance().getBlankTexture());
		shade.setColor(0, 0, 0, 0);
		// The shade covers the whole 960 by 640 screen and stays invisible until update() raises
		// its alpha.
		shade.setBounds(0, 0, 960, 640);

		// Background
		background = GameAssets.getInstance().createSprite("ss_fgi");
		earth = GameAssets.getInstance().createSprite("ss_fgi_earth");
		final TextureAtlas atlas = GameAssets.getInstance().getAtlasForSprite("ss_fgi_numeral");
		// createSprites gets every atlas region with this name; startIntro() picks entries 0 to 2
		// from this list.
		numerals = atlas.createSprites("ss_fgi_numeral");

		// Banner
		final String name = Localization.localize("free.game.intro.free.games.atlas.name");
		// The banner's region name comes from the localization table, so each language can have
		// its own banner image.
		banner = GameAssets.getInstance().createSprite(name);

		banner.setScale(config.getIntroScale());
		// Centres the banner in the 960-wide screen by its unscaled width.
		banner.setX((960 - banner.getWidth()) / 2);
		banner.setY(40);
		banner.setColor(1, 1, 1, 1);

		final FontCacheService cache = ServiceLocator.getInstance().getFontCacheService();
		final String fontName = Localization.localize(config.getShakeFontKey());
		// The font scale is stored as a localized string and parsed here; a value that is not a
		// number throws NumberFormatException.
		font = cache.getFont(Float.parseFloat(Localization.localize(config.getShakeFontScaleKey())), fontName);
		// Register instance with service locator
		ServiceLocator.getInstance().register(FreeGameIntroView.class, this);
	}

	@Override
	public void detach() {
		// The font is disposed and set to null, so a second detach() skips it.
		if (font != null) {
			font.dispose();
			font = null;
		}
		// Gives input back to the processor saved by activate(), and removes the shake callback so
		// it can no longer call finish().
		if (previousInput != null) {
			Gdx.input.setInputProcessor(previousInput);
		}
		stopShakeListener();
		ServiceLocator.getInstance().unregister(this);
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void startIntro(final SpinState state) {
		fade = 0;

		final int level = state.getStakeLevel();
		shakeListener.touched = false;

		font.setColor(1, 1, 1, 0);
		earth.setColor(1, 1, 1, 0);
		pulseUp = false;
		pulse = 0;

		// Stake 25 picks numeral 1, stake 50 picks numeral 2, and any other stake (for example 10)
		// picks numeral 0.
		final int index = (level == 25) ? 1 : (level == 50) ? 2 : 0;
		numeral = numerals.get(index);
		// Background (y 640), numeral (y 800) and banner (y 700) start above the screen so that
		// update() can slide them down.
		numeral.setBounds(324, 800, 312, 225);
		earth.setBounds(280, 138, 520, 400);
		background.setBounds(0, 640, 960, 215);

		banner.setScale(config.getIntroScale());
		banner.setY(700);

		// A fresh white colour with colorReverse false makes the first flash go toward red.
		flashColor = new Color(1, 1, 1, 1);
		colorReverse = false;
	}

	@Override
	public void activate() {
		// The current processor is kept so that exit() and detach() can put it back.
		previousInput = Gdx.input.getInputProcessor();
		Gdx.input.setInputProcessor(shakeListener);
		active = true;

		final String[] soundEffects = config.getIntroSoundEffects();
		final int index = RandomUtil.getInstance().nextInt(soundEffects.length);
		ServiceLocator.getInstance().getAudioService()
				.playSound(GameAssets.getInstance().getGenericSfxPath(soundEffects[index]));
	}

	@Override
	public void finish() {
		// The guard makes repeated shakes harmless: only the first one sets finishing and removes
		// the callback.
		if (!finishing) {
			finishing = true;
			stopShakeListener();
		}
	}

	/**
	 * Called from update() once the fade-out is done; clearing both flags makes update() and
	 * render() do nothing until activate() runs again.
	 */
	public void exit() {
		Gdx.input.setInputProcessor(previousInput);
		finishing = false;
		active = false;
	}

	@Override
	public boolean isActive() {
		return active;
	}

	/** Start listening for shake events */
	private void startShakeListener() {
		ServiceLocator.getInstance().getShakeRegistry().addListener(SHAKE_KEY, new ShakeListener() {
			@Override
			public void onShake(final float force) {
				// Acts only while touched is set, which the waiting phase in update() does before
				// it registers this callback.
				if (shakeListener.touched) {
					finish();
				}
			}
		});
	}

	/** Stop listening for shake events */
	private void stopShakeListener() {
		ServiceLocator.getInstance().getShakeRegistry().removeListener(SHAKE_KEY);
	}

}
