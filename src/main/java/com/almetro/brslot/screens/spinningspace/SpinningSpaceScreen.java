/*
 * Loads, checks and frees this game's textures, sounds and localized font sizes, builds its
 * component list, and runs the idle win show between spins. isGameActive advances asset and font
 * loading whenever work is outstanding, and reports true only once every listed asset is loaded
 * and no font job is pending. initLayout queues loads only while that check fails, and
 * releaseResources undoes the same loads pair for pair. resumeIdle reads the saved spin state and
 * the inherited autoSpinTimer, clears the previous highlights, then picks one win entry or the
 * scatter result to show on each call. The retrigger hooks start, stop and poll a shared overlay
 * that blocks spinning while it is showing.
 */
package com.almetro.brslot.screens.spinningspace;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.almetro.brslot.background.Background;
import com.almetro.brslot.bonus.BonusPanel;
import com.almetro.brslot.buypoints.BuyPointsScreen;
import com.almetro.brslot.buypoints.GiftIndicator;
import com.almetro.brslot.buypoints.GiftPanel;
import com.almetro.brslot.button.BackgroundSoundController;
import com.almetro.brslot.button.ButtonManager;
import com.almetro.brslot.counter.CounterManager;
import com.almetro.brslot.effects.HighlightLayer;
import com.almetro.brslot.effects.PulseMarker;
import com.almetro.brslot.effects.PulseMarkers;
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
import com.almetro.brslot.interstitial.InterstitialAd2;
import com.almetro.brslot.messagebar.FeatureView;
import com.almetro.brslot.messagebar.MessageBar;
import com.almetro.brslot.reels.BoardControl;
import com.almetro.brslot.reels.SlotBoard;
import com.almetro.brslot.reels2.ReelSet;
import com.almetro.brslot.reels2.ReelSetController;
import com.almetro.brslot.settings.SettingsScreen;
import com.almetro.brslot.config.Game2;
import com.almetro.brslot.config.NumberConfig;
import com.almetro.brslot.config.SymbolConfig;
import com.almetro.brslot.games.GameManager;
import com.almetro.brslot.games.GameTitle;
import com.almetro.brslot.game.SaveData;
import com.almetro.brslot.screens.SlotGameScreen;
import com.almetro.framework.component.Component;
import com.almetro.framework.engine.BitUtils;
import com.almetro.framework.engine.GameEngine;
import com.almetro.framework.engine.SpinState;
import com.almetro.framework.services.ServiceLocator;
import com.almetro.framework.text.Localization;
import com.almetro.framework.ui.GameAssets;

import java.util.ArrayList;
import java.util.List;

public class SpinningSpaceScreen extends SlotGameScreen {
    @Override
    public boolean isGameActive() {
        boolean active = true;

        GameAssets gameAssets = GameAssets.getInstance();
        FontCacheService levelService = ServiceLocator.getInstance().getFontCacheService();
        // If either the asset singleton or the font cache service is null, nothing is loaded or
        // polled and the screen reports inactive.
        if ((gameAssets == null) || (levelService == null)) {
            active = false;
        } else {
            // Every listed path must already be loaded, and the font entry is checked as a
            // BitmapFont type. The atlas and sound paths here match those loaded in initLayout and
            // unloaded in releaseResources, so a new asset needs an entry in all three places.
            boolean requiredAssetsLoaded = (gameAssets.allLoaded() &&
                    gameAssets.isLoaded(gameAssets.getBackgroundPath(GameTitle.SpinningSpace)) &&
                    gameAssets.isLoaded(gameAssets.getAnimationPath(GameTitle.SpinningSpace)) &&
                    gameAssets.isLoaded(gameAssets.getSymbolButtonsPath(GameTitle.SpinningSpace)) &&
                    gameAssets.isLoaded(gameAssets.getFgTextPath()) &&
                    gameAssets.isLoaded(gameAssets.getFontPath("fgo_meter"), BitmapFont.class) &&
                    gameAssets.isLoaded(gameAssets.getSfxPath(GameTitle.SpinningSpace, "ss_reelstop.mp3")) &&
                    gameAssets.isLoaded(gameAssets.getSfxPath(GameTitle.SpinningSpace, "ss_reelspin_bg_0.mp3")) &&
                    gameAssets.isLoaded(gameAssets.getSfxPath(GameTitle.SpinningSpace, "ss_scatter_hit1.mp3")) &&
                    gameAssets.isLoaded(gameAssets.getSfxPath(GameTitle.SpinningSpace, "ss_scatter_hit2.mp3")) &&
                    gameAssets.isLoaded(gameAssets.getSfxPath(GameTitle.SpinningSpace, "ss_scatter_hit3.mp3")) &&
                    gameAssets.isLoaded(gameAssets.getSfxPath(GameTitle.SpinningSpace, "ss_scatter_hit4.mp3")) &&
                    gameAssets.isLoaded(gameAssets.getSfxPath(GameTitle.SpinningSpace, "ss_scatter_hit5.mp3")));

            // A call that finds work outstanding advances the asset and font queues once, so
            // loading completes only through repeated calls to this method.
            if (!requiredAssetsLoaded || levelService.hasPending()) {
                gameAssets.update();
                levelService.processQueue();
            }

            // requiredAssetsLoaded was taken before update ran, so assets finished by this call's
            // update count only on the next call. The pending-font check reflects the queue after
            // processQueue.
            active = requiredAssetsLoaded && !levelService.hasPending();
        }

        return active;
    }


    @Override
    public void initLayout() {
        GameAssets gameAssets = GameAssets.getInstance();
        FontCacheService levelService = ServiceLocator.getInstance().getFontCacheService();

        // Loads are requested only when the readiness check fails. That check also advances any
        // loading already queued.
        if (!isGameActive()) {
            // Atlases and sounds are requested here by path and type, and readiness is polled
            // later through isGameActive.
            gameAssets.load(gameAssets.getBackgroundPath(GameTitle.SpinningSpace), TextureAtlas.class);
            gameAssets.load(gameAssets.getAnimationPath(GameTitle.SpinningSpace), TextureAtlas.class);
            gameAssets.load(gameAssets.getSymbolButtonsPath(GameTitle.SpinningSpace), TextureAtlas.class);
            gameAssets.load(gameAssets.getFgTextPath(), TextureAtlas.class);
            gameAssets.load(gameAssets.getSfxPath(GameTitle.SpinningSpace, "ss_reelstop.mp3"), Sound.class);
            gameAssets.load(gameAssets.getSfxPath(GameTitle.SpinningSpace, "ss_reelspin_bg_0.mp3"), Sound.class);
            gameAssets.load(gameAssets.getSfxPath(GameTitle.SpinningSpace, "ss_scatter_hit1.mp3"), Sound.class);
            gameAssets.load(gameAssets.getSfxPath(GameTitle.SpinningSpace, "ss_scatter_hit2.mp3"), Sound.class);
            gameAssets.load(gameAssets.getSfxPath(GameTitle.SpinningSpace, "ss_scatter_hit3.mp3"), Sound.class);
            gameAssets.load(gameAssets.getSfxPath(GameTitle.SpinningSpace, "ss_scatter_hit4.mp3"), Sound.class);
            gameAssets.load(gameAssets.getSfxPath(GameTitle.SpinningSpace, "ss_scatter_hit5.mp3"), Sound.class);

            // UI labels and buttons
            levelService.preload(Float.parseFloat(Localization.localize("ss.message.bar.font.scale")), Localization.localize("ss.message.bar.font"));
            // Each preload takes a scale parsed from a localized string and a localized font name.
            // A string that is not a float makes Float.parseFloat throw NumberFormatException,
            // which stops initLayout before the remaining requests.
            levelService.preload(Float.parseFloat(Localization.localize("ss.SHAKE_TO_START.font.scale")), Localization.localize("ss.button.font"));
            levelService.preload(Float.parseFloat(Localization.localize("ss.meter.top.label.font.scale")), Localization.localize("ss.meter.label.font"));
            levelService.preload(Float.parseFloat(Localization.localize("ss.meter.fg.label.font.scale")), Localization.localize("ss.meter.label.font"));
            levelService.preload(Float.parseFloat(Localization.localize("game.mode.label.font.scale")), Localization.localize("game.mode.label.font"));
            levelService.preload(Float.parseFloat(Localization.localize("ss.paytable.label.font.scale")), Localization.localize("ss.paytable.label.font"));
            levelService.preload(Float.parseFloat(Localization.localize("ss.paytable.instruction.font.scale")), Localization.localize("ss.paytable.instruction.font"));
            levelService.preload(Float.parseFloat(Localization.localize("ss.button.spin.font.scale")), Localization.localize("ss.button.font"));
            levelService.preload(Float.parseFloat(Localization.localize("ss.button.settings.font.scale")), Localization.localize("ss.button.font"));

            levelService.preload(Float.parseFloat(Localization.localize("ss.button.bet.font.scale")), Localization.localize("ss.button.font"));
            levelService.preload(Float.parseFloat(Localization.localize("ss.button.bet.max.font.scale")), Localization.localize("ss.button.font"));
            levelService.preload(Float.parseFloat(Localization.localize("ss.label.paytable.font.scale")), Localization.localize("ss.label.paytable.font"));

            levelService.preload(Float.parseFloat(Localization.localize("ss.button.share.score.font.scale")), Localization.localize("ss.button.font"));

            //Bonus
            levelService.preload(Float.parseFloat(Localization.localize("ss.bonus.button.font.scale")), Localization.localize("ss.button.font"));

            // Gamble
            levelService.preload(Float.parseFloat(Localization.localize("ss.gamble.button.color.font.scale")), Localization.localize("ss.button.font"));
            levelService.preload(Float.parseFloat(Localization.localize("ss.gamble.button.risk.font.scale")), Localization.localize("ss.button.font"));
            levelService.preload(Float.parseFloat(Localization.localize("ss.gamble.button.take.win.font.scale")), Localization.localize("ss.button.font"));

            // createBonusFont fetches this fixed pair, so it is preloaded here and unloaded in
            // releaseResources with the same scale and name.
            levelService.preload(0.75f,"meters-35");

            // Every number entry of every paytable symbol in the current game gets its own font
            // and scale preloaded, so the number labels are covered whichever symbols the config
            // lists.
            for (SymbolConfig symbolConfig : GameManager.getInstance().getCurrentGame().getConfig().getPaytableConfiguration().getSymbols()) {
                for (NumberConfig numberConfig : symbolConfig.getNumbers()) {
                    levelService.preload(numberConfig.getFontScale(), numberConfig.getFont());
                }
            }
        }
    }

    @Override
    public void releaseResources() {
        GameAssets gameAssets = GameAssets.getInstance();
        FontCacheService levelService = ServiceLocator.getInstance().getFontCacheService();

        // Unloads the same atlas and sound paths that initLayout loads, without first checking
        // whether they finished loading.
        gameAssets.unload(gameAssets.getBackgroundPath(GameTitle.SpinningSpace));
        gameAssets.unload(gameAssets.getAnimationPath(GameTitle.SpinningSpace));
        gameAssets.unload(gameAssets.getSymbolButtonsPath(GameTitle.SpinningSpace));
        gameAssets.unload(gameAssets.getFgTextPath());
        gameAssets.unload(gameAssets.getSfxPath(GameTitle.SpinningSpace, "ss_reelstop.mp3"));
        gameAssets.unload(gameAssets.getSfxPath(GameTitle.SpinningSpace, "ss_reelspin_bg_0.mp3"));
        gameAssets.unload(gameAssets.getSfxPath(GameTitle.SpinningSpace, "ss_scatter_hit1.mp3"));
        gameAssets.unload(gameAssets.getSfxPath(GameTitle.SpinningSpace, "ss_scatter_hit2.mp3"));
        gameAssets.unload(gameAssets.getSfxPath(GameTitle.SpinningSpace, "ss_scatter_hit3.mp3"));
        gameAssets.unload(gameAssets.getSfxPath(GameTitle.SpinningSpace, "ss_scatter_hit4.mp3"));
        gameAssets.unload(gameAssets.getSfxPath(GameTitle.SpinningSpace, "ss_scatter_hit5.mp3"));

        // UI Labels and Buttons
        levelService.unload(Float.parseFloat(Localization.localize("ss.message.bar.font.scale")), Localization.localize("ss.message.bar.font"));
        // These pairs mirror initLayout's preloads one for one and are keyed by the same
        // localization strings, so changing one list means changing the other.
        levelService.unload(Float.parseFloat(Localization.localize("ss.SHAKE_TO_START.font.scale")), Localization.localize("ss.button.font"));
        levelService.unload(Float.parseFloat(Localization.localize("ss.meter.top.label.font.scale")), Localization.localize("ss.meter.label.font"));
        levelService.unload(Float.parseFloat(Localization.localize("ss.meter.fg.label.font.scale")), Localization.localize("ss.meter.label.font"));
        levelService.unload(Float.parseFloat(Localization.localize("game.mode.label.font.scale")), Localization.localize("game.mode.label.font"));
        levelService.unload(Float.parseFloat(Localization.localize("ss.paytable.label.font.scale")), Localization.localize("ss.paytable.label.font"));
        levelService.unload(Float.parseFloat(Localization.localize("ss.paytable.instruction.font.scale")), Localization.localize("ss.paytable.instruction.font"));
        levelService.unload(Float.parseFloat(Localization.localize("ss.button.spin.font.scale")), Localization.localize("ss.button.font"));
        levelService.unload(Float.parseFloat(Localization.localize("ss.button.settings.font.scale")), Localization.localize("ss.button.font"));

        levelService.unload(Float.parseFloat(Localization.localize("ss.button.bet.font.scale")), Localization.localize("ss.button.font"));
        levelService.unload(Float.parseFloat(Localization.localize("ss.button.bet.max.font.scale")), Localization.localize("ss.button.font"));
        levelService.unload(Float.parseFloat(Localization.localize("ss.label.paytable.font.scale")), Localization.localize("ss.label.paytable.font"));


        levelService.unload(Float.parseFloat(Localization.localize("ss.button.share.score.font.scale")), Localization.localize("ss.button.font"));

        //Bonus
        levelService.unload(Float.parseFloat(Localization.localize("ss.bonus.button.font.scale")), Localization.localize("ss.button.font"));

        // Gamble
        levelService.unload(Float.parseFloat(Localization.localize("ss.gamble.button.color.font.scale")), Localization.localize("ss.button.font"));
        levelService.unload(Float.parseFloat(Localization.localize("ss.gamble.button.risk.font.scale")), Localization.localize("ss.button.font"));
        levelService.unload(Float.parseFloat(Localization.localize("ss.gamble.button.take.win.font.scale")), Localization.localize("ss.button.font"));

        levelService.unload(0.75f,"meters-35");

        // Walks the same paytable symbol and number entries as initLayout, read from whatever game
        // GameManager reports as current at this moment.
        for (SymbolConfig symbolConfig : GameManager.getInstance().getCurrentGame().getConfig().getPaytableConfiguration().getSymbols()) {
            for (NumberConfig numberConfig : symbolConfig.getNumbers()) {
                levelService.unload(numberConfig.getFontScale(), numberConfig.getFont());
            }
        }
    }

    @Override
    protected void resumeIdle() {
        WinLines winLines = ServiceLocator.getInstance().getWinLines();
        ReelSet reelSet = ServiceLocator.getInstance().getReelSet();
        WinHighlighter highlighter = ServiceLocator.getInstance().getWinHighlighter();
        BoardControl control = ServiceLocator.getInstance().getBoardControl();
        FeatureView featureView = ServiceLocator.getInstance().getFeatureView();
        PulseMarkers pulseMarkers = ServiceLocator.getInstance().getPulseMarkers();

        // The previous call's win display is cleared first, so only the entry chosen below is
        // shown.
        winLines.clear();
        reelSet.clearHighlight();
        highlighter.clearHighlights();
        control.stopBlinking();
        pulseMarkers.hide();

        // The saved spin state supplies the win arrays and bit masks, and the current game's math
        // maps line indices to reel-stop indices.
        SpinState state = SaveData.getInstance().getMathData();

        GameEngine game = GameManager.getInstance().getCurrentMath();

        // The first branch shows one entry per call. The else branch runs when the timer is not
        // finished and its total payout exceeds the state's total bet. That branch shows all
        // winning lines at once and marks the timer finished.
        if (autoSpinTimer.isFinished() || (autoSpinTimer.getTotalPayout() <= state.getTotalBet())) {
            // When leaving the flashing state, the timer goes active if its total payout is below
            // the state's total won; otherwise the line index restarts at 0. An active timer is
            // instead reset to index 0 and made inactive.
            if (autoSpinTimer.isFlashing()) {
                autoSpinTimer.setFlashing(false);
                if (autoSpinTimer.getTotalPayout() < state.getTotalWon()) {
                    autoSpinTimer.setActive(true);
                } else {
                    autoSpinTimer.setLineCount(0);
                }
            } else if (autoSpinTimer.isActive()) {
                autoSpinTimer.setLineCount(0);
                autoSpinTimer.setActive(false);
            }

            // Skip lines without a win
            while ((state.getLineWins()[autoSpinTimer.getLineCount()] == 0) && !autoSpinTimer.isFlashing() && !autoSpinTimer.isActive()) {
                autoSpinTimer.setLineCount(autoSpinTimer.getLineCount() + 1);
                // The index must be below the lineWins length when the loop is entered. A wrap
                // restarts at 0 and sets flashing if the total bet is positive, or active if total
                // won exceeds the timer's payout. The loop ends only on a nonzero entry or once a
                // flag is set. For example, lineWins {0,0,7} starting at 0 stops at index 2.
                if (autoSpinTimer.getLineCount() >= state.getLineWins().length) {
                    autoSpinTimer.setLineCount(0);
                    if (state.getTotalBet() > 0) {
                        autoSpinTimer.setFlashing(true);
                    }
                    else if (state.getTotalWon() > autoSpinTimer.getTotalPayout()) {
                        autoSpinTimer.setActive(true);
                    }
                }
            }

            // Flashing shows the scatter result. Its mask is state.getScatterCount(), and the
            // set-bit indices of that mask are passed as stops.
            if (autoSpinTimer.isFlashing()) {
                // Integer.bitCount gives the number of set bits, e.g. 0b1011 gives 3. That count
                // sizes the array below and is passed to blinkColumn.
                int scatterCount = Integer.bitCount(state.getScatterCount());

                // Every slot of wildPaths holds 12, the same value passed as blinkColumn's first
                // argument below. Its length follows the scatter bit count.
                int[] wildPaths = new int[scatterCount];
                for (int s = 0; s < scatterCount; s++) {
                    wildPaths[s] = 12;
                }

                int[] scatterStops = BitUtils.getSetBitIndices(state.getScatterCount());
                winLines.showLines(scatterStops, highlighter.getScatterColor());
                reelSet.pulseSymbols(scatterStops, GameManager.getInstance().getCurrentGame().getConfig().getWinshowConfiguration().getWinshowAnimationPulseDuration());
                control.blinkColumn(12, scatterCount);
                // In this branch the displayed amount is the state's total bet and the pulse
                // figure is its wild count. Pulse markers appear only when that count is above 1.
                long winAmount = state.getTotalBet();
                int pulseAmount = state.getWildCount();
                featureView.showWinDisplay(wildPaths, autoSpinTimer.getLineCount(), winAmount, pulseAmount);
                if (pulseAmount > 1) {
                    pulseMarkers.show(pulseAmount);
                }
            } else if (!autoSpinTimer.isActive()) {
                // Each set bit of this entry's stop-position mask is a line. Each line is mapped
                // through getPaylineCell to a reel-stop index, and the symbol there is recorded.
                int[] lines = BitUtils.getSetBitIndices(state.getStopPositions()[autoSpinTimer.getLineCount()]);
                // The win amount and multiplier for the display come from the same index in
                // lineWins and lastStops.
                long win = state.getLineWins()[autoSpinTimer.getLineCount()];
                int multiplier = state.getLastStops()[autoSpinTimer.getLineCount()];
                int[] stops = new int[lines.length];
                int[] symbols = new int[lines.length];
                // Each mask bit becomes one entry. getPaylineCell maps it to a cell index, which
                // is stored in stops and also selects a symbol from reelStops, so both arrays
                // follow mask bit order. For example, bits 0, 2 and 4 give three-element arrays.
                for (int s = 0; s < lines.length; s++) {
                    int line = lines[s];
                    int linePayout = game.getPaylineCell(autoSpinTimer.getLineCount(), line);
                    symbols[s] = state.getReelStops()[linePayout];
                    stops[s] = linePayout;
                }
                // The line highlight, path, symbol pulse and column blink all use the current
                // index before it advances.
                highlighter.showWinLine(autoSpinTimer.getLineCount());
                winLines.showLines(stops, highlighter.getLineColor(autoSpinTimer.getLineCount()));
                reelSet.pulseSymbols(stops, GameManager.getInstance().getCurrentGame().getConfig().getWinshowConfiguration().getWinshowAnimationPulseDuration());
                // blinkColumn takes this entry's reelWeights value and the number of cells in the
                // win.
                control.blinkColumn(state.getReelWeights()[autoSpinTimer.getLineCount()], stops.length);

                // The index advances before showWinDisplay below, so the display receives the next
                // entry's index, or 0 after a wrap. The wrap here is bounded by getReelCount(),
                // and with a positive total bet it switches the next call to the scatter show.
                autoSpinTimer.setLineCount(autoSpinTimer.getLineCount() + 1);

                if (autoSpinTimer.getLineCount() >= state.getReelCount()) {
                    autoSpinTimer.setLineCount(0);
                    if (SaveData.getInstance().getMathData().getTotalBet() > 0) {
                        autoSpinTimer.setFlashing(true);
                    }
                }

                featureView.showWinDisplay(symbols, autoSpinTimer.getLineCount(), win, multiplier);
                // Markers appear only for a multiplier above 1.
                if (multiplier > 1) {
                    pulseMarkers.show(multiplier);
                }
            }

            // currentLine grows by one on every call that takes this branch, including calls where
            // the timer is active and nothing new was drawn.
            autoSpinTimer.setCurrentLine(autoSpinTimer.getCurrentLine() + 1);
        } else {
            // Each time is scaled to milliseconds and truncated before subtracting. For example,
            // startY 2.5 and startX 1.2 give 2500 - 1200 = 1300.
            long saveTime = (long) (autoSpinTimer.getStartY() * 1000) - (long) (autoSpinTimer.getStartX() * 1000);

            int winCount = 0;
            // Sized by getSymbolCount(). The number of positive line wins among the first getPayout()
            // entries must not exceed it, or the store below goes out of bounds. Unused trailing
            // slots stay 0.
            int[] winStops = new int[autoSpinTimer.getSymbolCount()];
            // For example, lineWins {0,5,0,8} with getPayout() 4 and getSymbolCount() 3 gives
            // winStops {1,3,0}.
            for (int s = 0; s < state.getPayout(); s++) {
                if (state.getLineWins()[s] > 0) {
                    winStops[winCount] = s;
                    winCount++;
                }
            }

            highlighter.showWinLines(winStops);

            // Moving the start time back by saveTime makes now minus startTime equal saveTime at
            // this moment, which keeps the stored offset. Marking the timer finished sends the
            // next call into the first branch.
            autoSpinTimer.setStartTime(System.currentTimeMillis() - saveTime);
            autoSpinTimer.setFinished(true);
        }
    }

    @Override
    protected BitmapFont createBonusFont() {
        // Uses the 0.75 "meters-35" pair that initLayout preloads. The returned font is set to
        // opaque white before it is handed back.
        BitmapFont bitmapFont = ServiceLocator.getInstance().getFontCacheService().getFont(0.75f, "meters-35");
        bitmapFont.setColor(1f, 1f, 1f, 1.0f);
        return bitmapFont;
    }

    @Override
    protected float[] createBonusOffsets() {
        // A new array is built on every call, so a caller that changes it affects no later call.
        return new float[]{-24, 0, 0};
    }

    @Override
    protected void onFreeGameSpin() {
        // Starts the overlay whose showing state isSpinBlocked reports. onReset stops it.
        ServiceLocator.getInstance().getRetriggerOverlay().start();
    }

    @Override
    protected void onReset() {
        ServiceLocator.getInstance().getRetriggerOverlay().stop();
    }

    @Override
    protected boolean isSpinBlocked() {
        // Spinning stays blocked for as long as the retrigger overlay reports that it is showing.
        return ServiceLocator.getInstance().getRetriggerOverlay().isShowing();
    }

    @Override
    public List<Component> createComponents() {
        // A new list is built on every call from the current game's config, in a fixed insertion
        // order.
        List<Component> components = new ArrayList<>();
        Game2 game = GameManager.getInstance().getCurrentGame().getConfig();

        //Background
        components.add(new Background(game.getBackgroundConfiguration()));
        components.add(new MessageBar(game.getMessageBarConfiguration()));

        // The reel controller receives this screen as well as its reel configuration.
        components.add(new ReelSetController(game.getReelConfiguration(), this));
        // All three line layers take the same lines configuration.
        components.add(new WinPathLayer(game.getLinesConfiguration()));
        components.add(new WinLineLayer(game.getLinesConfiguration()));
        components.add(new HighlightLayer(game.getLinesConfiguration()));
        components.add(new PulseMarker(game.getWinshowConfiguration()));
        components.add(new RetriggerAnimation());

        components.add(new GambleScreen(game.getGambleConfiguration()));

        //Buttons
        components.add(new ButtonManager(game.getButtonConfiguration()));
        components.add(new BackgroundSoundController());
        components.add(new GameModeLabel(game.getGameModeLabel()));
        components.add(new CounterManager(game.getMeterConfigurations()));
        components.add(new GiftIndicator(game.getRedDotConfiguration()));

        components.add(new SlotBoard(game.getPaytableConfiguration()));

        // The intro and the outro share the free game configuration.
        components.add(new FreeGameIntro(game.getFreeGameConfiguration()));
        components.add(new FreeGameOutro(game.getFreeGameConfiguration()));

        // The components added from here to the end take no configuration. They come after every
        // configured component, and the interstitial is the last one added.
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
