/*
 * Runs the free-game intro screen. attach builds the background, banner, prompt font and touch
 * input and registers this object as the FreeGameIntroView service. startIntro loads a logo chosen
 * by stake level and resets the animation state. activate takes over input and plays an intro
 * sound. update then fades the sprites in, pulses the prompt colour and the logo and banner scale,
 * and arms a shake listener. A shake calls finish, which fades everything out and then calls
 * deactivate to hand input back, so the calls must run in the order attach, startIntro, activate.
 */
package com.almetro.brslot.freegame;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.BitmapFont.HAlignment;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Interpolation;
import com.almetro.brslot.config.FreeGameConfiguration;
import com.almetro.brslot.ui.font.FontCacheService;
import com.almetro.brslot.ui.shake.ShakeListener;
import com.almetro.framework.engine.RandomUtil;
import com.almetro.framework.engine.SpinState;
import com.almetro.framework.component.SpriteRenderable;
import com.almetro.framework.services.ServiceLocator;
import com.almetro.framework.text.Localization;
import com.almetro.framework.ui.GameAssets;

public class FreeGameIntroScreen implements FreeGameIntroView, SpriteRenderable {

	/**
	 * Margin for deciding that the pulsing prompt colour has reached its white or red end.
	 */
	static final float SHAKE_TOLERANCE = 0.005f;
	/**
	 * Key used both to add and to remove the shake listener in the shake registry.
	 */
	static final String SHAKE_KEY = "FGI_SHAKE";

	/**
	 * Gates update and render; finishing selects the fade-out branch while this stays true.
	 */
	protected boolean active;
	protected boolean finishing;
	protected float fadeAlpha;
	/**
	 * Extra scale added to logo and banner, kept between 0 and 0.15.
	 */
	protected float shakeOffset;
	/**
	 * False while shakeOffset rises, true while it falls.
	 */
	protected boolean shakeGrowing;
	/**
	 * True while the prompt colour moves toward white, false while it moves toward red.
	 */
	protected boolean flashUp;
	protected Color flashColor;

	protected Sprite background;
	protected Sprite logo;
	protected Sprite banner;
	protected BitmapFont font;
	protected FreeGameIntroInput touchInput;
	/**
	 * Input processor that was in place before activate, restored by deactivate and detach.
	 */
	protected InputProcessor previousProcessor;

	protected final FreeGameConfiguration config;
	
	public FreeGameIntroScreen(FreeGameConfiguration config) {
		this.config = config;
	}

	@Override
	public void update(float delta) {
		if (active) {
			if (!finishing) {
				if (fadeAlpha < 1.0f) {
					// The linear interpolation reduces to delta / 2.5, so a full fade-in takes
					// about 2.5 s; at delta 0.0167 alpha rises about 0.0067 per frame.
					fadeAlpha += Interpolation.linear.apply(0.0f, 1.0f, delta / 2.5f);
					if (fadeAlpha > 1.0f) {
						fadeAlpha = 1.0f;
					}
					background.setColor(1.0f, 1.0f, 1.0f, fadeAlpha);
					logo.setColor(1.0f, 1.0f, 1.0f, fadeAlpha);
					banner.setColor(1.0f, 1.0f, 1.0f, fadeAlpha);
				} else {
					// Runs once, on the first frame after the fade-in completes: makes the prompt
					// opaque and arms the shake listener; touched doubles as the "listener armed"
					// flag that the listener and detach check.
					if (!touchInput.touched) {
						font.setColor(1.0f, 1.0f, 1.0f, 1.0f);
						touchInput.touched = true;

						registerShakeListener();
					}

					// Pulse the prompt text between white and red.
					if (flashUp) {
						// lerp changes flashColor in place and moves it a fraction delta / 0.1 of
						// the remaining distance, so at delta 0.0167 it covers about a sixth of
						// the gap each frame.
						flashColor = flashColor.lerp(1.0f, 1.0f, 1.0f, 1.0f, delta / 0.1f);
						if (flashColor.g + SHAKE_TOLERANCE >= 1.0f || flashColor.b + SHAKE_TOLERANCE >= 1.0f) {
							flashUp = false;
						}
					} else {
						flashColor = flashColor.lerp(1.0f, 0.0f, 0.0f, 1.0f, delta / 0.1f);
						if (flashColor.g <= SHAKE_TOLERANCE || flashColor.b <= SHAKE_TOLERANCE) {
							flashUp = true;
						}
					}
					font.setColor(flashColor);
					// Let the logo and banner scale up and down.
					if(!shakeGrowing) {
						// Adds 0.15 * delta / 0.75, so the offset climbs 0 to 0.15 in 0.75 s and a
						// full grow-shrink cycle lasts 1.5 s.
						shakeOffset += Interpolation.linear.apply(0.0f, 0.15f, delta / 0.75f);
						if(shakeOffset >= 0.15f) {
							shakeOffset = 0.15f;
							shakeGrowing = true;
						}
					} else {
						shakeOffset -= Interpolation.linear.apply(0.0f, 0.15f, delta / 0.75f);
						if(shakeOffset <= 0.0f) {
							shakeOffset = 0.0f;
							shakeGrowing = false;
						}
					}
					logo.setScale(1.0f + shakeOffset);
					// The banner pulses around its configured intro scale rather than around 1.
					banner.setScale(config.getIntroScale() + shakeOffset);
				}
			} else {
				if (fadeAlpha > 0.0f) {
					// Fade-out runs at delta / 0.75, about 0.75 s; the prompt keeps its current
					// colour and takes only the new alpha.
					fadeAlpha -= Interpolation.linear.apply(0.0f, 1.0f, delta / 0.75f);
					if (fadeAlpha < 0.0f) {
						fadeAlpha = 0.0f;
					}
					background.setColor(1.0f, 1.0f, 1.0f, fadeAlpha);
					logo.setColor(1.0f, 1.0f, 1.0f, fadeAlpha);
					banner.setColor(1.0f, 1.0f, 1.0f, fadeAlpha);
					Color color = font.getColor();
					font.setColor(color.r, color.g, color.b, fadeAlpha);
				} else {
					// Reached one frame after alpha hits 0; this ends the intro and returns input.
					deactivate();
				}
			}
		}
	}

	@Override
	public void render(float delta, SpriteBatch batch) {
		if (active) {
			background.draw(batch);
			logo.draw(batch);
			banner.draw(batch);
			// The prompt stays invisible until the fade-in ends, because startIntro sets the font
			// alpha to 0.
			font.drawWrapped(batch, Localization.localize("SHAKE_TO_START"), 0, 50, 960, HAlignment.CENTER);
		}
	}

	@Override
	public void resize(int width, int height) {

	}

	@Override
	public void attach() {
		// touchInput is created here, so startIntro and activate fail if attach has not run first.
		touchInput = new FreeGameIntroInput(this);

		background = GameAssets.getInstance().createSprite(getAtlasName());
		background.setBounds(0, 0, 960, 640);

		final String bannerAtlas = Localization.localize("free.game.intro.free.games.atlas.name");
		banner = GameAssets.getInstance().createSprite(bannerAtlas);
		banner.setScale(config.getIntroScale());
		// Centres the banner on the 960-wide layout using its unscaled width.
		banner.setX((960 - banner.getWidth()) / 2f);
		banner.setY(125);

		FontCacheService fontCache = ServiceLocator.getInstance().getFontCacheService();
		String fontName = Localization.localize(config.getShakeFontKey());
		// The font scale comes from a localized string; Float.parseFloat throws
		// NumberFormatException if it is not a number.
		font = fontCache.getFont(Float.parseFloat(Localization.localize(config.getShakeFontScaleKey())), fontName);

		ServiceLocator.getInstance().register(FreeGameIntroView.class, this);
	}

	/**
	 * Overridable name of the background sprite.
	 */
	protected String getAtlasName() {
		return "fgi";
	}

	@Override
	public void detach() {
		if (font != null) {
			font.dispose();
			font = null;
		}

		if (previousProcessor != null) {
			Gdx.input.setInputProcessor(previousProcessor);
		}

		// The listener exists only after touched is set, and finish already removes it, so it is
		// removed here only in that case.
		if (active && !finishing && touchInput != null && touchInput.touched) {
			unregisterShakeListener();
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
		// With a stake level of 3, for example, the sprite name is "fgi3".
		String logoName = "fgi" + Integer.toString(spinState.getStakeLevel());
		logo = GameAssets.getInstance().createSprite(logoName);
		logo.setSize(283, 263);
		float logoX = (960 - logo.getWidth()) / 2f;
		logo.setPosition(logoX, 250);

		fadeAlpha = 0.0f;

		touchInput.touched = false;
		font.setColor(1.0f, 1.0f, 1.0f, 0.0f);
		shakeGrowing = false;
		shakeOffset = 0.0f;
		logo.setScale(1.0f);
		banner.setScale(config.getIntroScale());
		// A fresh white colour, with flashUp false, so the first pulse heads toward red.
		flashColor = new Color(1.0f, 1.0f, 1.0f, 1.0f);
		flashUp = false;
	}

	@Override
	public void activate() {
		previousProcessor = Gdx.input.getInputProcessor();
		Gdx.input.setInputProcessor(touchInput);

		active = true;

		final String[] sounds = config.getIntroSoundEffects();
		// Picks one of the configured intro sounds by an index bounded by the array length.
		final int index = RandomUtil.getInstance().nextInt(sounds.length);
		ServiceLocator.getInstance().getAudioService().playSound(GameAssets.getInstance().getGenericSfxPath(sounds[index]));
	}

	@Override
	public void finish() {
		// Guard turns repeated shakes or calls into no-ops once the fade-out has begun.
		if (!finishing) {
			finishing = true;

			unregisterShakeListener();
		}
	}

	public void deactivate() {
		Gdx.input.setInputProcessor(previousProcessor);

		finishing = false;
		active = false;
	}

	@Override
	public boolean isActive() {
		return active;
	}

	private void registerShakeListener() {
		ServiceLocator.getInstance().getShakeRegistry()
				.addListener(SHAKE_KEY, new ShakeListener() {
					@Override
					public void onShake(float force) {
						// Shake force is ignored; any shake after the listener is armed ends the
						// intro.
						if (touchInput.touched) {
							finish();
						}
					}
				});
	}

	private void unregisterShakeListener() {
		ServiceLocator.getInstance().getShakeRegistry().removeListener(SHAKE_KEY);
	}
}
