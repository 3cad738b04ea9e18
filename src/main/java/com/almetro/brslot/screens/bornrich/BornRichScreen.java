/*
 * Runs the BornRich slot screen. It queues this game's texture atlases, sounds and cached fonts,
 * then reports readiness by polling, and releases the same assets and fonts when asked. Between
 * spins it steps through the win show: each scatter win or winning line is displayed in turn. It
 * does this by combining the inherited autoSpinTimer state with the SpinState held in SaveData. It
 * also builds the list of components for the screen. Every method reads the current game's
 * configuration from GameManager, so a current game must be set before any of them runs.
 */
package com.almetro.brslot.screens.bornrich;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.almetro.brslot.config.Game2;
import com.almetro.brslot.config.NumberConfig;
import com.almetro.brslot.config.SymbolConfig;
import com.almetro.brslot.game.SaveData;
import com.almetro.brslot.games.GameManager;
import com.almetro.brslot.games.GameTitle;
import com.almetro.brslot.screens.SlotGameScreen;
import com.almetro.brslot.background.Background;
import com.almetro.brslot.bonus.BonusPanel;
import com.almetro.brslot.button.BackgroundSoundController;
import com.almetro.brslot.button.ButtonManager;
import com.almetro.brslot.buypoints.BuyPointsScreen;
import com.almetro.brslot.buypoints.GiftIndicator;
import com.almetro.brslot.buypoints.GiftPanel;
import com.almetro.brslot.counter.CounterManager;
import com.almetro.brslot.effects.HighlightLayer;
import com.almetro.brslot.effects.PulseMarker;
import com.almetro.brslot.effects.PulseMarkers;
import com.almetro.brslot.effects.WinHighlighter;
import com.almetro.brslot.effects.WinLineLayer;
import com.almetro.brslot.effects.WinLines;
import com.almetro.brslot.effects.WinPathLayer;
import com.almetro.brslot.ui.font.FontCacheService;
import com.almetro.brslot.ui.font.WaitOverlay;
import com.almetro.brslot.freegame.FreeGameIntroScreen;
import com.almetro.brslot.freegame.FreeGameOutroScreen;
import com.almetro.brslot.gamble.GambleScreen;
import com.almetro.brslot.gamechange.GameChangePanel;
import com.almetro.brslot.gamemode.GameModeLabel;
import com.almetro.brslot.gamemode.GameModeScreen;
import com.almetro.brslot.interstitial.InterstitialAd2;
import com.almetro.brslot.messagebar.FeatureView;
import com.almetro.brslot.messagebar.MessageBar;
import com.almetro.brslot.reels.BoardControl;
import com.almetro.brslot.reels.SlotBoard;
import com.almetro.brslot.reels2.ReelSet;
import com.almetro.brslot.reels2.ReelSetController;
import com.almetro.brslot.settings.SettingsScreen;
import com.almetro.framework.component.Component;
import com.almetro.framework.engine.BitUtils;
import com.almetro.framework.engine.GameEngine;
import com.almetro.framework.engine.SpinState;
import com.almetro.framework.services.ServiceLocator;
import com.almetro.framework.text.Localization;
import com.almetro.framework.ui.GameAssets;

import java.util.ArrayList;
import java.util.List;

public class BornRichScreen extends SlotGameScreen {

    /**
     * Returns true only when the asset manager reports everything loaded, each named atlas, font
     * and sound is present, and the font cache has nothing pending. A call that finds work
     * outstanding also advances both queues one step. Callers must therefore poll it repeatedly
     * until it returns true, rather than call it once.
     */
    @Override
    public boolean isGameActive() {
        // Keep loading assets and fonts until everything is ready

        GameAssets gameAssets = GameAssets.getInstance();
        // The font cache comes from the service locator, so the method waits while either it or
        // the asset singleton is missing.
        FontCacheService levelService = ServiceLocator.getInstance().getFontCacheService();
        if (gameAssets != null && levelService != null) {
            boolean gameAssetsLoaded = gameAssets.allLoaded() && gameAssets.isLoaded(GameAssets.getInstance().getBackgroundPath(GameTitle.BornRich)) && gameAssets.isLoaded(GameAssets.getInstance().getAnimationPath(GameTitle.BornRich)) && gameAssets.isLoaded(GameAssets.getInstance().getSymbolButtonsPath(GameTitle.BornRich)) &&
                    gameAssets.isLoaded(GameAssets.getInstance().getFgTextPath()) && gameAssets.isLoaded(GameAssets.getInstance().getFontPath("fgo_meter"), BitmapFont.class) &&
                    gameAssets.isLoaded(GameAssets.getInstance().getSfxPath(GameTitle.BornRich, "reelstop.mp3")) &&
                    gameAssets.isLoaded(GameAssets.getInstance().getSfxPath(GameTitle.BornRich, "reelspin_bg_0.mp3")) &&
                    gameAssets.isLoaded(GameAssets.getInstance().getSfxPath(GameTitle.BornRich, "scatter_hit1.mp3")) &&
                    gameAssets.isLoaded(GameAssets.getInstance().getSfxPath(GameTitle.BornRich, "scatter_hit2.mp3")) &&
                    gameAssets.isLoaded(GameAssets.getInstance().getSfxPath(GameTitle.BornRich, "scatter_hit3.mp3")) &&
                    gameAssets.isLoaded(GameAssets.getInstance().getSfxPath(GameTitle.BornRich, "scatter_hit4.mp3")) &&
                    gameAssets.isLoaded(GameAssets.getInstance().getSfxPath(GameTitle.BornRich, "scatter_hit5.mp3"));
            // Loading is pumped only while something is still outstanding, so a ready screen does
            // no extra work per call.
            if (!gameAssetsLoaded || levelService.hasPending()) {
                gameAssets.update();
                levelService.processQueue();
            }

            // The asset result is the one computed before update() ran. An asset that finishes
            // during this call is therefore reported as ready on the next call. The pending check
            // is read again, after processQueue().
            return gameAssetsLoaded && !levelService.hasPending();
        }
        // With no asset manager or font cache the screen counts as not ready, and the caller keeps
        // waiting.
        return false;
    }

    /**
     * Queues every asset and font this screen needs, but only when isGameActive() is false. That
     * check itself advances any loading already in progress. The lists here must match the ones
     * checked in isGameActive() and released in releaseResources(). An entry missing from the
     * check is never waited for, and an entry missing from the release stays loaded.
     */
    @Override
    public void initLayout() {
        GameAssets gameAssets = GameAssets.getInstance();
        FontCacheService levelService = ServiceLocator.getInstance().getFontCacheService();

        // Skipping the queueing when everything is ready keeps a second call from loading the same
        // paths again.
        if (!isGameActive()) {
            // The background, animation, symbol button and free-game text sheets are loaded as
            // TextureAtlas.
            gameAssets.load(GameAssets.getInstance().getBackgroundPath(GameTitle.BornRich), TextureAtlas.class);
            gameAssets.load(GameAssets.getInstance().getAnimationPath(GameTitle.BornRich), TextureAtlas.class);
            gameAssets.load(GameAssets.getInstance().getSymbolButtonsPath(GameTitle.BornRich), TextureAtlas.class);
            gameAssets.load(GameAssets.getInstance().getFgTextPath(), TextureAtlas.class);

            // Sound effects go through the same asset manager as Sound, under this game's sfx
            // path.
            gameAssets.load(GameAssets.getInstance().getSfxPath(GameTitle.BornRich, "reelstop.mp3"), Sound.class);
            gameAssets.load(GameAssets.getInstance().getSfxPath(GameTitle.BornRich, "reelspin_bg_0.mp3"), Sound.class);
            gameAssets.load(GameAssets.getInstance().getSfxPath(GameTitle.BornRich, "scatter_hit1.mp3"), Sound.class);
            gameAssets.load(GameAssets.getInstance().getSfxPath(GameTitle.BornRich, "scatter_hit2.mp3"), Sound.class);
            gameAssets.load(GameAssets.getInstance().getSfxPath(GameTitle.BornRich, "scatter_hit3.mp3"), Sound.class);
            gameAssets.load(GameAssets.getInstance().getSfxPath(GameTitle.BornRich, "scatter_hit4.mp3"), Sound.class);
            gameAssets.load(GameAssets.getInstance().getSfxPath(GameTitle.BornRich, "scatter_hit5.mp3"), Sound.class);

            // Each font is identified by a scale and a font name, both read from localized keys.
            // Float.parseFloat throws NumberFormatException if a scale key does not localize to a
            // number. Several entries share one font name at different scales.
            levelService.preload(Float.parseFloat(Localization.localize("br.message.bar.font.scale")), Localization.localize("br.message.bar.font"));
            levelService.preload(Float.parseFloat(Localization.localize("SHAKE_TO_START.font.scale")), Localization.localize("br.message.bar.font"));
            levelService.preload(Float.parseFloat(Localization.localize("br.meter.top.label.font.scale")), Localization.localize("br.meter.label.font"));
            levelService.preload(Float.parseFloat(Localization.localize("br.meter.fg.label.font.scale")), Localization.localize("br.meter.label.font"));
            levelService.preload(Float.parseFloat(Localization.localize("game.mode.label.font.scale")), Localization.localize("game.mode.label.font"));
            levelService.preload(Float.parseFloat(Localization.localize("paytable.label.total.bet.font.scale")), Localization.localize("paytable.instruction.font"));
            levelService.preload(Float.parseFloat(Localization.localize("paytable.free.game.feature.font.scale")), Localization.localize("paytable.instruction.font"));
            levelService.preload(Float.parseFloat(Localization.localize("paytable.xn.free.games.font.scale")), Localization.localize("paytable.instruction.font"));
            levelService.preload(Float.parseFloat(Localization.localize("paytable.free.game.numbers.font.scale")), Localization.localize("paytable.instruction.font"));
            levelService.preload(Float.parseFloat(Localization.localize("paytable.appears.on.font.scale")), Localization.localize("paytable.instruction.font"));
            levelService.preload(Float.parseFloat(Localization.localize("paytable.number.of.font.scale")), Localization.localize("paytable.instruction.font"));
            levelService.preload(Float.parseFloat(Localization.localize("paytable.number.of.font.scale")), Localization.localize("paytable.instruction.font"));
            levelService.preload(Float.parseFloat(Localization.localize("button.spin.font.scale")), Localization.localize("button.font"));
            levelService.preload(Float.parseFloat(Localization.localize("button.settings.font.scale")), Localization.localize("button.font"));
            levelService.preload(Float.parseFloat(Localization.localize("button.bet.font.scale")), Localization.localize("button.font"));
            levelService.preload(Float.parseFloat(Localization.localize("button.bet.max.font.scale")), Localization.localize("button.font"));
            levelService.preload(Float.parseFloat(Localization.localize("label.paytable.font.scale")), Localization.localize("label.paytable.font"));
            levelService.preload(Float.parseFloat(Localization.localize("button.share.score.font.scale")), Localization.localize("button.font"));
            levelService.preload(Float.parseFloat(Localization.localize("bonus.button.font.scale")), Localization.localize("button.font"));
            levelService.preload(Float.parseFloat(Localization.localize("gamble.button.color.font.scale")), Localization.localize("button.font"));
            levelService.preload(Float.parseFloat(Localization.localize("gamble.button.risk.font.scale")), Localization.localize("button.font"));
            levelService.preload(Float.parseFloat(Localization.localize("gamble.button.take.win.font.scale")), Localization.localize("button.font"));
            // This literal scale and name pair is the same one createBonusFont() fetches, so that
            // font is cached before the bonus display asks for it.
            levelService.preload(0.75f, "meters-35");

            // Fonts for the paytable numbers come from every NumberConfig of every paytable symbol
            // in the current game's configuration.
            for (SymbolConfig symbolConfig : GameManager.getInstance().getCurrentGame().getConfig().getPaytableConfiguration().getSymbols()) {
                for (NumberConfig numberConfig : symbolConfig.getNumbers()) {
                    levelService.preload(numberConfig.getFontScale(), numberConfig.getFont());
                }
            }
        }
    }

    /**
     * Reverses initLayout(): the same asset paths are unloaded, and the same scale and font name
     * pairs are released from the font cache. The method does not check whether anything was
     * loaded first.
     */
    @Override
    public void releaseResources() {
        GameAssets gameAssets = GameAssets.getInstance();
        FontCacheService levelService = ServiceLocator.getInstance().getFontCacheService();

        gameAssets.unload(GameAssets.getInstance().getAnimationPath(GameTitle.BornRich));
        gameAssets.unload(GameAssets.getInstance().getBackgroundPath(GameTitle.BornRich));
        gameAssets.unload(GameAssets.getInstance().getSymbolButtonsPath(GameTitle.BornRich));
        gameAssets.unload(GameAssets.getInstance().getFgTextPath());
        gameAssets.unload(GameAssets.getInstance().getSfxPath(GameTitle.BornRich, "reelstop.mp3"));
        gameAssets.unload(GameAssets.getInstance().getSfxPath(GameTitle.BornRich, "reelspin_bg_0.mp3"));
        gameAssets.unload(GameAssets.getInstance().getSfxPath(GameTitle.BornRich, "scatter_hit1.mp3"));
        gameAssets.unload(GameAssets.getInstance().getSfxPath(GameTitle.BornRich, "scatter_hit2.mp3"));
        gameAssets.unload(GameAssets.getInstance().getSfxPath(GameTitle.BornRich, "scatter_hit3.mp3"));
        gameAssets.unload(GameAssets.getInstance().getSfxPath(GameTitle.BornRich, "scatter_hit4.mp3"));
        gameAssets.unload(GameAssets.getInstance().getSfxPath(GameTitle.BornRich, "scatter_hit5.mp3"));

        // The scale and font name must be the exact pair used in preload, so both are read from
        // the same localized keys.
        levelService.unload(Float.parseFloat(Localization.localize("br.message.bar.font.scale")), Localization.localize("br.message.bar.font"));
        levelService.unload(Float.parseFloat(Localization.localize("SHAKE_TO_START.font.scale")), Localization.localize("br.message.bar.font"));
        levelService.unload(Float.parseFloat(Localization.localize("br.meter.top.label.font.scale")), Localization.localize("br.meter.label.font"));
        levelService.unload(Float.parseFloat(Localization.localize("br.meter.fg.label.font.scale")), Localization.localize("br.meter.label.font"));
        levelService.unload(Float.parseFloat(Localization.localize("game.mode.label.font.scale")), Localization.localize("game.mode.label.font"));
        levelService.unload(Float.parseFloat(Localization.localize("paytable.label.total.bet.font.scale")), Localization.localize("paytable.instruction.font"));
        levelService.unload(Float.parseFloat(Localization.localize("paytable.free.game.feature.font.scale")), Localization.localize("paytable.instruction.font"));
        levelService.unload(Float.parseFloat(Localization.localize("paytable.xn.free.games.font.scale")), Localization.localize("paytable.instruction.font"));
        levelService.unload(Float.parseFloat(Localization.localize("paytable.free.game.numbers.font.scale")), Localization.localize("paytable.instruction.font"));
        levelService.unload(Float.parseFloat(Localization.localize("paytable.appears.on.font.scale")), Localization.localize("paytable.instruction.font"));
        levelService.unload(Float.parseFloat(Localization.localize("paytable.number.of.font.scale")), Localization.localize("paytable.instruction.font"));
        levelService.unload(Float.parseFloat(Localization.localize("paytable.number.of.font.scale")), Localization.localize("paytable.instruction.font"));
        levelService.unload(Float.parseFloat(Localization.localize("button.spin.font.scale")), Localization.localize("button.font"));
        levelService.unload(Float.parseFloat(Localization.localize("button.settings.font.scale")), Localization.localize("button.font"));
        levelService.unload(Float.parseFloat(Localization.localize("button.bet.font.scale")), Localization.localize("button.font"));
        levelService.unload(Float.parseFloat(Localization.localize("button.bet.max.font.scale")), Localization.localize("button.font"));
        levelService.unload(Float.parseFloat(Localization.localize("label.paytable.font.scale")), Localization.localize("label.paytable.font"));
        levelService.unload(Float.parseFloat(Localization.localize("button.share.score.font.scale")), Localization.localize("button.font"));
        levelService.unload(Float.parseFloat(Localization.localize("bonus.button.font.scale")), Localization.localize("button.font"));
        levelService.unload(Float.parseFloat(Localization.localize("gamble.button.color.font.scale")), Localization.localize("button.font"));
        levelService.unload(Float.parseFloat(Localization.localize("gamble.button.risk.font.scale")), Localization.localize("button.font"));
        levelService.unload(Float.parseFloat(Localization.localize("gamble.button.take.win.font.scale")), Localization.localize("button.font"));
        // This releases the bonus meter font that createBonusFont() reads.
        levelService.unload(0.75f, "meters-35");

        // The same nested loop over paytable symbols and their numbers releases each number font.
        for (SymbolConfig symbolConfig : GameManager.getInstance().getCurrentGame().getConfig().getPaytableConfiguration().getSymbols()) {
            for (NumberConfig numberConfig : symbolConfig.getNumbers()) {
                levelService.unload(numberConfig.getFontScale(), numberConfig.getFont());
            }
        }
    }

    /**
     * Advances the win show by one step each time it is called. Every highlight, line, pulse,
     * blink and marker is cleared first, so each step starts from a blank display. Lines are shown
     * one at a time until the timer is finished. The cycle moves through the individual winning
     * lines, then a scatter phase (flashing), then an active phase.
     */
    @Override
    protected void resumeIdle() {
        WinLines winLines = ServiceLocator.getInstance().getWinLines();
        ReelSet reelSet = ServiceLocator.getInstance().getReelSet();
        WinHighlighter winHighlightLayer = ServiceLocator.getInstance().getWinHighlighter();
        BoardControl reelSpinner = ServiceLocator.getInstance().getBoardControl();
        FeatureView paytableScreen = ServiceLocator.getInstance().getFeatureView();
        PulseMarkers pulseMarkers = ServiceLocator.getInstance().getPulseMarkers();

        winLines.clear();
        reelSet.clearHighlight();
        winHighlightLayer.clearHighlights();
        reelSpinner.stopBlinking();
        pulseMarkers.hide();

        SpinState spinState = SaveData.getInstance().getMathData();
        GameEngine gameEngine = GameManager.getInstance().getCurrentMath();

        // This branch runs once per cycle. It applies when the timer is not yet finished and its
        // total payout exceeds the spin's total bet.
        if (!autoSpinTimer.isFinished() && autoSpinTimer.getTotalPayout() > spinState.getTotalBet()) {
            // Enough cycles shown: highlight every winning line at once and switch to idle mode
            long idleOffset = (long) (autoSpinTimer.getStartY() * 1000.0f) - (long) (autoSpinTimer.getStartX() * 1000.0f);
            int count = 0;
            // The array length comes from getSymbolCount(). It must be at least the number of
            // positive entries in getLineWins(), or the store throws
            // ArrayIndexOutOfBoundsException. Slots past the last winning line stay 0.
            int[] winningLines = new int[autoSpinTimer.getSymbolCount()];
            // The scan covers indices below getPayout() and stores the index of each line with a
            // positive win. For example, line wins {0, 5, 0, 3} with a payout of 4 fill
            // winningLines with 1, 3, 0, ...
            for (int i = 0; i < spinState.getPayout(); i++) {
                if (spinState.getLineWins()[i] > 0) {
                    winningLines[count] = i;
                    count++;
                }
            }
            winHighlightLayer.showWinLines(winningLines);
            autoSpinTimer.setStartTime(System.currentTimeMillis() - idleOffset);
            // Marking the timer finished makes later calls skip this branch and take the
            // line-by-line path.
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

            // Lines with no win are skipped. On wrapping past the end of getLineWins(), the show
            // enters the scatter phase if total bet is positive, or otherwise the active phase if
            // total won exceeds the timer's payout. The loop stops at the first winning line or
            // when either phase is set. lineCount must stay below the array length for the read in
            // the condition.
            while (spinState.getLineWins()[autoSpinTimer.getLineCount()] == 0 && !autoSpinTimer.isFlashing() && !autoSpinTimer.isActive()) {
                autoSpinTimer.setLineCount(autoSpinTimer.getLineCount() + 1);
                if (autoSpinTimer.getLineCount() >= spinState.getLineWins().length) {
                    autoSpinTimer.setLineCount(0);
                    if (spinState.getTotalBet() > 0) {
                        autoSpinTimer.setFlashing(true);
                    } else if (spinState.getTotalWon() > autoSpinTimer.getTotalPayout()) {
                        autoSpinTimer.setActive(true);
                    }
                }
            }

            if (autoSpinTimer.isFlashing()) {
                // The number of set bits in the scatter mask is the number of scatter cells. For
                // example, a mask of 0b10110 gives 3, so scatterPositions becomes {12, 12, 12}.
                int scatterWin = Integer.bitCount(spinState.getScatterCount());
                int[] scatterPositions = new int[scatterWin];
                for (int i = 0; i < scatterWin; i++) {
                    scatterPositions[i] = 12;
                }
                // The same mask gives the cells to draw and pulse, using the scatter colour.
                int[] reelWins = BitUtils.getSetBitIndices(spinState.getScatterCount());
                winLines.showLines(reelWins, winHighlightLayer.getScatterColor());
                reelSet.pulseSymbols(reelWins, GameManager.getInstance().getCurrentGame().getConfig().getWinshowConfiguration().getWinshowAnimationPulseDuration());
                // blinkColumn receives the same constant 12 that fills scatterPositions, along
                // with the scatter count.
                reelSpinner.blinkColumn(12, scatterWin);

                // In the scatter step the displayed win is the spin's total bet, and the
                // multiplier is the wild count. The pulse marker appears only for a multiplier
                // above 1.
                long lineWin = spinState.getTotalBet();
                int multiplier = spinState.getWildCount();
                paytableScreen.showWinDisplay(scatterPositions, autoSpinTimer.getLineCount(), lineWin, multiplier);
                if (multiplier > 1) {
                    pulseMarkers.show(multiplier);
                }
            } else if (!autoSpinTimer.isActive()) {
                // The current line's entry in getStopPositions() is a bit mask, and its set bits
                // give the reel positions on that line.
                int[] reelWins = BitUtils.getSetBitIndices(spinState.getStopPositions()[autoSpinTimer.getLineCount()]);
                long lineWin = spinState.getLineWins()[autoSpinTimer.getLineCount()];
                int multiplier = spinState.getLastStops()[autoSpinTimer.getLineCount()];

                // reelSlot holds the offsets returned by getPaylineCell and resultSymbols holds the
                // symbol at each offset. Both arrays are the same length as reelWins.
                int[] reelSlot = new int[reelWins.length];
                // getPaylineCell maps the line and reel position to an offset into getReelStops(),
                // which gives the symbol shown at that cell.
                int[] resultSymbols = new int[reelWins.length];
                for (int i = 0; i < reelWins.length; i++) {
                    int reelStop = reelWins[i];
                    int symbolOffset = gameEngine.getPaylineCell(autoSpinTimer.getLineCount(), reelStop);
                    int resultSymbol = spinState.getReelStops()[symbolOffset];
                    resultSymbols[i] = resultSymbol;
                    reelSlot[i] = symbolOffset;
                }
                winHighlightLayer.showWinLine(autoSpinTimer.getLineCount());
                winLines.showLines(reelSlot, winHighlightLayer.getLineColor(autoSpinTimer.getLineCount()));
                reelSet.pulseSymbols(reelSlot, GameManager.getInstance().getCurrentGame().getConfig().getWinshowConfiguration().getWinshowAnimationPulseDuration());
                // The column passed to blinkColumn comes from getReelWeights() for this line, and
                // the count is the number of cells on the line.
                reelSpinner.blinkColumn(spinState.getReelWeights()[autoSpinTimer.getLineCount()], reelSlot.length);

                // The line index advances before the display call below. This wrap is checked
                // against getReelCount(), while the skip loop above wraps at the length of
                // getLineWins().
                autoSpinTimer.setLineCount(autoSpinTimer.getLineCount() + 1);
                if (autoSpinTimer.getLineCount() >= spinState.getReelCount()) {
                    autoSpinTimer.setLineCount(0);

                    // The scatter phase follows a full pass only when the saved spin's total bet
                    // is positive. Otherwise the index just restarts at 0.
                    if (SaveData.getInstance().getMathData().getTotalBet() > 0) {
                        autoSpinTimer.setFlashing(true);
                    }
                }
                // The display receives the line index that has already advanced, which is 0 right
                // after a wrap, together with this line's win and its last-stop multiplier.
                paytableScreen.showWinDisplay(resultSymbols, autoSpinTimer.getLineCount(), lineWin, multiplier);
                if (multiplier > 1) {
                    pulseMarkers.show(multiplier);
                }
            }

            // currentLine counts the steps taken in the line-by-line path. The all-lines branch
            // above does not change it.
            autoSpinTimer.setCurrentLine(autoSpinTimer.getCurrentLine() + 1);
        }
    }

    /**
     * Returns the bonus meter font from the font cache, using the scale and name preloaded in
     * initLayout(), and sets its colour to opaque black. It should only be called after
     * isGameActive() has returned true.
     */
    @Override
    protected BitmapFont createBonusFont() {

        BitmapFont font = ServiceLocator.getInstance().getFontCacheService().getFont(0.75f, "meters-35");
        font.setColor(0f, 0f, 0f, 1f);

        return font;
    }

    /**
     * Returns three fixed values, {3, 22, 0}, in a new array on each call. A caller that changes
     * the array therefore does not affect later calls.
     */
    @Override
    protected float[] createBonusOffsets() {
        return new float[]{3, 22, 0};
    }

    /**
     * Builds this screen's components in a fixed order and returns them as a new list. Most are
     * built from the matching section of the current game's configuration, and the lines
     * configuration is shared by three layers. The settings, game mode, buy points, game change,
     * gift and bonus panels, the wait overlay and the interstitial take no configuration.
     */
    @Override
    public List<Component> createComponents() {
        List<Component> components = new ArrayList<>();
        Game2 gameDef = GameManager.getInstance().getCurrentGame().getConfig();

        components.add(new Background(gameDef.getBackgroundConfiguration()));
        components.add(new MessageBar(gameDef.getMessageBarConfiguration()));
        // The reel controller is the only component given a reference to this screen.
        components.add(new ReelSetController(gameDef.getReelConfiguration(), this));
        components.add(new WinPathLayer(gameDef.getLinesConfiguration()));
        components.add(new WinLineLayer(gameDef.getLinesConfiguration()));
        components.add(new HighlightLayer(gameDef.getLinesConfiguration()));
        components.add(new PulseMarker(gameDef.getWinshowConfiguration()));
        components.add(new GambleScreen(gameDef.getGambleConfiguration()));
        components.add(new ButtonManager(gameDef.getButtonConfiguration()));
        components.add(new BackgroundSoundController());
        components.add(new GameModeLabel(gameDef.getGameModeLabel()));
        components.add(new CounterManager(gameDef.getMeterConfigurations()));
        components.add(new GiftIndicator(gameDef.getRedDotConfiguration()));
        components.add(new SlotBoard(gameDef.getPaytableConfiguration()));
        components.add(new FreeGameIntroScreen(gameDef.getFreeGameConfiguration()));
        components.add(new FreeGameOutroScreen(gameDef.getFreeGameConfiguration()));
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
}
