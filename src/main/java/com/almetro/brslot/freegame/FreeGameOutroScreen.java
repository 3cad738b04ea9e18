/*
 * Shows the free-game total-win outro. attach builds the background and label, fetches a named
 * rolling counter and registers this object as the FreeGameOutroView service. start stores the win
 * amount and resets state while the screen stays hidden, and show makes it visible and blocks
 * input. update fades the screen in, rolls the counter up to the win, and after the configured
 * outro duration fades out and calls hide to restore input. pause may schedule a reminder
 * notification about pending free games.
 */
package com.almetro.brslot.freegame;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Interpolation;
import com.almetro.brslot.config.FreeGameConfiguration;
import com.almetro.brslot.game.PlayerProfile;
import com.almetro.brslot.game.SaveData;
import com.almetro.brslot.counter.RollingCounter;
import com.almetro.framework.component.SpriteRenderable;
import com.almetro.framework.services.ServiceLocator;
import com.almetro.framework.text.Localization;
import com.almetro.framework.ui.GameAssets;

import java.util.Date;

public class FreeGameOutroScreen implements FreeGameOutroView, SpriteRenderable {

	protected boolean active;
	protected boolean finishing;
	/**
	 * Seconds spent in the visible, non-finishing state.
	 */
	protected float elapsed = 0.0f;
	protected float fadeAlpha;
	protected long winAmount = 0;

	protected Sprite background;
	protected Sprite totalWinLabel;
	protected RollingCounter winMeter;
	protected InputProcessor previousProcessor;

    protected FreeGameConfiguration config;

    public FreeGameOutroScreen(FreeGameConfiguration config) {
        this.config = config;
    }

	@Override
	public void update(float delta) {
		if (active) {
			if (!finishing) {
				// Restarts counting whenever the counter is idle and not at the target; with an
				// outro duration of 6 s the count runs for 4 s, leaving about 2 s on the final
				// amount.
				if(!winMeter.isRunning() && winMeter.getValue() != winAmount) {
					winMeter.start(winAmount, config.getOutroDuration() - 2.0f);
				}

				winMeter.update(delta);

				if (fadeAlpha < 1.0f) {
					// Fade-in takes about 1.5 s at delta / 1.5 per second of delta.
					fadeAlpha += Interpolation.linear.apply(0.0f, 1.0f, delta / 1.5f);
					if (fadeAlpha > 1.0f) {
						fadeAlpha = 1.0f;
					}
					Color color = new Color(1.0f, 1.0f, 1.0f, fadeAlpha);
					background.setColor(color);
					totalWinLabel.setColor(color);
					winMeter.setValueColor(color);
				}

				elapsed += delta;
				// For example, with a duration of 6 s the fade-out begins at the first frame where
				// elapsed reaches 6.
				if (elapsed >= config.getOutroDuration()) {
					beginFadeOut();
				}
			} else {
				if (fadeAlpha > 0.0f) {
					// Fade-out takes about 0.75 s, after which hide runs on the next frame.
					fadeAlpha -= Interpolation.linear.apply(0.0f, 1.0f, delta / 0.75f);
					if (fadeAlpha < 0.0f) {
						fadeAlpha = 0.0f;
					}
					Color color = new Color(1.0f, 1.0f, 1.0f, fadeAlpha);
					background.setColor(color);
					totalWinLabel.setColor(color);
					winMeter.setValueColor(color);
				} else {
					hide();
				}
			}
		}
	}

	@Override
	public void render(float delta, SpriteBatch batch) {
		if (active) {
			background.draw(batch);
			totalWinLabel.draw(batch);

			winMeter.draw(batch);
        }
	}

	@Override
	public void attach() {
		background = GameAssets.getInstance().createSprite(config.getFgOutroSprite());
		background.setBounds(0, 0, 960, 640);

		totalWinLabel = GameAssets.getInstance().createSprite(Localization.localize("free.game.outro.total.win.atlas.name"));
		totalWinLabel.setScale(config.getOutroScale());
		totalWinLabel.setY(350);
		// Centres the label horizontally using its unscaled width.
		totalWinLabel.setX((960 - totalWinLabel.getWidth()) / 2f);

		winMeter = ServiceLocator.getInstance().getCounterService().getCounter("FreeGameOutroWinMeter");

		ServiceLocator.getInstance().register(FreeGameOutroView.class, this);
	}

	@Override
	public void detach() {
		ServiceLocator.getInstance().unregister(this);
	}

	@Override
	public void pause() {

		// Remind the player of pending free games while the app is in the background.
		if((SaveData.getInstance().isTakenWin() || SaveData.getInstance().isShowingFreeGameOutro())
			&& !SaveData.getInstance().isNotificationSuppressed()) {

			// While the outro shows, the count comes from the math data stake level; otherwise
			// from the remaining free games.
			int freeGames = 0;
			if(SaveData.getInstance().isShowingFreeGameOutro()) {
				freeGames = SaveData.getInstance().getMathData().getStakeLevel();
			} else {
				freeGames = SaveData.getInstance().getFreeGamesRemaining();
			}

			if(freeGames != 0) {
				// Fires 600000 ms, i.e. 10 minutes, from now; the flag passed after the tag is
				// true when either daily or hourly notifications are disabled.
				ServiceLocator.getInstance().getNotificationKeys()
				.scheduleNotificationWithIcons(new Date(System.currentTimeMillis() + 600000L), "InFreeGame",
						PlayerProfile.getInstance().isDailyNotificationsDisabled() || PlayerProfile.getInstance().isHourlyNotificationsDisabled(),
						String.format(Localization.localize("free.game.notification.ticker"), Integer.valueOf(freeGames)),
						Localization.localize("free.game.notification.title"), Localization.localize("notification.touch.to.play"),
						"ic_launcher", "ic_stat_notify_fg");
			}

		}
	}

	@Override
	public void resume() {

	}

	@Override
	public void resize(int width, int height) {

	}

	@Override
	public void start(long winAmount) {
		// Leaves the screen hidden until show is called.
		active = false;
		finishing = false;
		elapsed = 0.0f;
		// Resetting to 0 makes update's mismatch check start counting toward winAmount.
		winMeter.setValue(0L);
		fadeAlpha = 0.0f;
		this.winAmount = winAmount;

		ServiceLocator.getInstance().getBonusReminder().stop();
	}

	@Override
	public void show() {
		active = true;
		finishing = false;
		previousProcessor = Gdx.input.getInputProcessor();
		// Clears the input processor so no input reaches the game during the outro.
		Gdx.input.setInputProcessor(null);
	}

	@Override
	public void beginFadeOut() {
		finishing = true;
	}

	public void hide() {
		active = false;
		finishing = false;
		Gdx.input.setInputProcessor(previousProcessor);
	}

	@Override
	public boolean isActive() {
		return active;
	}
}
