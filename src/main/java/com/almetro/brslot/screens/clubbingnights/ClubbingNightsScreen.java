/*
 * Runs the Clubbing Nights slot screen: it loads and releases the game's atlases, sounds and
 * fonts, builds the component list, and plays back spin wins one step at a time while idle.
 * isGameActive polls the asset and font loaders and advances them; initLayout queues the loads
 * only when that poll says the game is not ready, and releaseResources unloads the same atlases,
 * sounds and font keys. resumeIdle is driven by the autoSpinTimer state: its flags and line
 * counter carry the win playback from one call to the next. The bonusController field is assigned
 * in createComponents and read in startFreeGames, so components must be created before free games
 * start.
 */
package com.almetro.brslot.screens.clubbingnights;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.almetro.brslot.config.Game2;
import com.almetro.brslot.config.NumberConfig;
import com.almetro.brslot.config.SymbolConfig;
import com.almetro.brslot.games.GameManager;
import com.almetro.brslot.games.GameTitle;
import com.almetro.brslot.game.SaveData;
import com.almetro.brslot.math.clubbingnights.ClubbingNightsMath;
import com.almetro.brslot.screens.SlotGameScreen;
import com.almetro.brslot.interstitial.InterstitialAd2;
import com.almetro.brslot.bonus.BonusPanel;
import com.almetro.brslot.button.BackgroundSoundController;
import com.almetro.brslot.button.ButtonManager;
import com.almetro.brslot.effects.HighlightLayer;
import com.almetro.brslot.effects.RetriggerAnimation;
import com.almetro.brslot.effects.WinHighlighter;
import com.almetro.brslot.effects.WinLineLayer;
import com.almetro.brslot.effects.WinLines;
import com.almetro.brslot.effects.WinPathLayer;
import com.almetro.brslot.ui.font.FontCacheService;
import com.almetro.brslot.ui.font.WaitOverlay;
import com.almetro.brslot.gamble.GambleScreen;
import com.almetro.brslot.gamechange.GameChangePanel;
import com.almetro.brslot.gamemode.GameModeLabel;
import com.almetro.brslot.gamemode.GameModeScreen;
import com.almetro.brslot.buypoints.BuyPointsScreen;
import com.almetro.brslot.buypoints.GiftIndicator;
import com.almetro.brslot.buypoints.GiftPanel;
import com.almetro.brslot.messagebar.FeatureView;
import com.almetro.brslot.messagebar.MessageBar;
import com.almetro.brslot.counter.CounterManager;
import com.almetro.brslot.reels.BoardControl;
import com.almetro.brslot.reels.SlotBoard;
import com.almetro.brslot.reels2.ReelSet;
import com.almetro.brslot.settings.SettingsScreen;
import com.almetro.framework.component.Component;
import com.almetro.framework.engine.BitUtils;
import com.almetro.framework.engine.GameEngine;
import com.almetro.framework.engine.SpinState;
import com.almetro.framework.services.ServiceLocator;
import com.almetro.framework.text.Localization;
import com.almetro.framework.ui.GameAssets;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Screen for the Clubbing Nights slot game.
 */
public class ClubbingNightsScreen extends SlotGameScreen {

	/**
	 * The bonus game controller for setting multipliers
	 */
	private MultiplierDisplay bonusController;

	/**
	 * Reports whether every Clubbing Nights asset is loaded and the font cache has no pending
	 * work. While anything is outstanding, each call moves loading forward by one update and one
	 * queue pass, so callers poll it repeatedly until it returns true.
	 */
	@Override
	public boolean isGameActive() {
		boolean active = true;
		GameAssets gameAssets = GameAssets.getInstance();
		FontCacheService fontCache = ServiceLocator.getInstance().getFontCacheService();
		// If either the asset manager or the font cache service is missing, the game is reported
		// as not active and no loading is attempted.
		if (gameAssets != null && fontCache != null) {
			// Each texture atlas and sound checked here is also queued in initLayout and unloaded
			// in releaseResources, so a new asset has to be added in all three places or this
			// check can never pass.
			boolean ready = gameAssets.allLoaded()
					&& gameAssets.isLoaded(GameAssets.getInstance().getBackgroundPath(GameTitle.ClubbingNights))
					&& gameAssets.isLoaded(GameAssets.getInstance().getAdditionalBackgroundPath(GameTitle.ClubbingNights))
					&& gameAssets.isLoaded(GameAssets.getInstance().getAnimationPath(GameTitle.ClubbingNights))
					&& gameAssets.isLoaded(GameAssets.getInstance().getSymbolButtonsPath(GameTitle.ClubbingNights))
					&& gameAssets.isLoaded(GameAssets.getInstance().getFgTextPath())
					&& gameAssets.isLoaded(GameAssets.getInstance().getFontPath("fgo_meter"), BitmapFont.class)

					&& gameAssets.isLoaded(
					GameAssets.getInstance().getSfxPath(GameTitle.ClubbingNights, "cn_reelstop.mp3"))
					&& gameAssets.isLoaded(
					GameAssets.getInstance().getSfxPath(GameTitle.ClubbingNights, "cn_reelspin_bg_0.mp3"))
					&& gameAssets.isLoaded(
					GameAssets.getInstance().getSfxPath(GameTitle.ClubbingNights, "cn_scatter_hit1.mp3"))
					&& gameAssets.isLoaded(
					GameAssets.getInstance().getSfxPath(GameTitle.ClubbingNights, "cn_scatter_hit2.mp3"))
					&& gameAssets.isLoaded(
					GameAssets.getInstance().getSfxPath(GameTitle.ClubbingNights, "cn_scatter_hit3.mp3"))
					&& gameAssets.isLoaded(
					GameAssets.getInstance().getSfxPath(GameTitle.ClubbingNights, "cn_scatter_hit4.mp3"))
					&& gameAssets.isLoaded(
					GameAssets.getInstance().getSfxPath(GameTitle.ClubbingNights, "cn_scatter_hit5.mp3"));
			// Loading only advances when something is still outstanding; once everything is ready,
			// polling does no loading work.
			if (!ready || fontCache.hasPending()) {
				gameAssets.update();
				fontCache.processQueue();
			}
			// ready was computed before update() ran, so the call in which loading finishes still
			// returns false and the next call returns true.
			active = ready && !fontCache.hasPending();
		} else {
			active = false;
		}
		return active;
	}

	/**
	 * Queues every asset and font this screen needs, but only when isGameActive reports that they
	 * are not all ready.
	 */
	@Override
	public void initLayout() {
		GameAssets gameAssets = GameAssets.getInstance();
		FontCacheService fontCache = ServiceLocator.getInstance().getFontCacheService();
		// isGameActive also advances the loaders once, so this check can start processing work
		// that was already queued before the loads below are added.
		if (!isGameActive()) {
			gameAssets.load(GameAssets.getInstance().getBackgroundPath(GameTitle.ClubbingNights),
					TextureAtlas.class);
			gameAssets.load(GameAssets.getInstance().getAdditionalBackgroundPath(GameTitle.ClubbingNights),
					TextureAtlas.class);
			gameAssets.load(GameAssets.getInstance().getAnimationPath(GameTitle.ClubbingNights),
					TextureAtlas.class);
			gameAssets.load(GameAssets.getInstance().getSymbolButtonsPath(GameTitle.ClubbingNights),
					TextureAtlas.class);
			gameAssets.load(GameAssets.getInstance().getFgTextPath(), TextureAtlas.class);

			gameAssets.load(GameAssets.getInstance().getSfxPath(GameTitle.ClubbingNights, "cn_reelstop.mp3"),
					Sound.class);
			gameAssets.load(GameAssets.getInstance().getSfxPath(GameTitle.ClubbingNights, "cn_reelspin_bg_0.mp3"),
					Sound.class);
			gameAssets.load(GameAssets.getInstance().getSfxPath(GameTitle.ClubbingNights, "cn_scatter_hit1.mp3"),
					Sound.class);
			gameAssets.load(GameAssets.getInstance().getSfxPath(GameTitle.ClubbingNights, "cn_scatter_hit2.mp3"),
					Sound.class);
			gameAssets.load(GameAssets.getInstance().getSfxPath(GameTitle.ClubbingNights, "cn_scatter_hit3.mp3"),
					Sound.class);
			gameAssets.load(GameAssets.getInstance().getSfxPath(GameTitle.ClubbingNights, "cn_scatter_hit4.mp3"),
					Sound.class);
			gameAssets.load(GameAssets.getInstance().getSfxPath(GameTitle.ClubbingNights, "cn_scatter_hit5.mp3"),
					Sound.class);

			// Each font scale is a localized string parsed with Float.parseFloat, so a missing or
			// non-numeric value throws NumberFormatException and stops the remaining preloads.
			fontCache.preload(Float.parseFloat(
					Localization.localize("cn.message.bar.font.scale")),
					Localization.localize("cn.message.bar.font")
			);
			fontCache.preload(Float.parseFloat(
					Localization.localize("SHAKE_TO_START.font.scale")),
					Localization.localize("cn.button.font")
			);
			fontCache.preload(Float.parseFloat(
					Localization.localize("cn.meter.top.label.font.scale")),
					Localization.localize("cn.meter.label.font")
			);
			fontCache.preload(Float.parseFloat(
					Localization.localize("cn.meter.fg.label.font.scale")),
					Localization.localize("cn.meter.label.font")
			);
			fontCache.preload(Float.parseFloat(
					Localization.localize("game.mode.label.font.scale")),
					Localization.localize("game.mode.label.font")
			);
			fontCache.preload(Float.parseFloat(
					Localization.localize("cn.paytable.label.heading.font.scale")),
					Localization.localize("cn.paytable.label.font")
			);
			fontCache.preload(Float.parseFloat(
					Localization.localize("cn.paytable.instruction.font.scale")),
					Localization.localize("cn.paytable.instruction.font")
			);
			fontCache.preload(Float.parseFloat(
					Localization.localize("cn.button.spin.font.scale")),
					Localization.localize("cn.button.font")
			);
			fontCache.preload(Float.parseFloat(
					Localization.localize("cn.button.settings.font.scale")),
					Localization.localize("cn.button.font")
			);
			fontCache.preload(Float.parseFloat(
					Localization.localize("cn.button.bet.font.scale")),
					Localization.localize("cn.button.font")
			);
			fontCache.preload(Float.parseFloat(
					Localization.localize("cn.button.bet.max.font.scale")),
					Localization.localize("cn.button.font")
			);
			fontCache.preload(Float.parseFloat(
					Localization.localize("cn.button.share.score.font.scale")),
					Localization.localize("cn.button.font")
			);
			fontCache.preload(Float.parseFloat(
					Localization.localize("cn.bonus.button.font.scale")),
					Localization.localize("cn.button.font")
			);
			fontCache.preload(Float.parseFloat(
					Localization.localize("cn.gamble.button.color.font.scale")),
					Localization.localize("cn.button.font")
			);
			fontCache.preload(Float.parseFloat(
					Localization.localize("cn.gamble.button.risk.font.scale")),
					Localization.localize("cn.button.font")
			);
			fontCache.preload(Float.parseFloat(
					Localization.localize("cn.gamble.button.take.win.font.scale")),
					Localization.localize("cn.button.font")
			);
			// This fixed scale and font name are the same pair that createBonusFont fetches, so
			// the bonus font is ready before it is requested.
			fontCache.preload(0.7f, "meters-35");
			// Each number in each paytable symbol carries its own font and scale, so every pair is
			// preloaded; duplicate pairs are passed to the cache as many times as they appear.
			Iterator<SymbolConfig> t = GameManager.getInstance().getCurrentGame()
												  .getConfig().getPaytableConfiguration().getSymbols()
												  .iterator();
			while (t.hasNext()) {
				SymbolConfig symbol = t.next();
				for (NumberConfig number : symbol.getNumbers()) {
					fontCache.preload(number.getFontScale(), number.getFont());
				}
			}
		}
	}

	/**
	 * Releases the atlases, sounds and font keys that initLayout queued, using the same localized
	 * scale strings, which are parsed again here.
	 */
	@Override
	public void releaseResources() {
		GameAssets gameAssets = GameAssets.getInstance();
		FontCacheService fontCache = ServiceLocator.getInstance().getFontCacheService();
		gameAssets.unload(GameAssets.getInstance().getBackgroundPath(GameTitle.ClubbingNights));
		gameAssets.unload(
				GameAssets.getInstance().getAnimationPath(GameTitle.ClubbingNights));
		gameAssets.unload(
				GameAssets.getInstance().getAdditionalBackgroundPath(GameTitle.ClubbingNights));
		gameAssets.unload(
				GameAssets.getInstance().getSymbolButtonsPath(GameTitle.ClubbingNights));
		gameAssets.unload(GameAssets.getInstance().getFgTextPath());

		gameAssets.unload(
				GameAssets.getInstance().getSfxPath(GameTitle.ClubbingNights, "cn_reelstop.mp3"));
		gameAssets.unload(
				GameAssets.getInstance().getSfxPath(GameTitle.ClubbingNights, "cn_reelspin_bg_0.mp3"));
		gameAssets.unload(
				GameAssets.getInstance().getSfxPath(GameTitle.ClubbingNights, "cn_scatter_hit1.mp3"));
		gameAssets.unload(
				GameAssets.getInstance().getSfxPath(GameTitle.ClubbingNights, "cn_scatter_hit2.mp3"));
		gameAssets.unload(
				GameAssets.getInstance().getSfxPath(GameTitle.ClubbingNights, "cn_scatter_hit3.mp3"));
		gameAssets.unload(
				GameAssets.getInstance().getSfxPath(GameTitle.ClubbingNights, "cn_scatter_hit4.mp3"));
		gameAssets.unload(
				GameAssets.getInstance().getSfxPath(GameTitle.ClubbingNights, "cn_scatter_hit5.mp3"));

		fontCache.unload(Float.parseFloat(
				Localization.localize("cn.message.bar.font.scale")),
				Localization.localize("cn.message.bar.font")
		);
		fontCache.unload(Float.parseFloat(
				Localization.localize("SHAKE_TO_START.font.scale")),
				Localization.localize("cn.button.font")
		);
		fontCache.unload(Float.parseFloat(
				Localization.localize("cn.meter.top.label.font.scale")),
				Localization.localize("cn.meter.label.font")
		);
		fontCache.unload(Float.parseFloat(
				Localization.localize("cn.meter.fg.label.font.scale")),
				Localization.localize("cn.meter.label.font")
		);
		fontCache.unload(Float.parseFloat(
				Localization.localize("game.mode.label.font.scale")),
				Localization.localize("game.mode.label.font")
		);
		fontCache.unload(Float.parseFloat(
				Localization.localize("cn.paytable.label.heading.font.scale")),
				Localization.localize("cn.paytable.label.font")
		);
		fontCache.unload(Float.parseFloat(
				Localization.localize("cn.paytable.instruction.font.scale")),
				Localization.localize("cn.paytable.instruction.font")
		);
		fontCache.unload(Float.parseFloat(
				Localization.localize("cn.button.spin.font.scale")),
				Localization.localize("cn.button.font")
		);
		fontCache.unload(Float.parseFloat(
				Localization.localize("cn.button.settings.font.scale")),
				Localization.localize("cn.button.font")
		);
		fontCache.unload(Float.parseFloat(
				Localization.localize("cn.button.bet.font.scale")),
				Localization.localize("cn.button.font")
		);
		fontCache.unload(Float.parseFloat(
				Localization.localize("cn.button.bet.max.font.scale")),
				Localization.localize("cn.button.font")
		);
		fontCache.unload(Float.parseFloat(
				Localization.localize("cn.button.share.score.font.scale")),
				Localization.localize("cn.button.font")
		);
		fontCache.unload(Float.parseFloat(
				Localization.localize("cn.bonus.button.font.scale")),
				Localization.localize("cn.button.font")
		);
		fontCache.unload(Float.parseFloat(
				Localization.localize("cn.gamble.button.color.font.scale")),
				Localization.localize("cn.button.font")
		);
		fontCache.unload(Float.parseFloat(
				Localization.localize("cn.gamble.button.risk.font.scale")),
				Localization.localize("cn.button.font")
		);
		fontCache.unload(Float.parseFloat(
				Localization.localize("cn.gamble.button.take.win.font.scale")),
				Localization.localize("cn.button.font")
		);
		// Releases the bonus-meter font that initLayout preloads and createBonusFont uses.
		fontCache.unload(0.7f, "meters-35");
		// The paytable is read from whichever game is current at call time, so the fonts released
		// are those of that game's configuration.
		Iterator<SymbolConfig> t = GameManager.getInstance().getCurrentGame()
											  .getConfig().getPaytableConfiguration().getSymbols()
											  .iterator();
		while (t.hasNext()) {
			SymbolConfig symbol = t.next();
			for (NumberConfig number : symbol.getNumbers()) {
				fontCache.unload(number.getFontScale(), number.getFont());
			}
		}
	}

	/**
	 * Each call advances the idle win presentation by one step. If autoSpinTimer is unfinished and
	 * its total payout is above the total bet, every winning line is shown at once. Otherwise one
	 * winning line, the scatter pass or a short pause is shown, and the state for the next call is
	 * stored in autoSpinTimer.
	 */
	@Override
	protected void resumeIdle() {
		WinLines winLines = ServiceLocator.getInstance().getWinLines();
		ReelSet reelSet = ServiceLocator.getInstance().getReelSet();
		WinHighlighter winHighlighter = ServiceLocator.getInstance().getWinHighlighter();
		BoardControl boardControl = ServiceLocator.getInstance().getBoardControl();
		FeatureView bonusGameService = ServiceLocator.getInstance().getFeatureView();
		// Highlights, pulses and blinking from the previous step are cleared first, so only the
		// step shown now stays visible.
		winLines.clear();
		reelSet.clearHighlight();
		winHighlighter.clearHighlights();
		boardControl.stopBlinking();
		SpinState spinState = SaveData.getInstance().getMathData();
		GameEngine gameEngine = GameManager.getInstance().getCurrentMath();
		if (!autoSpinTimer.isFinished() && autoSpinTimer.getTotalPayout() > spinState.getTotalBet()) {
			// Indices below getPayout() that have a nonzero line win are packed to the front, and
			// slots past the last winner stay 0. getPayout() must not exceed the line-win array
			// length, and the winner count must not exceed getSymbolCount().
			int[] reelStops = new int[autoSpinTimer.getSymbolCount()];
			// For example, startY 2.5 and startX 1.0 give 2500 - 1000 = 1500 ms. Each value is
			// truncated to whole milliseconds before subtracting.
			long remainingDelay =
					(long) (autoSpinTimer.getStartY() * 1000f)
							- (long) (autoSpinTimer.getStartX() * 1000f);
			int index = 0;
			for (int i = 0; i < spinState.getPayout(); i++) {
				if (spinState.getLineWins()[i] > 0) {
					reelStops[index++] = i;
				}
			}
			winHighlighter.showWinLines(reelStops);
			// Backdating the start time by remainingDelay keeps the elapsed time between startX
			// and startY, so the timer resumes where that span ends rather than restarting at
			// zero.
			autoSpinTimer.setStartTime(System.currentTimeMillis() - remainingDelay);
			autoSpinTimer.setFinished(true);
		} else {
			if (autoSpinTimer.isFlashing()) {
				autoSpinTimer.setFlashing(false);
				if (autoSpinTimer.getTotalPayout() < spinState.getTotalWon()) {
					autoSpinTimer.setActive(true);
				} else {
					autoSpinTimer.setLineCount(0);
				}
			} else if (autoSpinTimer.isActive()) {
				autoSpinTimer.setLineCount(0);
				autoSpinTimer.setActive(false);
			}
			// With nothing won but a stake level above zero, only startY is set to 0.15, and
			// nothing is shown or counted this call.
			if (spinState.getTotalWon() == 0 && spinState.getStakeLevel() > 0) {
				autoSpinTimer.setStartY(.15f);
			} else {
				// Skip lines without a win, wrapping around to the start
				while (spinState.getLineWins()[autoSpinTimer.getLineCount()] == 0
						&& !autoSpinTimer.isFlashing() && !autoSpinTimer.isActive()) {
					autoSpinTimer.setLineCount(autoSpinTimer.getLineCount() + 1);
					// This wrap bound is getLineWins().length, while the advance after showing a
					// line wraps at getReelCount(). If every entry is 0, the loop ends only once
					// the flags set on wrapping make isFlashing() or isActive() true.
					if (autoSpinTimer.getLineCount() >= spinState.getLineWins().length) {
						// On wrapping, a positive total bet starts the scatter pass; otherwise the
						// active phase starts when the total won exceeds the timer's payout.
						autoSpinTimer.setLineCount(0);
						if (spinState.getTotalBet() > 0) {
							autoSpinTimer.setFlashing(true);
						} else if (spinState.getTotalWon() > autoSpinTimer.getTotalPayout()) {
							autoSpinTimer.setActive(true);
						}
					}
				}
				// Scatter pass: Integer.bitCount counts the set bits of the scatter value, so
				// 0b10110 gives three entries, each holding the scatter symbol id.
				if (autoSpinTimer.isFlashing()) {
					int bonusWonCount = Integer.bitCount(spinState.getScatterCount());
					int[] bonusSymbols = new int[bonusWonCount];
					for (int i = 0; i < bonusWonCount; i++) {
						bonusSymbols[i] = GameTitle.ClubbingNights.getMath().getScatterSymbol();
					}

					// The indices of those same set bits are used as highlight positions for the
					// win lines, the symbol pulse and the blink count.
					int[] stopPositions = BitUtils.getSetBitIndices(spinState.getScatterCount());
					winLines.showLines(stopPositions, winHighlighter.getScatterColor());
					reelSet.pulseSymbols(stopPositions, GameManager.getInstance()
																.getCurrentGame().getConfig()
																.getWinshowConfiguration().getWinshowAnimationPulseDuration());
					boardControl.blinkColumn(GameTitle.ClubbingNights.getMath().getScatterSymbol(),
							bonusWonCount);
					long totalWon = spinState.getTotalBet();
					int bonusCount = spinState.getWildCount();
					bonusGameService
							.showWinDisplay(bonusSymbols, autoSpinTimer.getLineCount(), totalWon,
									bonusCount);
				} else if (autoSpinTimer.isActive()) {
					// The active phase shows nothing and only sets startY to 0.15, the same value
					// used for a no-win spin.
					autoSpinTimer.setStartY(.15f);
				} else {
					// The set bits of this line's stop value are offsets along the line.
					// getPaylineCell maps each offset to a reel, and the symbol is that reel's
					// stop.
					int[] lineWins = BitUtils.getSetBitIndices(
							spinState.getStopPositions()[autoSpinTimer.getLineCount()]);
					// The amount and the extra count shown for this line come from the same index
					// in the line-win and last-stop arrays.
					long totalWon = spinState.getLineWins()[autoSpinTimer.getLineCount()];
					int bonusCount = spinState.getLastStops()[autoSpinTimer.getLineCount()];
					int[] stopPositions = new int[lineWins.length];
					int[] symbols = new int[lineWins.length];
					// For example, a stop value of 0b01011 gives offsets 0, 1 and 3, so three
					// reels are highlighted and blinkColumn receives a count of 3.
					for (int i = 0; i < lineWins.length; i++) {
						int offset = lineWins[i];
						int reel = gameEngine.getPaylineCell(autoSpinTimer.getLineCount(), offset);
						int symbol = spinState.getReelStops()[reel];
						symbols[i] = symbol;
						stopPositions[i] = reel;
					}
					// The current line is highlighted before the counter advances, so the line
					// shown is the one whose cells were gathered above.
					winHighlighter.showWinLine(autoSpinTimer.getLineCount());
					winLines.showLines(stopPositions,
							winHighlighter.getLineColor(autoSpinTimer.getLineCount()));
					reelSet.pulseSymbols(stopPositions, GameManager.getInstance()
																.getCurrentGame().getConfig()
																.getWinshowConfiguration().getWinshowAnimationPulseDuration());
					boardControl.blinkColumn(
							spinState.getReelWeights()[autoSpinTimer.getLineCount()],
							stopPositions.length);
					autoSpinTimer.setLineCount(autoSpinTimer.getLineCount() + 1);
					// After the last line the counter returns to 0, and a positive total bet sets
					// flashing so that the next call shows the scatter pass.
					if (autoSpinTimer.getLineCount() >= spinState.getReelCount()) {
						autoSpinTimer.setLineCount(0);
						if (SaveData.getInstance().getMathData().getTotalBet() > 0) {
							autoSpinTimer.setFlashing(true);
						}
					}
					// The counter has already advanced here, so the display receives the next line
					// index (0 after a wrap), while the symbols and amount belong to the line just
					// shown.
					bonusGameService.showWinDisplay(symbols, autoSpinTimer.getLineCount(), totalWon,
							bonusCount);
				}
				// currentLine counts the steps shown through this branch, including scatter passes
				// and pauses; the no-win branch above does not increase it.
				autoSpinTimer.setCurrentLine(autoSpinTimer.getCurrentLine() + 1);
			}
		}
	}

	/**
	 * Fetches the font pair preloaded in initLayout and sets it to opaque white before returning
	 * it.
	 */
	@Override
	protected BitmapFont createBonusFont() {
		BitmapFont font =
				ServiceLocator.getInstance().getFontCacheService().getFont(.7f, "meters-35");
		font.setColor(1f, 1f, 1f, 1f);
		return font;
	}

	@Override
	protected float[] createBonusOffsets() {
		// A new array is built on every call, so a caller can change it without affecting later
		// calls.
		return new float[]{0, 28, 0};
	}

	@Override
	protected void onFreeGameSpin() {
		ServiceLocator.getInstance().getRetriggerOverlay().start();
	}

	@Override
	protected void onReset() {
		ServiceLocator.getInstance().getRetriggerOverlay().stop();
	}

	/**
	 * While the retrigger overlay is showing, spins are blocked. The overlay is started on each
	 * free-game spin and stopped on reset.
	 */
	@Override
	protected boolean isSpinBlocked() {
		return ServiceLocator.getInstance().getRetriggerOverlay().isShowing();
	}

	@Override
	public List<Component> createComponents() {
		// A new list and new components are built on each call, and bonusController is replaced
		// each time. Free games must not start before this runs, or bonusController is still null.
		List<Component> components = new ArrayList<Component>();
		bonusController = new MultiplierDisplay();
		Game2 gameConfiguration = GameManager.getInstance().getCurrentGame().getConfig();
		// The backdrop switches between its idle image and animated frames using the same saved
		// win flag and screen actions as the rest of the game.
		components.add(new ClubbingNightsBackdrop(gameConfiguration.getBackgroundConfiguration()));
		components.add(new MessageBar(gameConfiguration.getMessageBarConfiguration()));
		components.add(new ReelScreen(gameConfiguration.getReelConfiguration(), this));
		components.add(new WinPathLayer(gameConfiguration.getLinesConfiguration()));
		components.add(new WinLineLayer(gameConfiguration.getLinesConfiguration()));
		components.add(new HighlightLayer(gameConfiguration.getLinesConfiguration()));
		components.add(bonusController);
		components.add(new RetriggerAnimation());
		components.add(new GambleScreen(gameConfiguration.getGambleConfiguration()));
		components.add(new ButtonManager(gameConfiguration.getButtonConfiguration()));
		components.add(new BackgroundSoundController());
		components.add(new GameModeLabel(gameConfiguration.getGameModeLabel()));
		components.add(new CounterManager(gameConfiguration.getMeterConfigurations()));
		components.add(new GiftIndicator(gameConfiguration.getRedDotConfiguration()));
		components.add(new SlotBoard(gameConfiguration.getPaytableConfiguration()));
		// Both intro components are built from the same free-game configuration.
		components.add(new FreeGameIntro(gameConfiguration.getFreeGameConfiguration()));
		components.add(new ClubbingNightsIntro(gameConfiguration.getFreeGameConfiguration()));
		components.add(new SettingsScreen());
		components.add(new GameModeScreen());
		components.add(new BuyPointsScreen());
		components.add(new GameChangePanel());
		components.add(new GiftPanel());
		components.add(new BonusPanel());
		components.add(new WaitOverlay());
		components.add(new InterstitialAd2());
		return components;
	}

	@Override
	protected void startFreeGames() {
		// The base free-game start runs first, and then the multiplier is read from the current
		// saved spin state.
		super.startFreeGames();
		// The cast fails with ClassCastException if this title's math object is not a
		// ClubbingNightsMath.
		ClubbingNightsMath math = (ClubbingNightsMath) GameTitle.ClubbingNights.getMath();
		SpinState spinState = SaveData.getInstance().getMathData();
		// For example, a computed multiplier of 1 or 0 is shown as 2, while 3 is shown unchanged.
		int multiplier = math.getMultiplier(spinState);
		// The displayed multiplier is never below 2
		if (multiplier < 2) {
			multiplier = 2;
		}
		bonusController.setMultiplier(multiplier);
	}
}
