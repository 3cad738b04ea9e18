/*
 * Runs one reel-slot game screen: it loads and frees its own texture atlases, sound effects and
 * sized fonts, builds its list of UI components, and plays back the last spin's wins one line at a
 * time while the game is idle. initLayout queues the loads, and isGameActive is polled to push
 * loading forward until everything is ready. releaseResources unloads the same atlases, sounds and
 * font/scale pairs that initLayout queues, so the three lists must be kept in step. resumeIdle
 * reads the saved spin result and uses state on the inherited autoSpinTimer (line count, flashing,
 * active, payout, current line) to choose what to show on each call.
 */
package com.almetro.brslot.screens.mermaidseas;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.almetro.brslot.background.Background;
import com.almetro.brslot.bonus.BonusPanel;
import com.almetro.brslot.button.BackgroundSoundController;
import com.almetro.brslot.button.ButtonManager;
import com.almetro.brslot.buypoints.BuyPointsScreen;
import com.almetro.brslot.buypoints.GiftIndicator;
import com.almetro.brslot.buypoints.GiftPanel;
import com.almetro.brslot.games.GameManager;
import com.almetro.brslot.games.GameTitle;
import com.almetro.brslot.config.ColorParser;
import com.almetro.brslot.config.Game2;
import com.almetro.brslot.config.NumberConfig;
import com.almetro.brslot.config.SymbolConfig;
import com.almetro.brslot.counter.CounterManager;
import com.almetro.brslot.counter.CounterService;
import com.almetro.brslot.game.SaveData;
import com.almetro.brslot.effects.PulseMarker;
import com.almetro.brslot.effects.PulseMarkers;
import com.almetro.brslot.effects.RetriggerAnimation;
import com.almetro.brslot.effects.WinBackdrop;
import com.almetro.brslot.effects.WinLineLayer;
import com.almetro.brslot.effects.WinLines;
import com.almetro.brslot.gamble.GambleScreen;
import com.almetro.brslot.gamechange.GameChangePanel;
import com.almetro.brslot.gamemode.GameModeLabel;
import com.almetro.brslot.gamemode.GameModeScreen;
import com.almetro.brslot.interstitial.InterstitialAd2;
import com.almetro.brslot.math.mermaidseas.MermaidSeasMath;
import com.almetro.brslot.messagebar.FeatureView;
import com.almetro.brslot.messagebar.MessageBar;
import com.almetro.brslot.reels.BoardControl;
import com.almetro.brslot.reels.SlotBoard;
import com.almetro.brslot.reels2.ReelSet;
import com.almetro.brslot.reels2.ReelSetController;
import com.almetro.brslot.screens.SlotGameScreen;
import com.almetro.brslot.settings.SettingsScreen;
import com.almetro.brslot.ui.font.FontCacheService;
import com.almetro.brslot.ui.font.WaitOverlay;
import com.almetro.framework.component.Component;
import com.almetro.framework.engine.BitUtils;
import com.almetro.framework.engine.GameEngine;
import com.almetro.framework.engine.SpinState;
import com.almetro.framework.services.ServiceLocator;
import com.almetro.framework.text.Localization;
import com.almetro.framework.ui.GameAssets;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen subclass that fills in the loading, layout, win-display and bet-meter hooks of
 * SlotGameScreen for this game title.
 */
public class MermaidSeasScreen extends SlotGameScreen {

	/**
	 * Twenty colours, one per win line. resumeIdle looks up a colour by the current line count,
	 * and that count only ranges over the indices of the line win array, so this array needs at
	 * least as many entries as the math has line wins.
	 */
	static String reelColors[] = { "#fbfc03", "#abff11", "#a9fb00", "#93db00", "#05fc9f", "#16fbf4", "#fbfc03", "#abff11", "#abfb00", "#2cff0e", "#05fc9f", "#16fbf4", "#03e2fe", "#03e2fe",
			"#19abff", "#0385fe", "#19abff", "#0385ff", "#0065ec", "#5805ff" };

	@Override
	public boolean isGameActive() {
		final GameAssets assets = GameAssets.getInstance();
		final FontCacheService levelService = ServiceLocator.getInstance().getFontCacheService();

		boolean assetsLoaded = assets.allLoaded() &&
		// all other assets loaded
				assets.isLoaded(GameAssets.getInstance().getBackgroundPath(GameTitle.MermaidSeas)) && assets.isLoaded(GameAssets.getInstance().getAnimationPath(GameTitle.MermaidSeas))
				&& assets.isLoaded(GameAssets.getInstance().getSymbolButtonsPath(GameTitle.MermaidSeas)) && assets.isLoaded(GameAssets.getInstance().getFgTextPath())

				&& assets.isLoaded(GameAssets.getInstance().getFontPath("fgo_meter"), BitmapFont.class) && assets.isLoaded(GameAssets.getInstance().getSfxPath(GameTitle.MermaidSeas, "ms_reelstop.mp3"))
				&& assets.isLoaded(GameAssets.getInstance().getSfxPath(GameTitle.MermaidSeas, "ms_reelspin_bg_0.mp3")) && assets.isLoaded(GameAssets.getInstance().getSfxPath(GameTitle.MermaidSeas, "ms_scatter_hit1.mp3"))
				&& assets.isLoaded(GameAssets.getInstance().getSfxPath(GameTitle.MermaidSeas, "ms_scatter_hit2.mp3")) && assets.isLoaded(GameAssets.getInstance().getSfxPath(GameTitle.MermaidSeas, "ms_scatter_hit3.mp3"));
		// fonts loaded
		if (!assetsLoaded || levelService.hasPending()) {
			// continue async loading
			assets.update();
			levelService.processQueue();
		}
		// assetsLoaded was worked out before update ran, so assets finished by this call's update
		// are only reported on the next call, while pending fonts are re-checked here after
		// processQueue.
		return assetsLoaded && !levelService.hasPending();
	}

	@Override
	public void initLayout() {
		final GameAssets assets = GameAssets.getInstance();
		final FontCacheService levelService = ServiceLocator.getInstance().getFontCacheService();
		// Calling isGameActive here also pushes any loading already in progress; assets are queued
		// only while it returns false. Each type passed to load matches the type that isGameActive
		// checks for.
		if (!isGameActive()) {
			assets.load(GameAssets.getInstance().getBackgroundPath(GameTitle.MermaidSeas), TextureAtlas.class);
			assets.load(GameAssets.getInstance().getAnimationPath(GameTitle.MermaidSeas), TextureAtlas.class);
			assets.load(GameAssets.getInstance().getSymbolButtonsPath(GameTitle.MermaidSeas), TextureAtlas.class);
			assets.load(GameAssets.getInstance().getFgTextPath(), TextureAtlas.class);

			assets.load(GameAssets.getInstance().getSfxPath(GameTitle.MermaidSeas, "ms_reelstop.mp3"), Sound.class);
			assets.load(GameAssets.getInstance().getSfxPath(GameTitle.MermaidSeas, "ms_reelspin_bg_0.mp3"), Sound.class);
			assets.load(GameAssets.getInstance().getSfxPath(GameTitle.MermaidSeas, "ms_scatter_hit1.mp3"), Sound.class);
			assets.load(GameAssets.getInstance().getSfxPath(GameTitle.MermaidSeas, "ms_scatter_hit2.mp3"), Sound.class);
			assets.load(GameAssets.getInstance().getSfxPath(GameTitle.MermaidSeas, "ms_scatter_hit3.mp3"), Sound.class);

			// Each font is keyed by its scale and name, and several entries share one font name at
			// different scales. Float.parseFloat throws NumberFormatException if a localized scale
			// string is not a number.
			levelService.preload(Float.parseFloat(Localization.localize("ms.message.bar.font.scale")), Localization.localize("ms.message.bar.font"));
			levelService.preload(Float.parseFloat(Localization.localize("SHAKE_TO_START.font.scale")), Localization.localize("ms.button.font"));
			levelService.preload(Float.parseFloat(Localization.localize("ms.meter.top.label.font.scale")), Localization.localize("ms.meter.label.font"));
			levelService.preload(Float.parseFloat(Localization.localize("ms.meter.fg.label.font.scale")), Localization.localize("ms.meter.label.font"));
			levelService.preload(Float.parseFloat(Localization.localize("game.mode.label.font.scale")), Localization.localize("game.mode.label.font"));
			levelService.preload(Float.parseFloat(Localization.localize("ms.paytable.label.font.scale")), Localization.localize("ms.paytable.label.font"));
			levelService.preload(Float.parseFloat(Localization.localize("ms.paytable.instruction.font.scale")), Localization.localize("ms.paytable.instruction.font"));
			levelService.preload(Float.parseFloat(Localization.localize("ms.button.spin.font.scale")), Localization.localize("ms.button.font"));
			levelService.preload(Float.parseFloat(Localization.localize("ms.button.settings.font.scale")), Localization.localize("ms.button.font"));
			levelService.preload(Float.parseFloat(Localization.localize("ms.button.bet.font.scale")), Localization.localize("ms.button.font"));
			levelService.preload(Float.parseFloat(Localization.localize("ms.button.bet.max.font.scale")), Localization.localize("ms.button.font"));
			levelService.preload(Float.parseFloat(Localization.localize("ms.button.share.score.font.scale")), Localization.localize("ms.button.font"));
			levelService.preload(Float.parseFloat(Localization.localize("ms.bonus.button.font.scale")), Localization.localize("ms.button.font"));
			levelService.preload(Float.parseFloat(Localization.localize("ms.gamble.button.color.font.scale")), Localization.localize("ms.button.font"));
			levelService.preload(Float.parseFloat(Localization.localize("ms.gamble.button.risk.font.scale")), Localization.localize("ms.button.font"));
			levelService.preload(Float.parseFloat(Localization.localize("ms.gamble.button.take.win.font.scale")), Localization.localize("ms.button.font"));
			// This fixed scale and name must stay the same as the pair that createBonusFont
			// fetches and that releaseResources unloads.
			levelService.preload(0.65f, "meters-35");
			// Preloads one font for each number style of each paytable symbol, read from whichever
			// game GameManager currently holds.
			for (final SymbolConfig symbolConfig : GameManager.getInstance().getCurrentGame().getConfig().getPaytableConfiguration().getSymbols()) {
				for (final NumberConfig numberConfig : symbolConfig.getNumbers()) {
					levelService.preload(numberConfig.getFontScale(), numberConfig.getFont());
				}
			}
		}
	}

	@Override
	public void releaseResources() {
		final GameAssets assets = GameAssets.getInstance();
		final FontCacheService levelService = ServiceLocator.getInstance().getFontCacheService();

		assets.unload(GameAssets.getInstance().getBackgroundPath(GameTitle.MermaidSeas));
		assets.unload(GameAssets.getInstance().getAnimationPath(GameTitle.MermaidSeas));
		assets.unload(GameAssets.getInstance().getFgTextPath());
		assets.unload(GameAssets.getInstance().getSymbolButtonsPath(GameTitle.MermaidSeas));

		assets.unload(GameAssets.getInstance().getSfxPath(GameTitle.MermaidSeas, "ms_reelstop.mp3"));
		assets.unload(GameAssets.getInstance().getSfxPath(GameTitle.MermaidSeas, "ms_reelspin_bg_0.mp3"));
		assets.unload(GameAssets.getInstance().getSfxPath(GameTitle.MermaidSeas, "ms_scatter_hit1.mp3"));
		assets.unload(GameAssets.getInstance().getSfxPath(GameTitle.MermaidSeas, "ms_scatter_hit2.mp3"));
		assets.unload(GameAssets.getInstance().getSfxPath(GameTitle.MermaidSeas, "ms_scatter_hit3.mp3"));

		levelService.unload(Float.parseFloat(Localization.localize("ms.message.bar.font.scale")), Localization.localize("ms.message.bar.font"));
		levelService.unload(Float.parseFloat(Localization.localize("SHAKE_TO_START.font.scale")), Localization.localize("ms.button.font"));
		levelService.unload(Float.parseFloat(Localization.localize("ms.meter.top.label.font.scale")), Localization.localize("ms.meter.label.font"));
		levelService.unload(Float.parseFloat(Localization.localize("ms.meter.fg.label.font.scale")), Localization.localize("ms.meter.label.font"));
		levelService.unload(Float.parseFloat(Localization.localize("game.mode.label.font.scale")), Localization.localize("game.mode.label.font"));
		levelService.unload(Float.parseFloat(Localization.localize("ms.paytable.label.font.scale")), Localization.localize("ms.paytable.label.font"));
		levelService.unload(Float.parseFloat(Localization.localize("ms.paytable.instruction.font.scale")), Localization.localize("ms.paytable.instruction.font"));
		levelService.unload(Float.parseFloat(Localization.localize("ms.button.spin.font.scale")), Localization.localize("ms.button.font"));
		levelService.unload(Float.parseFloat(Localization.localize("ms.button.settings.font.scale")), Localization.localize("ms.button.font"));
		levelService.unload(Float.parseFloat(Localization.localize("ms.button.bet.font.scale")), Localization.localize("ms.button.font"));
		levelService.unload(Float.parseFloat(Localization.localize("ms.button.bet.max.font.scale")), Localization.localize("ms.button.font"));
		levelService.unload(Float.parseFloat(Localization.localize("ms.button.share.score.font.scale")), Localization.localize("ms.button.font"));
		levelService.unload(Float.parseFloat(Localization.localize("ms.bonus.button.font.scale")), Localization.localize("ms.button.font"));
		levelService.unload(Float.parseFloat(Localization.localize("ms.gamble.button.color.font.scale")), Localization.localize("ms.button.font"));
		levelService.unload(Float.parseFloat(Localization.localize("ms.gamble.button.risk.font.scale")), Localization.localize("ms.button.font"));
		levelService.unload(Float.parseFloat(Localization.localize("ms.gamble.button.take.win.font.scale")), Localization.localize("ms.button.font"));
		levelService.unload(0.65f, "meters-35");
		// The paytable is read again at release time, so the number fonts unloaded are those of
		// the game that is current at that moment.
		for (final SymbolConfig symbolConfig : GameManager.getInstance().getCurrentGame().getConfig().getPaytableConfiguration().getSymbols()) {
			for (final NumberConfig numberConfig : symbolConfig.getNumbers()) {
				levelService.unload(numberConfig.getFontScale(), numberConfig.getFont());
			}
		}
	}

	@Override
	protected void onFreeGameSpin() {
		ServiceLocator.getInstance().getRetriggerOverlay().start();
	}

	@Override
	protected void onReset() {
		ServiceLocator.getInstance().getRetriggerOverlay().stop();
	}

	@Override
	protected boolean isSpinBlocked() {
		return ServiceLocator.getInstance().getRetriggerOverlay().isShowing();
	}

	@Override
	protected void resumeIdle() {
		final WinLines winLines = ServiceLocator.getInstance().getWinLines();
		final ReelSet reelSet = ServiceLocator.getInstance().getReelSet();
		final BoardControl boardControl = ServiceLocator.getInstance().getBoardControl();
		final FeatureView winDisplay = ServiceLocator.getInstance().getFeatureView();
		final PulseMarkers pulseMarker = ServiceLocator.getInstance().getPulseMarkers();
		winLines.clear();
		reelSet.clearHighlight();
		boardControl.stopBlinking();
		pulseMarker.hide();
		SpinState mathData = SaveData.getInstance().getMathData();
		GameEngine currentMath = GameManager.getInstance().getCurrentMath();

		if (autoSpinTimer.isFlashing()) {
			autoSpinTimer.setFlashing(false);
			if (autoSpinTimer.getTotalPayout() < mathData.getTotalWon()) {
				autoSpinTimer.setActive(true);
			} else {
				autoSpinTimer.setLineCount(0);
			}
		} else if (autoSpinTimer.isActive()) {
			autoSpinTimer.setLineCount(0);
			autoSpinTimer.setActive(false);
		}
		// skip lines without a win
		while ((mathData.getLineWins()[autoSpinTimer.getLineCount()] == 0) && !autoSpinTimer.isFlashing() && !autoSpinTimer.isActive()) {
			autoSpinTimer.setLineCount(autoSpinTimer.getLineCount() + 1);
			if (autoSpinTimer.getLineCount() >= mathData.getLineWins().length) {
				autoSpinTimer.setLineCount(0);
				// A positive total bet switches to the scatter phase, and continue re-tests the
				// condition, which now fails because flashing is set.
				if (mathData.getTotalBet() > 0) {
					autoSpinTimer.setFlashing(true);
					continue;
				} else if (mathData.getTotalWon() > autoSpinTimer.getTotalPayout()) {
					autoSpinTimer.setActive(true);
				}
			}
		}
		if (autoSpinTimer.isFlashing()) {
			// awards counts the set bits of the scatter mask, so a mask of 0b10101 gives 3 awards
			// and a symbols array of length 3.
			final int awards = Integer.bitCount(mathData.getScatterCount());
			final int[] symbols = new int[awards];
			for (int i = 0; i < awards; i++)
				symbols[i] = 12;
			final int[] indices = BitUtils.getSetBitIndices(mathData.getScatterCount());
			winLines.showLines(indices, GameTitle.MermaidSeas.getConfig().getLinesConfiguration().getScatterColor());
			reelSet.pulseSymbols(indices, GameManager.getInstance().getCurrentGame().getConfig().getWinshowConfiguration().getWinshowAnimationPulseDuration());
			boardControl.blinkColumn(12, awards);
			// The scatter display uses the total bet as its payout and the wild count as its
			// multiplier; the pulse marker appears only for a multiplier above 1.
			final long linePayout = mathData.getTotalBet();
			final int multiplier = mathData.getWildCount();
			winDisplay.showWinDisplay(symbols, autoSpinTimer.getLineCount(), linePayout, multiplier);
			if (multiplier > 1) {
				pulseMarker.show(multiplier);
			}
		} else if (!autoSpinTimer.isActive()) {
			// Line branch: the winning cells of the current line come from the set bits of that
			// line's stop-position mask.
			final int[] indices = BitUtils.getSetBitIndices(mathData.getStopPositions()[autoSpinTimer.getLineCount()]);
			final long linePayout = mathData.getLineWins()[autoSpinTimer.getLineCount()];
			final int multiplier = mathData.getLastStops()[autoSpinTimer.getLineCount()];
			final int[] winIndices = new int[indices.length];

			// getReelOfCell must return a slot from 0 to indices.length - 1 for each winning
			// position, or this store throws.
			final int[] showIndixces = new int[indices.length];
			for (int i = 0; i < indices.length; i++) {
				final int symbolIndex = indices[i];
				// showIndixces is filled by reel slot with the symbol stopped at that cell, while
				// winIndices keeps the cell positions in mask order.
				showIndixces[currentMath.getReelOfCell(symbolIndex)] = mathData.getReelStops()[symbolIndex];
				winIndices[i] = symbolIndex;
			}

			// The line colour is looked up by the line index, which must be within reelColors.
			winLines.showLines(winIndices, ColorParser.parseColor(reelColors[autoSpinTimer.getLineCount()]));
			reelSet.pulseSymbols(winIndices, GameManager.getInstance().getCurrentGame().getConfig().getWinshowConfiguration().getWinshowAnimationPulseDuration());
			// The column to blink is taken from the reel weight of this line, with the number of
			// winning cells as the count.
			boardControl.blinkColumn(mathData.getReelWeights()[autoSpinTimer.getLineCount()], winIndices.length);
			// The count moves on before the display call, so showWinDisplay gets the index of the
			// next line (0 after a wrap), not the line just drawn.
			autoSpinTimer.setLineCount(autoSpinTimer.getLineCount() + 1);
			// Like the skip loop above, this wraps at the length of the line win array, where the
			// ways math packs its wins (getReelCount is only the ways level).
			if (autoSpinTimer.getLineCount() >= mathData.getLineWins().length) {
				autoSpinTimer.setLineCount(0);
				// As in the skip loop, a positive total bet turns the next call into a scatter
				// display.
				if (SaveData.getInstance().getMathData().getTotalBet() > 0) {
					autoSpinTimer.setFlashing(true);
				}

			}
			winDisplay.showWinDisplay(showIndixces, autoSpinTimer.getLineCount(), linePayout, multiplier);
			if (multiplier > 1) {
				pulseMarker.show(multiplier);
			}
		}
		// The current line moves on every call, including an active call that draws nothing.
		autoSpinTimer.setCurrentLine(autoSpinTimer.getCurrentLine() + 1);

	}

	@Override
	public void resetState() {
		// Adds no screen-specific reset; only the base class state is reset.
		super.resetState();
	}

	@Override
	protected BitmapFont createBonusFont() {
		// Uses the 0.65/"meters-35" font preloaded in initLayout and sets it to opaque white
		// before returning it.
		BitmapFont font = ServiceLocator.getInstance().getFontCacheService().getFont(0.65f, "meters-35");
		font.setColor(1, 1, 1, 1);
		return font;
	}

	@Override
	protected float[] createBonusOffsets() {
		return (new float[] { 3, 8, 0 });
	}

	@Override
	public List<Component> createComponents() {
		final List<Component> components = new ArrayList<>();
		final Game2 gameConfig = GameManager.getInstance().getCurrentGame().getConfig();

		components.add(new Background(gameConfig.getBackgroundConfiguration()));
		components.add(new ReelSetController(gameConfig.getReelConfiguration(), this));
		components.add(new WinBackdrop());
		components.add(new WinLineLayer(gameConfig.getLinesConfiguration()));
		components.add(new RetriggerAnimation());
		components.add(new PulseMarker(gameConfig.getWinshowConfiguration()));
		components.add(new GambleScreen(gameConfig.getGambleConfiguration()));
		components.add(new MessageBar(gameConfig.getMessageBarConfiguration()));
		components.add(new ButtonManager(gameConfig.getButtonConfiguration()));
		components.add(new BackgroundSoundController());
		components.add(new GameModeLabel(gameConfig.getGameModeLabel()));

		components.add(new CounterManager(gameConfig.getMeterConfigurations()));
		components.add(new GiftIndicator(gameConfig.getRedDotConfiguration()));
		components.add(new SlotBoard(gameConfig.getPaytableConfiguration()));

		components.add(new FreeGameIntroScreen(gameConfig.getFreeGameConfiguration()));
		components.add(new FreeGameIntroPanel(gameConfig.getFreeGameConfiguration()));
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
	public void updateBetMeters() {
		final CounterService rewardService = ServiceLocator.getInstance().getCounterService();
		// The ways meter shows the math's multiplier for the saved line setting; the cast throws
		// ClassCastException if this title's math is not MermaidSeasMath.
		rewardService.setValue("WaysMeter", ((MermaidSeasMath) GameTitle.MermaidSeas.getMath()).getMultiplier(SaveData.getInstance().getLines()));
		rewardService.setValue("BetMeter", SaveData.getInstance().getCreditPerLine());
		rewardService.setValue("TotalBetMeter", SaveData.getInstance().getCurrentBet());
		// The backdrop layer is refreshed after the three meter values are set.
		ServiceLocator.getInstance().getBackdropLayer().refresh();
	}

	@Override
	protected void selectAllLines() {
		// nextLines changes the saved line setting first, so that reloadState and the meter update
		// both read the new value.
		ServiceLocator.getInstance().getGameActions().nextLines();
		reloadState();
		updateBetMeters();
	}
}
