/*
 * Owns every rolling counter built from the game's meter layout plus the common meter
 * configuration, and chooses which of them show on the current screen. attach builds the counters,
 * picks a screen from the saved game mode and free-spin flag, then registers itself as the
 * CounterService. applyLayout swaps the background sprites and the activeCounters subset, and only
 * that subset is touched by update, render, game-mode events and the start, stop, schedule and
 * running calls. getCounter and setValue instead reach any loaded counter, shown or not.
 */
package com.almetro.brslot.counter;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.almetro.brslot.events.ActionListener;
import com.almetro.brslot.events.EventListener;
import com.almetro.brslot.config.Configuration;
import com.almetro.brslot.config.Meter;
import com.almetro.brslot.config.MeterBackground;
import com.almetro.brslot.config.MeterConfigurations;
import com.almetro.brslot.config.MeterScreen;
import com.almetro.brslot.config.ScreenId;
import com.almetro.brslot.game.GameMode;
import com.almetro.brslot.game.SaveData;
import com.almetro.framework.component.SpriteRenderable;
import com.almetro.framework.services.ServiceLocator;
import com.almetro.framework.ui.GameAssets;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CounterManager implements CounterService, EventListener, ActionListener, SpriteRenderable {
	private final MeterConfigurations layout;
	/**
	 * Every counter made by loadCounters, keyed by meter name; nothing in this class ever removes
	 * an entry, so counters keep their values across screen changes.
	 */
	private final Map<String, RollingCounter> counters;
	/**
	 * Subset of counters shown on the current screen; it holds the same instances as counters, so
	 * a change made through one map is seen through the other.
	 */
	private final Map<String, RollingCounter> activeCounters;
	/**
	 * Background sprites for the current screen, drawn before the counters so the counters appear
	 * on top.
	 */
	private final List<Sprite> sprites;

	public CounterManager(MeterConfigurations layout) {
		this.layout = layout;
		counters = new HashMap<String, RollingCounter>();
		activeCounters = new HashMap<String, RollingCounter>();
		sprites = new ArrayList<Sprite>();
	}

	// Lifecycle

	@Override
	public void attach() {
		loadCounters();
		// Must follow loadCounters, because applyLayout copies counters out of the counters map by
		// meter name.
		applyGameMode(SaveData.getInstance().getGameMode(), SaveData.getInstance().isTakenWin());
		ServiceLocator.getInstance().register(CounterService.class, this);
	}

	@Override
	public void update(float delta) {
		for (RollingCounter counter : activeCounters.values()) {
			counter.update(delta);
		}
	}

	@Override
	public void render(float delta, SpriteBatch spriteBatch) {
		for (Sprite sprite : sprites) {
			sprite.draw(spriteBatch);
		}
		for (RollingCounter counter : activeCounters.values()) {
			counter.draw(spriteBatch);
		}
	}

	@Override
	public void resize(int width, int height) {

	}

	@Override
	public void detach() {
		ServiceLocator.getInstance().unregister(this);

		activeCounters.clear();
		sprites.clear();

		// Disposes every loaded counter, including ones not on the current screen.
		for (RollingCounter counter : counters.values()) {
			counter.dispose();
		}
	}

	@Override
	public void pause() {

	}

	@Override
	public void resume() {

	}

	// GameModes

	public void applyGameMode(GameMode gameMode, boolean isFreeSpin) {
		// Tournament wins over the free-spin flag, and activateTournament leaves the current
		// layout as it is; for example, (GameModeArcade, true) selects the free-game screen.
		if (gameMode.equals(GameMode.GameModeTournament)) {
			activateTournament();
		} else if (!isFreeSpin) {
			activateBaseGame();
		} else {
			activateFreeGame();
		}

	}

	@Override
	public void onEvent(GameMode gameMode) {
		// Only counters on the current screen are told; hidden ones keep the label text and
		// colours they last had.
		for (RollingCounter counter : activeCounters.values()) {
			counter.onGameModeChanged(gameMode);
		}
	}

	// Counter

	@Override
	public RollingCounter getCounter(String id) {
		return counters.get(id);
	}

	@Override
	public void setValue(String id, long value) {
		// Unlike the start, stop and schedule calls, this reaches any loaded counter, shown or
		// not, and does nothing for an unknown id.
		RollingCounter rollingCounter = counters.get(id);
		if (rollingCounter != null) {
			rollingCounter.setValue(value);
		}
	}

	@Override
	public void startCounter(String id, long value, float amount) {
		// Looks the id up in the active set only, so the counter must be on the current screen;
		// any other id throws NullPointerException.
		activeCounters.get(id).startFromRange(value, amount);
	}

	@Override
	public void stopCounter(String id) {
		activeCounters.get(id).stop();
	}

	@Override
	public void stopAll() {
		for (RollingCounter counter : activeCounters.values()) {
			counter.stop();
		}
	}

	@Override
	public void scheduleValue(String id, long value, float delay) {
		activeCounters.get(id).scheduleValue(value, delay);
	}

	@Override
	public boolean isRunning(String id) {
		// Same active-only lookup as startCounter, reading the field directly.
		return activeCounters.get(id).running;
	}

	// Lifecycle support

	void loadCounters() {
		// Game-specific meters load first, so when a name also appears in the common configuration
		// the game's meter is kept and the common one is skipped.
		for (Meter meter : layout.getMeters()) {
			if (!counters.containsKey(meter.getName())) {
				counters.put(meter.getName(), createCounter(meter));
			}
		}
		for (Meter meter : Configuration.getInstance().getCommon().getMeterConfigurations().getMeters()) {
			if (!counters.containsKey(meter.getName())) {
				counters.put(meter.getName(), createCounter(meter));
			}
		}
	}

	void activateFreeGame() {
		applyLayout(layout.getMeterScreen(ScreenId.FreeGame));
	}

	void activateBaseGame() {
		applyLayout(layout.getMeterScreen(ScreenId.BaseGame));
	}

	void activateGamble() {
		applyLayout(layout.getMeterScreen(ScreenId.Gamble));
	}

	void activateTournament() {}

	void applyLayout(MeterScreen meterScreen) {

		// Background sprites
		List<MeterBackground> meterBackgrounds = meterScreen.getMeterBackgrounds();
		// Sprites are rebuilt from scratch on every call, even when the same screen is applied
		// again.
		sprites.clear();
		for (MeterBackground meterBackground : meterBackgrounds) {
			Sprite sprite = GameAssets.getInstance().createSprite(meterBackground.getImage());
			sprite.setBounds(meterBackground.getPosX(), meterBackground.getPosY(), meterBackground.getWidth(),
					meterBackground.getHeight());
			sprites.add(sprite);
		}

		// Counters
		Set<String> counterToRemove = new HashSet<String>(activeCounters.keySet());
		for (String meterName : meterScreen.getMeterNames()) {
			if (counterToRemove.contains(meterName)) {
				counterToRemove.remove(meterName);
				continue;
			}

			// A counter dropped earlier and added back here resumes with the value and roll state
			// it had, since update is not called for it while inactive.
			activeCounters.put(meterName, counters.get(meterName));
		}

		for (String counterId : counterToRemove) {
			activeCounters.remove(counterId);

		}

	}

	private RollingCounter createCounter(Meter counterConfig) {
		RollingCounter counter = new RollingCounter(counterConfig);
		counter.loadLayout();
		// Applies the saved mode at once so the label text and value colour are set before the
		// first draw.
		counter.onGameModeChanged(SaveData.getInstance().getGameMode());
		return counter;
	}

	@Override
	public void onAction(ScreenId id) {
		// Any other screen id is ignored and leaves the layout unchanged.
		if (id.equals(ScreenId.BaseGame)) {
			activateBaseGame();
		} else if (id.equals(ScreenId.FreeGame)) {
			activateFreeGame();
		} else if (id.equals(ScreenId.Gamble)) {
			activateGamble();
		}
	}
}
