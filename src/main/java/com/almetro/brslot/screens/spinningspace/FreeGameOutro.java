/*
 * Animates the end-of-free-games screen on top of the fields kept by FreeGameOutroScreen. start()
 * places the background, the total-win label and the meter's value box above the screen. update()
 * counts the win meter up to winAmount, fades in the shade and sun over 1 second, and slides the
 * pieces down 10 per update until y 108. After config.getOutroDuration() seconds, beginFadeOut()
 * hands over to the finishing branch, which fades out over 0.75 seconds, slides the pieces up 15
 * per update until y 640, and then calls hide().
 */
package com.almetro.brslot.screens.spinningspace;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Rectangle;
import com.almetro.brslot.freegame.FreeGameOutroScreen;
import com.almetro.brslot.config.FreeGameConfiguration;
import com.almetro.framework.ui.GameAssets;

public class FreeGameOutro extends FreeGameOutroScreen {

	/** Translucent screen shading */
	private Sprite shade;
	/** Free game outro image */
	private Sprite sun;

	public FreeGameOutro(final FreeGameConfiguration config) {
		super(config);
	}

	@Override
	public void update(final float delta) {
		if (active) {
			if (!finishing) {
				// Update win
				if (!winMeter.isRunning() && winMeter.getValue() != winAmount) {
					winMeter.start(winAmount, config.getOutroDuration() - 2);
				}
				winMeter.update(delta);

				// Handle fade in
				if (fadeAlpha < 1) {
					fadeAlpha += Interpolation.linear.apply(0, 1, delta / 1.0f);
					if (fadeAlpha > 1) {
						fadeAlpha = 1;
					}

					shade.setColor(0, 0, 0, fadeAlpha * 0.7f);
					sun.setColor(1, 1, 1, fadeAlpha);
				}
				// Handle scroll into position if not already positioned
				if (background.getY() > 108) {
					background.setY(background.getY() - 10);
					totalWinLabel.setY(totalWinLabel.getY() - 10);
					final Rectangle bounds = winMeter.getValueBounds();
					winMeter
							.setValueBounds(
									new Rectangle(bounds.getX(), bounds.getY() - 10, bounds.getWidth(), bounds
											.getHeight()));
				}
				// Update elapsed time
				elapsed += delta;
				// elapsed adds up delta, so the outro duration is measured in seconds.
				if (elapsed >= config.getOutroDuration()) {
					// Time has elapsed, start fading out
					beginFadeOut();
				}
			} else if (fadeAlpha > 0 || background.getY() < 640) {
				// Update fade
				fadeAlpha -= Interpolation.linear.apply(0, 1, delta / 0.75f);
				if (fadeAlpha < 0) {
					fadeAlpha = 0;
				}
				// Update shade and sun alpha
				shade.setColor(0, 0, 0, fadeAlpha * 0.7f);
				sun.setColor(1, 1, 1, fadeAlpha);

				if (background.getY() < 640) {
					background.setY(background.getY() + 15);
					totalWinLabel.setY(totalWinLabel.getY() + 15);
					final Rectangle bounds = winMeter.getValueBounds();
					winMeter
							.setValueBounds(new Rectangle(bounds.getX(), bounds.getY() + 15, bounds.getWidth(), bounds
									.getHeight()));
				}
			} else {
				// Called only when the fade is complete and the background is back at y 640.
				hide();
			}
		}

	}

	@Override
	public void render(final float delta, final SpriteBatch batch) {
		if (active) {
			// The shade and sun go under everything drawn by the superclass.
			shade.draw(batch);
			sun.draw(batch);
			super.render(delta, batch);
		}
	}

	@Override
	public void start(final long amount) {
		// Set up to proper positions and start
		super.start(amount);
		// Places the pieces above the screen so that update() can slide them in.
		background.setBounds(0, 640, 960, 315);
		totalWinLabel.setY(900);

		final Rectangle bounds = winMeter.getValueBounds();
		winMeter.setValueBounds(new Rectangle(bounds.getX(), 815, bounds.getWidth(), bounds.getHeight()));

	}

	@Override
	public void attach() {
		super.attach();
		// The shade covers the full 960 by 640 screen and starts transparent.
		shade = new Sprite(GameAssets.getInstance().getBlankTexture());
		shade.setColor(0, 0, 0, 0);
		shade.setBounds(0, 0, 960, 640);

		sun = GameAssets.getInstance().createSprite("ss_fgo_sun");
		sun.setBounds(132.5f, 30, 695, 550);
	}
}
